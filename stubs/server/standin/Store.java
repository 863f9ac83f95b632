// Stand-in for the app's REST server (see ApiServer): its data, in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class Store {
    public final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Map<String, String>> devices = new HashMap<>();
    final Set<String> verifiedOrders = new HashSet<>();
    /** The catalogue the server ships with (data.json): coin packages, buckets, contents... */
    final JsonObject data;
    public final Map<String, List<String>> likes = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    final Map<String, Integer> views = new HashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<VideoCallRoutes.Call> calls = new ArrayList<>();
    public final List<Map<String, Object>> questions = new ArrayList<>();
    public final List<Map<String, String>> tickets = new ArrayList<>();

    Store(String serverUrl) {
        String json = new Scanner(Store.class.getResourceAsStream("data.json"), "UTF-8").useDelimiter("\\A").next();
        data = new JsonParser().parse(json.replace("{server}", serverUrl)).getAsJsonObject();
    }
    private int nextId = 1;

    public static class User {
        public String _id;
        public String email;
        transient String password;
        public String first_name;
        public String last_name = "";
        public String gender = "";
        public String mobile = "";
        public String identity;
        public String facebook_id;
        public String google_id;
        public String picture = "";
        public String dob = "";
        public String status = "active";
        public String last_visited = "";
        public boolean email_verified;
        public boolean mobile_verified;
        public List<Object> badges = new ArrayList<>();

        public boolean hasPassword(String value) {
            return password != null && password.equals(value);
        }
        public transient long coins;
        public transient long xp;
        public final transient List<String> likes = new ArrayList<>();
        public final transient List<String> purchases = new ArrayList<>();
        /** The wallet's entries, newest first. */
        public final transient List<Map<String, Object>> ledger = new ArrayList<>();
    }

    /** An entry in the user's wallet: coins bought ("purchase"), spent ("spending") or given ("reward"). */
    public void record(User user, String type, String title, long coins) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("_id", newId("entry"));
        entry.put("type", type);
        entry.put("title", title);
        entry.put("coins", coins);
        entry.put("created_at", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        user.ledger.add(0, entry);
    }

    JsonObject find(String list, String field, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (value != null && value.equals(item.getAsJsonObject().get(field).getAsString())) return item.getAsJsonObject();
        }
        return null;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    public User addUser(String email, String password, String firstName) {
        User user = new User();
        user._id = newId("cust");
        user.email = email;
        user.password = password;
        user.first_name = firstName;
        user.identity = "email";
        users.put(email.toLowerCase(), user);
        return user;
    }

    public Map<String, Map<String, String>> devices() {
        return devices;
    }

    /** A call the user booked with the artist. */
    public VideoCallRoutes.Call bookCall(User user, LocalDateTime start, int minutes, String status) {
        VideoCallRoutes.Call call = new VideoCallRoutes.Call();
        call._id = newId("call");
        call.customer_id = user._id;
        call.status = status;
        call.duration = String.valueOf(minutes);
        call.coins = String.valueOf(minutes * 100);
        call.customer.put("name", user.first_name);
        call.artist.put("name", "Ankita");
        call.schedule(start);
        calls.add(call);
        return call;
    }

    User userByToken(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : users.get(email);
    }

    public String login(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.email.toLowerCase());
        return token;
    }
}
