/*
 * All HTTP goes through open, which sets a 5-second connect timeout and a 10-second read timeout.
 * get and post share request, which returns the body as UTF-8 text only for a 200 answer; download
 * streams a 200 answer into a file. Exceptions are logged and turned into null or false.
 * godResources alone can throw, since it parses the answer directly.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.android.jumeicliocks.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Calls to the app's server, whose address is the setting R.string.server_url. Each call answers
 * null (or false) on any failure, so callers only check the result.
 */
public class ServerApi {
    private static final String TAG = "ServerApi";

    /**
     * Plain concatenation, so path should start with a slash and the setting should not end with
     * one, to avoid a missing or doubled slash.
     */
    public static String url(Context context, String path) {
        return context.getString(R.string.server_url) + path;
    }

    public static String get(String url) {
        // A null body is what marks a GET inside request.
        return request(url, null);
    }

    public static String post(String url, Map<String, String> form) {
        // Builds an application/x-www-form-urlencoded body. For example, {a: "x y", b: null} gives
        // a=x+y&b=, with pairs in the map's iteration order.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return request(url, body.toString());
    }

    /** The god's pictures and audios (GET /gods/resources?id=...). */
    public static JSONObject godResources(Context context, String godId) throws JSONException {
        // The id is percent-encoded so that spaces or & in it stay inside the one parameter.
        return new JSONObject(get(url(context, "/gods/resources?id=" + Uri.encode(godId))));
    }

    public static boolean download(String url, File dest) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Any status other than 200 returns false before the file is touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Creates any missing parent folders; FileOutputStream then replaces dest if it
            // already exists.
            dest.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "download " + url + ": " + e);
            return false;
        } finally {
            // Disconnect runs on every path, including the early false return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String request(String url, String formBody) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Only a non-null body switches the request to POST. The body must be written before
            // getResponseCode, which is the call that sends the request and reads the status.
            if (formBody != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, out);
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.getInstance().error(TAG, url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Without these the timeouts default to zero (wait forever), so a stalled server could
        // block the worker thread indefinitely.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Loops until read returns -1 at end of stream; the buffer is never empty, so read does
        // not return 0 here.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
