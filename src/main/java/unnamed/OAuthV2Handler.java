/*
 * Adds nothing to OAuthHandler; its constructor only takes the Sina screen and passes it up
 * unchanged.
 */
package unnamed;

import com.jm.android.jumeiclock.OAuthV2Activity;

/**
 * The Sina login screen's steps, the same as the QQ screen's (OAuthHandler).
 */
public class OAuthV2Handler extends OAuthHandler {

    public OAuthV2Handler(OAuthV2Activity activity) {
        super(activity);
    }
}
