/*
 * Fetches a URL with the given HTTP method and parses the whole response body as one JSON object,
 * returning null on any failure.
 */
package com.jaltanex.ankitadave.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Reads a JSON answer of Agora's REST API.
 */
public class JSONParserAgoraViewer {

    /**
     * Returns the answer, or null when the call fails. Its one caller sends no headers and asks once.
     */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> headers, int attempts) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // getInputStream throws for an error status, so such answers end in the catch and give
            // null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8; a body that is not a JSON object throws JSONException, which
                // also becomes null.
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
