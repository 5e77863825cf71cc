/*
 * Loads a bitmap from either a file path or a web address, choosing by the scheme prefix. Every
 * failure on the network path is logged and turned into null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

    /**
     * Decodes a local file, or fetches an http(s) address (call it off the main thread then).
     * Returns null when there is nothing to decode.
     */
    public static Bitmap loadBitmap(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            return BitmapFactory.decodeFile(pathOrUrl);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(pathOrUrl).openConnection();
            // Ten-second connect and read limits keep a stalled server from blocking the calling
            // thread without end.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed here, and the connection is released in the outer finally,
                // on success and failure alike.
                in.close();
            }
        } catch (Exception e) {
            Logger.getInstance().error("BitmapUtils", "load " + pathOrUrl + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
