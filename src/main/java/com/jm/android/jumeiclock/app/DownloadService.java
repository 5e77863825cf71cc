/*
 * Downloads an APK in the background and then offers it for installation. Each intent reaches
 * onHandleIntent on the IntentService worker thread. Unless FLAG_DOWNLOAD_NOW is true, it first
 * waits eight seconds; it then sets context and notificationManager and passes the "url" extra to
 * downloadUrl. After a network check, startDownload takes fileName from the URL and starts a
 * DownloadTask thread. The two private download methods, reached through the static downloadToSd
 * and downloadToRom wrappers, stream the body to disk and report to handler by message code:
 * invalid URL, failure, progress at most once a second, and finished. showInstallNotification then
 * posts a notification whose tap opens the installer for filePath.
 */
package com.jm.android.jumeiclock.app;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.android.jumeicliocks.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.DownloadHandler;
import unnamed.DownloadTask;
import unnamed.Logger;

public class DownloadService extends IntentService {
    /**
     * Download threads report their status only by posting message codes here.
     */
    public final Handler handler = new DownloadHandler(this);
    /**
     * Null until onHandleIntent sets it. downloadUrl, downloadFileToRom and
     * showInstallNotification all dereference it, so they need onHandleIntent to have run first.
     */
    public Context context = null;
    /**
     * Set by startDownload and used by downloadFileToRom as the file name. filePath, in contrast,
     * is changed only through setFilePath and is read by the SD download and the install
     * notification.
     */
    private String fileName = "";
    private String filePath = "";
    /**
     * Taken from getContentLength, which returns -1 when the length is unknown; the < 1 checks
     * reject that value.
     */
    private long totalBytes;
    private long downloadedBytes;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private boolean downloadNow = false;
    private String appName = "";
    private final String logTag = "DownloadService";
    /**
     * Codes sent to handler; what each one does is decided by DownloadHandler.
     */
    private final int MSG_PROGRESS = 1;
    private final int MSG_START = 2;
    private final int MSG_NO_NETWORK = 4;
    private final int MSG_INVALID_URL = 5;
    private final int MSG_FAILED = 6;
    private final int MSG_CANCELED = 7;
    private final int MSG_FINISHED = 8;

    public DownloadService() {
        super("");
    }

    /**
     * These static accessors give other classes read and write access to the private download
     * state of a given service instance.
     */
    public static long getDownloadedBytes(DownloadService service) {
        return service.downloadedBytes;
    }

    public static String setFilePath(DownloadService service, String filePath) {
        service.filePath = filePath;
        return filePath;
    }

    public static void downloadToSd(DownloadService service, String fileDir, String downPath)
            throws IOException {
        service.downloadFileToSd(fileDir, downPath);
    }

    public static long getTotalBytes(DownloadService service) {
        return service.totalBytes;
    }

    public static void downloadToRom(DownloadService service, String fileDir, String downPath)
            throws IOException {
        service.downloadFileToRom(fileDir, downPath);
    }

    public static void notifyInstall(DownloadService service) {
        service.showInstallNotification();
    }

    public static String getFileName(DownloadService service) {
        return service.fileName;
    }

    public static String getFilePath(DownloadService service) {
        return service.filePath;
    }

