/*
 * Every call names the god it concerns, so one callback can follow several gods at once.
 */
package unnamed;

/**
 * Download and playback progress of a god, reported on the main thread by GodDownloader and
 * DownloadManager.
 */
public interface ProgressCallback {
    void onComplete(GodInfo god);

    void updateProgress(GodInfo god, int progress);

    void onFail(GodInfo god);

    /** state as DownloadManager.getGodState: 0 loading, 1 stopped, 2 playing. */
    void onPlayStateChanged(GodInfo god, int state);
}
