// Stand-in for the app's REST server (see ApiServer): sign-up, login, profile, device token and coins.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountRoutes {

    static void register(ApiServer server) {
        Store store = server.store;

        server.route("POST", "/customers/register", r -> {
            String email = r.param("email", "").trim();
            String password = r.param("password", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiServer.Fail(400, "Please enter a valid email address");
            if (password.length() < 6) throw new ApiServer.Fail(400, "Password should be of minimum 6 characters");
            if (store.users.containsKey(email.toLowerCase())) {
                return ApiServer.refused(202, "The email has already been taken.");
            }
            Store.User user = store.addUser(email, password, r.param("first_name", ""));
            user.last_name = r.param("last_name", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("customer", user);
            return ApiServer.ok(201, data);
        });

        server.route("POST", "/customers/login", r -> {
            String identity = r.param("identity", "email");
            String email = r.param("email", "").trim();
            Store.User user = store.users.get(email.toLowerCase());
            if (identity.equals("email")) {
                if (user == null || !user.hasPassword(r.param("password"))) {
                    return ApiServer.refused(401, "Invalid email or password.");
                }
            } else if (identity.equals("facebook") || identity.equals("google")) {
                String socialId = r.param(identity + "_id", "");
                if (socialId.isEmpty()) throw new ApiServer.Fail(400, "Missing " + identity + " id");
                for (Store.User u : store.users.values()) {
                    if (socialId.equals(identity.equals("google") ? u.google_id : u.facebook_id)) user = u;
                }
                if (user == null) {
                    user = store.addUser(email, null, r.param("first_name", ""));
                    user.last_name = r.param("last_name", "");
                    user.gender = r.param("gender", "");
                    user.picture = r.param("profile_pic_url", "");
                    user.identity = identity;
                }
                if (identity.equals("google")) user.google_id = socialId;
                else user.facebook_id = socialId;
            } else {
                throw new ApiServer.Fail(400, "Unknown identity " + identity);
            }
            if ("inactive".equals(user.status)) return ApiServer.refused(401, "This account has been deactivated.");
            return ApiServer.ok(session(store, user));
        });

        // The account is closed: its sessions end and it can't log in again.
        server.authed("POST", "/customers/deactivate", r -> {
            r.user.status = "inactive";
            store.tokens.values().removeIf(email -> email.equals(r.user.email.toLowerCase()));
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("message", "Your account has been deactivated.");
            return answer;
        });

        server.route("POST", "/customers/forgot-password", r -> {
            String email = r.param("email", "").trim();
            if (!store.users.containsKey(email.toLowerCase())) throw new ApiServer.Fail(404, "We could not find an account with this email.");
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("message", "We have sent a link to reset your password to " + email + ".");
            return answer;
        });

        server.route("GET", "/artists/*/config", r -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("created_at", "2019-01-01");
            for (String page : new String[]{"faq", "terms_conditions", "privacy_policy", "community_guideline", "copyright_policy", "data_retention_policy"}) {
                config.put(page + "_url", server.url() + "pages/" + page);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("artistconfig", config);
            return ApiServer.ok(data);
        });

        server.authed("POST", "/customers/profile", r -> {
            for (String field : new String[]{"dob", "first_name", "last_name", "gender", "mobile"}) {
                if (r.param(field) != null) {
                    try {
                        Store.User.class.getField(field).set(r.user, r.param(field));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("customer", r.user);
            return ApiServer.ok(data);
        });

        server.route("POST", "/customers/device-token", r -> {
            String deviceId = r.param("device_id", "");
            if (r.param("fcm_id") == null) throw new ApiServer.Fail(400, "fcm_id is required");
            Map<String, String> device = new LinkedHashMap<>();
            for (String key : new String[]{"platform", "fcm_id", "topic_id"}) device.put(key, r.param(key));
            Store.User user = store.userByToken(r.token);
            device.put("customer", user == null ? null : user._id);
            store.devices.put(deviceId, device);
            return ApiServer.ok(null);
        });

        server.authed("GET", "/customers/coinsxp", r -> ApiServer.ok(coins(r.user)));
    }

    static Map<String, Object> coins(Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("coins", String.valueOf(user.coins));
        data.put("xp", String.valueOf(user.xp));
        // A level for every 100 XP.
        data.put("level", String.valueOf(1 + user.xp / 100));
        return data;
    }

    private static Map<String, Object> session(Store store, Store.User user) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("like_content_ids", user.likes);
        meta.put("purchase_content_ids", user.purchases);
        meta.put("purchase_stickers", "");
        Map<String, Object> coinsxp = new LinkedHashMap<>();
        coinsxp.put("coins", user.coins);
        coinsxp.put("xp", user.xp);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", store.login(user));
        data.put("customer", user);
        data.put("metaids", meta);
        data.put("coinsxp", coinsxp);
        return data;
    }
}
