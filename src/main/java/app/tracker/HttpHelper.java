/*
 * Sends one HTTP request, either a POST with a body or a bare GET, and reports only whether the
 * server answered with status 200. A malformed URL, an I/O failure or any other status gives
 * false, and an opened connection is disconnected in the finally block on every path.
 */
package app.tracker;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {

    /**
     * Platform default user agent; when it is null or empty, no User-agent header is set.
     */
    public static String userAgent = System.getProperty("http.agent");

    public static boolean post(String urlString, String content) {
        HttpURLConnection connection = null;

        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (!TextUtils.isEmpty(userAgent))
                connection.setRequestProperty("User-agent", userAgent);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.connect();
            OutputStream os = connection.getOutputStream();
            // The body is encoded with the platform default charset; Tracker passes only
            // URL-encoded text, which is plain ASCII.
            os.write(content.getBytes());
            os.flush();
            int code = connection.getResponseCode();
            // Only exactly 200 counts as success, so a 204 or a 500 returns false and Tracker
            // keeps the messages for a later pass.
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    public static boolean get(String urlString) {
        HttpURLConnection connection = null;

        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            connection = (HttpURLConnection) url.openConnection();
            if (!TextUtils.isEmpty(userAgent))
                connection.setRequestProperty("User-agent", userAgent);
            // GET carries its whole payload in the URL query, so nothing is written to the
            // connection.
            connection.setRequestMethod("GET");
            connection.connect();
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

}
