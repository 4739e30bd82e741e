/*
 * Sends one JSON object as a UTF-8 POST body and returns the whole response decoded as UTF-8.
 * Connecting and each read may each take up to 15 s before an IOException is thrown. Any status
 * other than 200 and any IOException are printed to standard output and turned into null, so
 * callers need only a null check. The connection is disconnected in finally on every path,
 * including the early returns.
 */
package brinoria.tamil.mahabharatham;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts a JSON object to a server and hands back the reply body. Blocking: call it off the main
 * thread.
 */
public class HttpPoster {

    /**
     * Returns the reply body, or null when the request fails (no connection, an error status).
     */
    public String post(String serverUrl, JSONObject jsonObject) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setRequestMethod("POST");
            // Without setDoOutput, getOutputStream would refuse to write a request body.
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is encoded explicitly as UTF-8 to match the charset in the Content-Type
                // header, so Tamil text reaches the server intact.
                out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; a 201 or 204 reply also yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                System.out.println("HttpPoster: " + serverUrl + " answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // Bytes are collected before decoding, so a multi-byte UTF-8 character split
                // across two 4096-byte reads is still decoded whole.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            System.out.println("HttpPoster: " + serverUrl + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Releases the connection after a success, a non-200 status or an exception alike.
                connection.disconnect();
            }
        }
    }
}
