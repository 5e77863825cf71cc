/*
 * Carries no arguments, only which way the dialog ended.
 */
package unnamed;

/**
 * Told how the weibo authorization ended (see WeiboShareManager.handleActivityResult).
 */
public interface ShareCallback {
    void onWeiboDialogCancel();

    void onWeiboDialogComplete();
}
