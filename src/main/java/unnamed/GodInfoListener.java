/*
 * Callback contract through which changes to a god's download, playback and selection state reach
 * a listener; every method receives the god concerned.
 */
package unnamed;

/**
 * Receives a god's download, playback and selection events (GodListAdapter).
 */
public interface GodInfoListener {
    void onGodUpdated(GodInfo god);

    void onDownloadProgress(GodInfo god, int progress);

    void onDownloadStarted(GodInfo god);

    void onDownloadFinished(GodInfo god);

    void onDownloadFailed(GodInfo god);

    void onPlaybackChanged(GodInfo god);
}
