/*
 * One process-wide map, shared by reference: getCookies returns the live map, so every caller's
 * puts and removes are seen everywhere.
 */
package unnamed;

import org.apache.http.cookie.Cookie;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The session cookies, by name, that JuMeiCustomWebView.syncCookies writes into the web view
 * before each load.
 */
public class CookieStore {
    /**
     * ConcurrentHashMap allows use from several threads without locking, but it rejects null keys
     * and values.
     */
    private static final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

    public static Map<String, Cookie> getCookies() {
        return cookies;
    }
}
