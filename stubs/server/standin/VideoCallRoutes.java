// Stand-in for the app's REST server (see ApiServer): users' private video calls with the artist. Times are the
// server's, in India.
package standin;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoCallRoutes {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");

    /** A call as the app's ContentDetailsPojo reads it. */
    public static class Call {
        public String _id;
        public String customer_id;
        public String artist_id = "ankitadave";
        public String type = "private";
        public String status;
        public String rescheduled_by;
        public String scheduled_at;
        public String scheduled_end_at;
        public String time_slot;
        public String duration;
        public String date;
        public String time;
        public String coins;
        public Map<String, String> customer = new LinkedHashMap<>();
        public Map<String, String> artist = new LinkedHashMap<>();
        transient LocalDateTime start;

        LocalDateTime end() {
            return start.plusMinutes(Long.parseLong(duration));
        }

        void schedule(LocalDateTime start) {
            this.start = start;
            date = start.format(DateTimeFormatter.ISO_LOCAL_DATE);
            time = start.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
            scheduled_at = withOrdinal(start);
            scheduled_end_at = withOrdinal(end());
            time_slot = time + " - " + end().format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        }

        private static String withOrdinal(LocalDateTime at) {
            int day = at.getDayOfMonth();
            String suffix = day >= 11 && day <= 13 ? "th" : new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"}[day % 10];
            return day + suffix + at.format(DateTimeFormatter.ofPattern(" MMM yyyy, hh:mm a", Locale.US));
        }
    }

    static LocalDateTime now() {
        return LocalDateTime.now(IST);
    }

    static void register(ApiServer server) {
        Store store = server.store;

        server.authed("GET", "/videocalls/requests", r -> {
            List<Call> calls = new ArrayList<>();
            for (Call call : store.calls) {
                boolean upcoming = !call.status.equals("completed") && !call.status.equals("rejected") && call.end().isAfter(now());
                if (call.customer_id.equals(r.user._id) && (!"upcoming".equals(r.param("status")) || upcoming)) calls.add(call);
            }
            Map<String, Object> data = page(calls, Integer.parseInt(r.param("page", "1")));
            Map<String, Object> serverTime = new LinkedHashMap<>();
            serverTime.put("ist", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            data.put("server_time", serverTime);
            return ApiServer.ok(data);
        });
    }

    static Map<String, Object> page(List<?> items, int page) {
        int perPage = 10;
        Map<String, Object> paginate = new LinkedHashMap<>();
        paginate.put("total", items.size());
        paginate.put("per_page", perPage);
        paginate.put("current_page", page);
        paginate.put("last_page", Math.max(1, (items.size() + perPage - 1) / perPage));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items.subList(Math.min((page - 1) * perPage, items.size()), Math.min(page * perPage, items.size())));
        data.put("paginate", paginate);
        return data;
    }
}
