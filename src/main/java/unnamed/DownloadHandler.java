/*
 * Turns DownloadService's message codes into feedback on the handler's thread. Start and progress
 * messages update one ongoing notification with id 0, which is built once and reused. Error
 * messages cancel that notification and show a short toast, and a finished download hands over to
 * DownloadService.notifyInstall. Progress is read from the service's byte counters when the
 * message is handled, not carried in the message.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.app.DownloadService;

/**
 * DownloadService's messages: the progress notification (id 0, which the install notification
 * replaces), the error tips, and the install notification when the file is complete.
 */
public class DownloadHandler extends Handler {
    /** DownloadService's message codes. */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_START = 2;
    public static final int MSG_NO_NETWORK = 4;
    public static final int MSG_INVALID_URL = 5;
    public static final int MSG_FAILED = 6;
    public static final int MSG_CANCELED = 7;
    public static final int MSG_FINISHED = 8;

    private final DownloadService service;
    private NotificationCompat.Builder progressBuilder;

    public DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes with no case here fall through and are ignored.
        switch (msg.what) {
            case MSG_START:
                showProgress(0);
                break;
            case MSG_PROGRESS:
                long total = DownloadService.getTotalBytes(service);
                // Multiplying before dividing keeps the integer result exact enough: 512 of 2048
                // bytes gives 51200/2048 = 25%. An unknown or zero total shows 0% rather than
                // dividing by zero.
                showProgress(total > 0 ? (int) (DownloadService.getDownloadedBytes(service) * 100 / total) : 0);
                break;
            case MSG_NO_NETWORK:
                NetworkStateUtils.showNoNetworkTip(service.context);
                break;
            case MSG_INVALID_URL:
                stop("下载地址好像不对哦");
                break;
            case MSG_FAILED:
                // The partial file at the stored path is deleted before the failure tip.
                service.deleteLocalFile(DownloadService.getFilePath(service));
                stop("下载失败，请稍后再试");
                break;
            case MSG_CANCELED:
                stop("下载已取消");
                break;
            case MSG_FINISHED:
                DownloadService.notifyInstall(service);
                break;
        }
    }

    private NotificationManager manager() {
        return (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showProgress(int percent) {
        // Built on the first update, so the title uses the file name known then; later updates
        // change only the bar and the text.
        if (progressBuilder == null) {
            progressBuilder = new NotificationCompat.Builder(service.context)
                    .setSmallIcon(R.drawable.icon)
                    .setOngoing(true)
                    .setContentTitle("正在下载" + DownloadService.getFileName(service));
        }
        progressBuilder.setProgress(100, percent, false).setContentText(percent + "%");
        // Reusing id 0 replaces the earlier progress notification instead of adding a new one.
        manager().notify(0, progressBuilder.build());
    }

    private void stop(String tip) {
        // Cancelling id 0 removes the progress bar before the tip appears.
        manager().cancel(0);
        ToastUtil.makeToast(service.context, tip, Toast.LENGTH_SHORT).show();
    }
}
