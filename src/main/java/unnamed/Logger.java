/*
 * Eagerly created singleton. log and info both write at info level, d at debug, w at warning, and
 * error at error.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: every form writes one line through android.util.Log.
 */
public class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String tag, String msg) {
        // String.valueOf makes a null message print as "null" instead of being passed on as null.
        Log.i(tag, String.valueOf(msg));
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
