// Stand-in for the app's REST server (see ApiServer): the fans' leaderboard, questions to the artist and
// support tickets.
package standin;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommunityRoutes {

    static void register(ApiServer server) {
        Store store = server.store;

        // The fans with the most XP; the first is the fan of the month.
        server.route("GET", "/artists/*/leaderboard", r -> {
            List<Store.User> fans = new ArrayList<>(store.users.values());
            fans.sort(Comparator.comparingLong((Store.User u) -> u.xp).reversed());
            List<Map<String, Object>> board = new ArrayList<>();
            for (Store.User fan : fans.subList(0, Math.min(10, fans.size()))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("first_name", fan.first_name);
                row.put("last_name", fan.last_name);
                row.put("identity", fan.identity);
                row.put("picture", fan.picture);
                row.put("badge", Collections.singletonMap("icon", server.url() + "media/badge-" + (1 + fan.xp / 100) + ".png"));
                board.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("fan_of_the_month", board.isEmpty() ? null : board.get(0));
            data.put("leader_board_users", board);
            return ApiServer.ok(data);
        });

        // Only answered questions are published.
        server.route("GET", "/artists/*/questions", r -> {
            List<Object> answered = new ArrayList<>();
            for (JsonElement question : store.data.getAsJsonArray("questions")) answered.add(question);
            for (Map<String, Object> question : store.questions) {
                if (question.get("answer") != null) answered.add(question);
            }
            return ApiServer.ok(ApiServer.page(answered, r, "paginate"));
        });

        server.authed("POST", "/questions", r -> {
            String text = r.param("question", "").trim();
            if (text.isEmpty()) throw new ApiServer.Fail(400, "Please enter a question");
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("question", text);
            question.put("answer", null);
            question.put("customer", Collections.singletonMap("name", r.user.first_name));
            store.questions.add(question);
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("message", "Your question has been sent.");
            return answer;
        });

        server.route("GET", "/support/capture-types", r -> ApiServer.ok(Collections.singletonMap("capture_types", store.data.get("capture_types"))));

        server.route("POST", "/support/tickets", r -> {
            Map<String, String> ticket = new LinkedHashMap<>();
            for (String field : new String[]{"capture_type", "name", "email", "description", "order_id", "vendor_order_id"}) {
                if (r.param(field) != null) ticket.put(field, r.param(field));
            }
            for (String field : new String[]{"capture_type", "name", "email", "description"}) {
                if (ticket.getOrDefault(field, "").trim().isEmpty()) throw new ApiServer.Fail(400, "The " + field + " field is required.");
            }
            if (!store.data.getAsJsonObject("capture_types").has(ticket.get("capture_type"))) throw new ApiServer.Fail(400, "Unknown subject");
            ticket.put("_id", store.newId("ticket"));
            store.tickets.add(ticket);
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("message", "Thank you. Your ticket " + ticket.get("_id") + " has been raised; we will write to " + ticket.get("email") + ".");
            return answer;
        });
    }
}
