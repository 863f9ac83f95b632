// Stand-in for the app's REST server (see ApiServer): users' private video calls with the artist. Times are the
// server's, in India.
package standin;

import com.google.gson.JsonObject;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class VideoCallRoutes {
    static final ZoneId IST = ZoneId.of("Asia/Kolkata");
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    /** A call as the app's ContentDetailsPojo reads it. */
    public static class Call {
        public String _id;
        public String customer_id;
        public String artist_id = "ankitadave";
        public String type = "private";
        public String status;
        public String rescheduled_by;
        public String joined_by;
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

        /** A call that still holds its time: neither completed nor rejected. */
        boolean stands() {
            return !status.equals("completed") && !status.equals("rejected");
        }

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
                boolean upcoming = call.stands() && call.end().isAfter(now());
                if (call.customer_id.equals(r.user._id) && (!"upcoming".equals(r.param("status")) || upcoming)) calls.add(call);
            }
            Map<String, Object> data = ApiServer.page(calls, r, "paginate");
            Map<String, Object> serverTime = new LinkedHashMap<>();
            serverTime.put("ist", now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            data.put("server_time", serverTime);
            return ApiServer.ok(data);
        });

        // The user's call orders of the status asked ("all" by default), newest first.
        server.authed("GET", "/videocalls/orders", r -> {
            List<Call> calls = new ArrayList<>();
            String status = r.param("status", "all");
            for (Call call : store.calls) {
                if (call.customer_id.equals(r.user._id) && (status.equals("all") || status.equals(call.status))) calls.add(0, call);
            }
            return ApiServer.ok(ApiServer.page(calls, r, "paginate"));
        });

        // The channel's keys, from five minutes before an agreed call until its end.
        server.authed("GET", "/videocalls/*/keys", r -> {
            Call call = own(store, r, r.path.get(0));
            if (!call.status.equals("accepted")) throw new ApiServer.Fail(400, "This call has not been agreed.");
            if (now().isBefore(call.start.minusMinutes(5)) || !now().isBefore(call.end())) {
                throw new ApiServer.Fail(400, "You can join from five minutes before the call until its end.");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("agora_app_id", "standin-rtc");
            data.put("access_token", UUID.randomUUID().toString());
            data.put("channel", "call-" + call._id);
            data.put("customer_uid", r.user._id.replaceAll("\\D", ""));
            return ApiServer.ok(data);
        });

        // Agora's REST API (the app's setting agora.api.url): who is in a channel of the Agora stand-in.
        server.route("GET", "/agora/channel/user/*/*", r -> {
            List<Integer> broadcasters = RtcEngine.users(r.path.get(1), Constants.CLIENT_ROLE_BROADCASTER);
            List<Integer> audience = RtcEngine.users(r.path.get(1), Constants.CLIENT_ROLE_AUDIENCE);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("channel_exist", !broadcasters.isEmpty() || !audience.isEmpty());
            data.put("broadcasters", broadcasters);
            data.put("audience", audience);
            data.put("audience_total", audience.size());
            return ApiServer.ok(data);
        });

        // The free slots of a day for a call of the length asked: the artist's hours, less the calls booked.
        server.route("GET", "/videocalls/slots", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("slots", freeSlots(store, day(r), minutes(r)));
            return ApiServer.ok(data);
        });

        // A free slot booked is the user's pending call order, until the artist answers it.
        server.authed("POST", "/videocalls/request", r -> {
            LocalDate day = day(r);
            int minutes = minutes(r);
            String time = r.param("time", "");
            if (!freeSlots(store, day, minutes).contains(time)) throw new ApiServer.Fail(400, "This slot is not free.");
            return ApiServer.ok(store.bookCall(r.user, LocalDateTime.of(day, LocalTime.parse(time, SLOT)), minutes, "pending"));
        });

        server.authed("POST", "/videocalls/joined", r -> {
            own(store, r, r.param("video_id")).joined_by = r.param("join_by");
            return ApiServer.ok(null);
        });

        // The customer accepts the artist's new time, or asks for another one.
        server.authed("POST", "/videocalls/reschedule", r -> {
            Call call = own(store, r, r.param("_id"));
            if ("accepted".equals(r.param("status"))) {
                if (!call.status.equals("rescheduled") || !"producer".equals(call.rescheduled_by)) throw new ApiServer.Fail(400, "There is no new time to accept.");
                call.status = "accepted";
            } else if ("rescheduled".equals(r.param("status"))) {
                LocalDateTime start;
                try {
                    start = LocalDateTime.parse(r.param("date") + " " + r.param("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US));
                } catch (RuntimeException e) {
                    throw new ApiServer.Fail(400, "Please pick a date and time.");
                }
                if (!start.isAfter(now())) throw new ApiServer.Fail(400, "Please pick a time in the future.");
                call.status = "rescheduled";
                call.rescheduled_by = "customer";
                call.schedule(start);
            } else {
                throw new ApiServer.Fail(400, "Unknown status");
            }
            return ApiServer.ok(null);
        });

        server.authed("POST", "/videocalls/feedback", r -> {
            Call call = own(store, r, r.param("entity_id"));
            Map<String, String> feedback = new LinkedHashMap<>();
            feedback.put("entity_id", call._id);
            feedback.put("feedback", r.param("feedback", ""));
            feedback.put("ratings", r.param("ratings"));
            store.feedback.add(feedback);
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("message", "Thank you for your feedback!");
            return answer;
        });
    }

    private static LocalDate day(ApiServer.Request r) {
        try {
            return LocalDate.parse(r.param("date", ""));
        } catch (RuntimeException e) {
            throw new ApiServer.Fail(400, "Please pick a date.");
        }
    }

    private static int minutes(ApiServer.Request r) {
        String duration = r.param("duration", "");
        if (!duration.matches("[1-9]\\d{0,2}")) throw new ApiServer.Fail(400, "Please pick a duration.");
        return Integer.parseInt(duration);
    }

    /** Slots of that length within the artist's hours (data.json), still ahead and clear of every call that stands. */
    private static List<String> freeSlots(Store store, LocalDate day, int minutes) {
        JsonObject hours = store.data.getAsJsonObject("video_call_hours");
        LocalDateTime end = LocalDateTime.of(day, LocalTime.parse(hours.get("to").getAsString()));
        List<String> slots = new ArrayList<>();
        for (LocalDateTime start = LocalDateTime.of(day, LocalTime.parse(hours.get("from").getAsString()));
             !start.plusMinutes(minutes).isAfter(end); start = start.plusMinutes(minutes)) {
            boolean free = start.isAfter(now());
            for (Call call : store.calls) {
                if (call.stands() && call.start.isBefore(start.plusMinutes(minutes)) && call.end().isAfter(start)) free = false;
            }
            if (free) slots.add(start.format(SLOT));
        }
        return slots;
    }

    /** The user's own call with that id. */
    private static Call own(Store store, ApiServer.Request r, String id) {
        for (Call call : store.calls) {
            if (call._id.equals(id) && call.customer_id.equals(r.user._id)) return call;
        }
        throw new ApiServer.Fail(404, "This call was not found.");
    }
}