    /**
     * 检查网络是否连接
     */
    public boolean isNetworkConnected(Context context) {
        // Any exception, such as one from getSystemService or getActiveNetworkInfo, is logged and
        // treated as no connection.
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conMan.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void downloadUrl(String url) {
        if (!isNetworkConnected(context)) {
            handler.sendEmptyMessage(MSG_NO_NETWORK);
        } else {
            this.startDownload(url);
        }
    }


    /**
     * 开始下载
     */
    private void startDownload(String url) {
        logInfo("开始下载，下载地址=" + url);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "下载地址好像不对哦", Toast.LENGTH_SHORT).show();
        } else {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            try {
                // The catch covers only creating and starting the thread; exceptions thrown inside
                // DownloadTask are not caught here.
                new Thread(new DownloadTask(this, url)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getMimeType(File file) {
        // Returns the APK type whatever file is passed.
        return "application/vnd.android.package-archive";
    }

    /**
     * 通知安装
     */
    private void showInstallNotification() {
        logInfo("下载完成！");
        // Clears notification id 0; the install notification is then posted under id 1.
        notificationManager.cancel(0);

        //安装apk
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMimeType(file);
        intent.putExtra("loadapk", "loadapk");
        intent.setDataAndType(Uri.fromFile(file), type);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1, so the
        // notification always carries the current filePath.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        notificationBuilder.setContentTitle(appName + "下载成功，点击安装")
                .setContentText("")
                .setSmallIcon(R.drawable.icon);
        // Passing zero for both max and progress removes any progress bar left on a reused
        // builder.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder
                .setTicker(appName + "下载成功，点击安装");
        // Auto-cancel removes the notification when it is tapped; not ongoing lets the user swipe
        // it away.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);

        Notification notification = notificationBuilder.build();
        notificationManager.notify(1, notification);

    }

    private void downloadFileToRom(String fileDir, String downPath)
            throws IOException {
        // URLUtil.isNetworkUrl accepts only http and https. Any other URL sends MSG_INVALID_URL
        // and returns before a connection is opened.
        if (!URLUtil.isNetworkUrl(downPath)) {
            handler.sendEmptyMessage(MSG_INVALID_URL);
            return;
        }
        Logger.getInstance().log(logTag, "doDownloadTheFileToROM");
        //获取下载文件的URL
        URL url = new URL(downPath);
        URLConnection ucon = url.openConnection();

        ucon.setDoInput(true);
        ucon.connect();
        InputStream is = ucon.getInputStream();

        totalBytes = ucon.getContentLength();
        // A length below 1 closes the stream and reports failure; no file is created.
        if (totalBytes < 1) {
            is.close();
            handler.sendEmptyMessage(MSG_FAILED);
        } else {
            //读取文件

            if (is == null) {
                throw new RuntimeException("stream is null");
            }
            // Although this directory is created, the bytes go through openFileOutput into the
            // app's private files directory under fileName, not under fileDir.
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //目标文件
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
            try {
                downloadedBytes = 0;
                byte[] buf = new byte[1024];
                //上次更新进度条的时间
                long lastProgUpTime = System.currentTimeMillis();
                int ch = -1;
                // Progress is posted only after more than 1000 ms since the last post. A download
                // that takes 3.5 s sends about three progress messages, and one under a second
                // sends none.
                while ((ch = is.read(buf)) > 0) {
                    fos.write(buf, 0, ch);
                    downloadedBytes += ch;
                    if (System.currentTimeMillis() - lastProgUpTime > 1000) {
                        lastProgUpTime = System.currentTimeMillis();
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS));
                    }
                }
            } finally {
                //关闭释放资源，读写出错时也关闭
                try {
                    // Errors while closing are ignored.
                    is.close();
                    fos.close();
                } catch (Exception e) {
                }
            }
            // Sent after the streams are closed. An exception from read or write skips it and
            // propagates to the caller.
            handler.sendEmptyMessage(MSG_FINISHED);
        }
    }


    /**
     * Download the file on SD card
     *
     * @throws java.io.IOException
     */
    private void downloadFileToSd(String fileDir, String downPath)
            throws IOException {
        if (!URLUtil.isNetworkUrl(downPath)) {
            handler.sendEmptyMessage(MSG_INVALID_URL);
            return;
        }
        Logger.getInstance().log(logTag, "doDownloadTheFileToSD");
        InputStream inputStream = null;
        //获取下载文件的URL
        URL url = new URL(downPath);
        URLConnection ucon = url.openConnection();
        ucon.setDoInput(true);
        ucon.connect();
        inputStream = ucon.getInputStream();

        //获取文件大小
        totalBytes = ucon.getContentLength();
        if (totalBytes < 1) {
            inputStream.close();
            handler.sendEmptyMessage(MSG_FAILED);
        } else {
            //读取文件
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            File dir = new File(fileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            //目标文件
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buf = new byte[1024];
                //上次更新进度条的时间
                long lastProgUpTime = System.currentTimeMillis();
                int ch = -1;
                while ((ch = inputStream.read(buf)) > 0) {
                    fos.write(buf, 0, ch);
                    // Progress here is the file's size on disk after each write, whereas the ROM
                    // variant keeps a running sum of chunk sizes.
                    this.downloadedBytes = file.length();
                    if (System.currentTimeMillis() - lastProgUpTime > 1000) {
                        lastProgUpTime = System.currentTimeMillis();
                        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS));
                    }
                }
            } finally {
                //关闭释放资源，读写出错时也关闭
                try {
                    inputStream.close();
                    fos.close();
                } catch (Exception e) {
                }
            }
            handler.sendEmptyMessage(MSG_FINISHED);
        }
    }

    public void deleteLocalFile(String filePath) {
        // Deletes the file only if it exists; the result of delete is ignored.
        File file = new File(filePath);
        if (file.exists())
            file.delete();
    }

    public void logInfo(String info) {
        Logger.getInstance().log(logTag, info);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time, so each queued intent without the flag waits its own
        // eight seconds in turn. An interrupt ends the wait early.
        downloadNow = intent.getBooleanExtra("FLAG_DOWNLOAD_NOW", false);
        if (!downloadNow) {
            try {
                //等待8秒
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.context = this.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = intent.getExtras();
        // With no extras nothing happens. appName keeps its previous value when the extra is
        // missing. A null url is handled by the empty check in startDownload.
        if (extras != null) {
            String url = extras.getString("url");
            if (extras.getString("appName") != null) {
                appName = extras.getString("appName");
            }
            this.downloadUrl(url);
        }
    }
}
