package unnamed;

/**
 * The page callback that a screen may hand to JuMeiCustomWebView.initView; the web view client
 * calls nothing on it.
 */
public interface WebCallback {
}
