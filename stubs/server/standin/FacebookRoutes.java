// Stand-in for Facebook's Graph API, beside the app's REST server (see ApiServer): "me" answers with the account
// that the stand-in login dialog (com.facebook.login.StandInLoginActivity) put in the access token.
// redirectGraphApi() makes this JVM's https requests to graph.facebook.com reach this server instead; the host
// has no other network.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public class FacebookRoutes {

    static void register(ApiServer server) {
        server.route("GET", "/facebook/v5.0/me", r -> {
            JsonObject account;
            try {
                account = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(r.param("access_token", "")), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiServer.Fail(400, "Invalid OAuth access token.");
            }
            Map<String, Object> me = new LinkedHashMap<>();
            for (String field : r.param("fields", "id,name").split(",")) {
                if (account.has(field)) me.put(field, account.get(field).getAsString());
            }
            return me;
        });
    }

    public static void redirectGraphApi() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    if (!url.getHost().startsWith("graph.")) throw new IOException("No network to " + url.getHost());
                    return new Redirected(url, (HttpURLConnection) new URL(System.getProperty("api.base.url") + "facebook" + url.getFile()).openConnection());
                }
            });
        } catch (Error alreadySet) {
            // Set by an earlier test class in this JVM; it reads the server's address on each request.
        }
    }

    /** The JVM's connection, behaving as Android's does where the SDK relies on it: chunked mode only for a body. */
    static class Redirected extends HttpURLConnection {
        private final HttpURLConnection real;

        Redirected(URL url, HttpURLConnection real) {
            super(url);
            this.real = real;
        }

        /**
         * Does nothing, so the redirected request is never chunked; java.net.HttpURLConnection
         * would switch to chunked streaming with this chunk length.
         */
        @Override
        public void setChunkedStreamingMode(int chunkLength) {
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            real.setRequestMethod(method);
        }

        @Override
        public String getRequestMethod() {
            return real.getRequestMethod();
        }

        @Override
        public void setRequestProperty(String key, String value) {
            real.setRequestProperty(key, value);
        }

        @Override
        public String getRequestProperty(String key) {
            return real.getRequestProperty(key);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            real.setDoOutput(doOutput);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            real.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            real.setReadTimeout(timeout);
        }

        @Override
        public void connect() throws IOException {
            real.connect();
        }

        @Override
        public void disconnect() {
            real.disconnect();
        }

        /**
         * Always false here rather than the real connection's own answer.
         */
        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return real.getOutputStream();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return real.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return real.getErrorStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return real.getResponseCode();
        }

        @Override
        public String getHeaderField(String name) {
            return real.getHeaderField(name);
        }
    }
}
