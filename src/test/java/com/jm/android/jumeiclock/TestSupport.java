/*
 * Gives the Robolectric tests a shared way to start the HTTP server on port 18080 and to drive the
 * main looper while the app's worker threads keep running. startServer has to run before an OAuth
 * screen is built, because it rewrites the static address fields that both OAuth activities read.
 * idle and waitFor run queued main-thread work, and dialogWithButton finds a dialog among those
 * shown so far.
 */
package com.jm.android.jumeiclock;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server and waiting for the app's background work. */
public class TestSupport {
    /**
     * Base address shared by startServer and by tests that query the server directly; its port has
     * to match the one passed to StubServer.start.
     */
    public static final String SERVER = "http://127.0.0.1:18080";

    /** Starts the stand-in server once and points the OAuth screens' addresses at it. */
    public static void startServer() throws Exception {
        server.StubServer.start(18080);
        OAuthActivity.weiboApiUrl = SERVER + "/weibo/2/";
        OAuthActivity.qzoneRequestTokenUrl = SERVER + "/oauth/qzoneoauth_request_token";
        OAuthActivity.qzoneAuthorizeUrl = SERVER + "/oauth/qzoneoauth_authorize";
        OAuthActivity.qzoneTokenUrl = SERVER + "/oauth/qzoneoauth_token";
        // The V2 screen gets the same four addresses, copied from the fields just set, so both
        // screens reach the same server.
        OAuthV2Activity.weiboApiUrl = OAuthActivity.weiboApiUrl;
        OAuthV2Activity.qzoneRequestTokenUrl = OAuthActivity.qzoneRequestTokenUrl;
        OAuthV2Activity.qzoneAuthorizeUrl = OAuthActivity.qzoneAuthorizeUrl;
        OAuthV2Activity.qzoneTokenUrl = OAuthActivity.qzoneTokenUrl;
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads run for real meanwhile). */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Polls every 20 ms, so a 5000 ms wait makes at most about 250 rounds.
            Thread.sleep(20);
        }
        // One last pump and check after the deadline, so work that finished during the final sleep
        // still counts.
        idle();
        return condition.getAsBoolean();
    }

    /** The showing two-button dialog whose left button reads the given text, or null. */
    public static Dialog dialogWithButton(String left) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView b = d.findViewById(R.id.dialog_left_btn);
            // The shown-dialogs list can still hold dialogs that were dismissed, so only showing
            // ones count, and dialogs without the left button are skipped.
            if (d.isShowing() && b != null && left.contentEquals(b.getText())) {
                return d;
            }
        }
        return null;
    }
}
