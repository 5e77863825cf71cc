/*
 * Worker-thread download step. It signals start, picks the target directory by storage state, and
 * records the file path on the service before downloading. Any exception is reported as
 * MSG_FAILED, so DownloadHandler deletes the partial file and shows the failure tip.
 */
package unnamed;

import android.os.Environment;

import com.jm.android.jumeiclock.app.DownloadService;

/**
 * Downloads the service's file to external storage when it is mounted, else to the app's files
 * directory. A failure is reported to the handler.
 */
public class DownloadTask implements Runnable {
    private final DownloadService service;
    private final String url;

    public DownloadTask(DownloadService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        service.handler.sendEmptyMessage(DownloadHandler.MSG_START);
        String name = DownloadService.getFileName(service);
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String dir = Environment.getExternalStorageDirectory().getPath() + "/jmclock/download/";
                // The path is recorded before the download starts, so the failure handling can
                // find the file to delete.
                DownloadService.setFilePath(service, dir + name);
                DownloadService.downloadToSd(service, dir, url);
            } else {
                // Without mounted external storage, the path comes from getFileStreamPath and the
                // directory from getFilesDir, inside the app's private files.
                DownloadService.setFilePath(service, service.context.getFileStreamPath(name).getPath());
                DownloadService.downloadToRom(service, service.context.getFilesDir().getPath(), url);
            }
        } catch (Exception e) {
            service.logInfo("下载失败: " + e);
            service.handler.sendEmptyMessage(DownloadHandler.MSG_FAILED);
        }
    }
}
