// Stand-in for the app's REST server (see ApiServer): the artist's buckets, home page, contents and events from
// data.json, as each user sees them (paid contents stay locked until bought), and likes, comments, views,
// reports and purchases with coins.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentRoutes {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("GET", "/artists/*/buckets", r -> ApiServer.ok(list(store.data.getAsJsonArray("buckets"))));

        server.route("GET", "/artists/*/home", r -> {
            Store.User user = store.userByToken(r.token);
            JsonArray sections = new JsonArray();
            for (JsonElement element : store.data.getAsJsonArray("home")) {
                JsonObject section = element.getAsJsonObject().deepCopy();
                if (section.has("bucket")) {
                    section.add("bucket", store.find("buckets", "_id", section.get("bucket").getAsString()));
                    JsonArray contents = new JsonArray();
                    for (JsonElement id : section.getAsJsonArray("contents")) {
                        JsonObject content = store.find("contents", "_id", id.getAsString());
                        if (visible(content, r)) contents.add(view(store, content, user));
                    }
                    section.add("contents", contents);
                }
                sections.add(section);
            }
            return ApiServer.ok(list(sections));
        });

        server.route("GET", "/artists/*/contents", r -> {
            Store.User user = store.userByToken(r.token);
            String parent = r.param("parent_id");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.data.getAsJsonArray("contents")) {
                JsonObject content = element.getAsJsonObject();
                boolean inBucket = content.get("bucket_id").getAsString().equals(r.param("bucket_id"));
                boolean inParent = parent == null ? !content.has("parent_id") : parent.equals(content.has("parent_id") ? content.get("parent_id").getAsString() : null);
                if (inBucket && inParent && visible(content, r)) found.add(view(store, content, user));
            }
            return ApiServer.ok(ApiServer.page(found, r, "paginate_data"));
        });

        server.route("GET", "/artists/*/contents/*", r -> {
            JsonObject content = store.find("contents", "_id", r.path.get(1));
            if (content == null || !visible(content, r)) throw new ApiServer.Fail(404, "This content is not available.");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", view(store, content, store.userByToken(r.token)));
            return ApiServer.ok(data);
        });

        server.route("GET", "/artists/*/contents/*/comments", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", store.comments.getOrDefault(r.path.get(1), new ArrayList<>()));
            return ApiServer.ok(data);
        });

        server.route("GET", "/artists/*/events/upcoming", r -> ApiServer.ok(store.data.getAsJsonArray("events")));

        // Coins buy a content item once; a short balance is refused.
        server.authed("POST", "/contents/purchase", r -> {
            JsonObject content = content(store, r);
            String id = content.get("_id").getAsString();
            long price = Long.parseLong(content.get("coins").getAsString());
            if (r.user.purchases.contains(id)) throw new ApiServer.Fail(400, "You have already bought this.");
            if (r.user.coins < price) throw new ApiServer.Fail(400, "You don't have enough coins. Please recharge your wallet.");
            r.user.coins -= price;
            r.user.purchases.add(id);
            store.record(r.user, "spending", content.get("name").getAsString(), price);
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("_id", store.newId("purchase"));
            purchase.put("content_id", id);
            purchase.put("coins", String.valueOf(price));
            purchase.put("type", content.get("type").getAsString());
            JsonObject photo = content.has("photo") ? content.getAsJsonObject("photo") : null;
            purchase.put("photo_thumb", photo == null ? null : photo.get("thumb").getAsString());
            purchase.put("photo_small", photo == null ? null : photo.get("medium").getAsString());
            purchase.put("portrait_photo_thumb", photo == null ? null : photo.get("thumb").getAsString());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("purchase", purchase);
            data.put("coins", String.valueOf(r.user.coins));
            return ApiServer.ok(data);
        });

        server.authed("POST", "/contents/like", r -> {
            String id = content(store, r).get("_id").getAsString();
            List<String> likers = store.likes.computeIfAbsent(id, key -> new ArrayList<>());
            if (!likers.contains(r.user._id)) likers.add(r.user._id);
            if (!r.user.likes.contains(id)) r.user.likes.add(id);
            return message("Liked");
        });

        server.authed("POST", "/contents/comment", r -> {
            String id = content(store, r).get("_id").getAsString();
            String text = r.param("comment", "").trim();
            if (text.isEmpty()) throw new ApiServer.Fail(400, "Please write a comment");
            Map<String, Object> comment = new LinkedHashMap<>();
            Map<String, Object> customer = new LinkedHashMap<>();
            customer.put("name", r.user.first_name);
            comment.put("comment", text);
            comment.put("customer", customer);
            store.comments.computeIfAbsent(id, key -> new ArrayList<>()).add(comment);
            return message("Comment posted");
        });

        server.authed("POST", "/contents/view", r -> {
            store.views.merge(content(store, r).get("_id").getAsString(), 1, Integer::sum);
            return message("");
        });

        server.authed("POST", "/events/feedback", r -> {
            if (store.find("events", "_id", r.param("entity_id")) == null) throw new ApiServer.Fail(404, "This event is not available.");
            return feedback(store, r);
        });

        server.authed("POST", "/feedback", r -> feedback(store, r));

        server.authed("POST", "/contents/report", r -> {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("content_id", content(store, r).get("_id").getAsString());
            report.put("customer", r.user._id);
            report.put("reason", r.param("reason", ""));
            store.reports.add(report);
            return message("Thank you, we will look into it.");
        });
    }

    private static Map<String, Object> feedback(Store store, ApiServer.Request r) {
        Map<String, String> feedback = new LinkedHashMap<>();
        for (String key : new String[]{"entity_id", "feedback", "ratings"}) feedback.put(key, r.param(key));
        feedback.put("customer", r.user._id);
        store.feedback.add(feedback);
        return message("Thank you for your feedback!");
    }

    static Map<String, Object> message(String message) {
        Map<String, Object> answer = ApiServer.ok(null);
        answer.put("message", message);
        return answer;
    }

    private static JsonObject content(Store store, ApiServer.Request r) {
        JsonObject content = store.find("contents", "_id", r.param("content_id"));
        if (content == null) throw new ApiServer.Fail(404, "This content is not available.");
        return content;
    }

    static Map<String, Object> list(Object items) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", items);
        return data;
    }

    /** Contents rated for adults are sent only for the age the app gives. */
    private static boolean visible(JsonObject content, ApiServer.Request r) {
        int age = Integer.parseInt(r.headers.getOrDefault("age", "0").replaceAll("\\D", "0"));
        return !content.has("min_age") || age >= content.get("min_age").getAsInt();
    }

    /** A content item as the user sees it: locked while paid and not bought, with its counts. */
    static JsonObject view(Store store, JsonObject content, Store.User user) {
        JsonObject item = content.deepCopy();
        String id = item.get("_id").getAsString();
        boolean paid = Long.parseLong(item.get("coins").getAsString()) > 0;
        boolean locked = paid && (user == null || !user.purchases.contains(id));
        item.addProperty("locked", String.valueOf(locked));
        item.addProperty("like_count", String.valueOf(store.likes.getOrDefault(id, new ArrayList<>()).size()));
        item.addProperty("comment_count", String.valueOf(store.comments.getOrDefault(id, new ArrayList<>()).size()));
        item.addProperty("commercial_type", !paid ? "free" : item.has("partial_play_duration") && !"0".equals(item.get("partial_play_duration").getAsString()) ? "partial_play" : "paid");
        if (item.has("photo")) {
            JsonObject photo = item.getAsJsonObject("photo");
            String cover = photo.get("cover").getAsString();
            item.addProperty("photo_cover", locked ? cover + "?blur=1" : cover);
            if (locked) {
                photo.addProperty("cover", cover + "?blur=1");
                photo.addProperty("medium", cover + "?blur=1");
            }
        }
        return item;
    }
}
