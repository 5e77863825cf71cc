/*
 * Holds one god's data and local resource paths and drives the select-or-download flow. selectGod
 * checks whether the downloaded pictures and audio exist, starts a GodDownloader if they don't,
 * and otherwise saves the selection and may open a screen. As a ProgressCallback it receives
 * download events and passes each one to an optional GodInfoListener. The private progress field
 * is shared state: a value strictly between 0 and 100 means a download is running and blocks
 * clicks, 100 marks the resources as ready, and 0 marks idle or failed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.AlarmSettingsActivity;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.io.File;
import java.util.List;
import java.util.Random;

public class GodInfo extends BaseResource implements ProgressCallback {
    public String godId = "";
    public String shareTitle = "";
    public String shareContent = "";
    public String wakeupText = "";
    public String shareImageRes = "";
    public String godName = "";
    public String rankChange = "";
    public String wxShareThumbRes = "";
    public String audioFilePath = "";
    public String godIntro = "";
    public String photoUrl = "";
    public String shareSource = "";
    public String lockScreenPicPath = "";
    public String wakeUpSuccPicPath = "";
    public String godHomePicPath = "";
    public int audioIndex = 0;
    public int lockScreenPicRes = -1;
    public int wakeUpSuccPicRes = -1;
    public int godHomePicRes = -1;
    public int audioResId = -1;
    public int homePicVersion = -1;
    public String audioTitle = "";
    public String likeCount = "0";
    public String playCount = "0";
    private int progress = 0;
    private GodInfoListener listener = null;

    /**
     * A null or empty path counts as missing without touching the file system.
     */
    private  boolean fileExists(String path) {
        return TextUtils.isEmpty(path) ? false : new File(path).exists();
    }

    public void setListener(GodInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete(GodInfo gi) {
        // Resetting to 0 makes isDownloading false again, so a later click rechecks the files
        // instead of being blocked.
        progress = 0;
        Logger.getInstance().log("GodInfo", "onComplete");
        if (listener != null) {
            listener.onDownloadFinished(this);
        }
    }

    @Override
    public void updateProgress(GodInfo gi, int p) {
        // For example, p = 40 makes isDownloading true, so selectGod shows the waiting toast and
        // returns until onComplete or onFail resets progress.
        progress = p;
        Logger.getInstance().log("GodInfo", "updateProgress=" + p);
        if (listener != null) {
            listener.onDownloadProgress(this,p);
        }
    }

    @Override
    public void onFail(GodInfo gi) {
        progress = 0;
        Logger.getInstance().log("GodInfo", "onFail");
        if (listener != null) {
            listener.onDownloadFailed(this);
        }
    }

    @Override
    public void onPlayStateChanged(GodInfo gi, int state) {
        Logger.getInstance().log("GodInfo", "onPlayStateChanged,state=" + state);
        if (listener != null) {
            listener.onPlaybackChanged(gi);
        }
    }

    private boolean checkLockScreenPicExists() {
        boolean isExists = fileExists(lockScreenPicPath);
        Logger.getInstance().log("GodInfo", "checkLockScreenPic," + lockScreenPicPath + "exist=" + isExists);
        return isExists;
    }

    private boolean checkGodHomePicExists() {
        boolean isExists = fileExists(godHomePicPath);
        Logger.getInstance().log("GodInfo", "checkGodHomePic," + godHomePicPath + "exist=" + isExists);
        return isExists;
    }

    private boolean checkWakeUpPicExists() {
        boolean isExists = fileExists(wakeUpSuccPicPath);
        Logger.getInstance().log("GodInfo", "checkWakeUpSuccPic," + wakeUpSuccPicPath + "exist=" + isExists);
        return isExists;
    }

    /**
     * The three picture paths are first refreshed from the stored record for godId, so files saved
     * by a download are seen. The && chain stops at the first missing resource, so hasAudioList,
     * which deletes stale audio records, runs only when all three pictures exist. The result also
     * overwrites progress with 100 or 0.
     */
    public boolean checkAllResourcesReady(Context context) {
        //先更新本地数据库过来的资源路径
        GodInfo gi = GodAudioRepository.findGod(context, godId);
        // copyPicPaths ignores null, so when no stored record exists the current paths are checked
        // unchanged.
        copyPicPaths(gi);
        boolean isReady = false;
        if (checkLockScreenPicExists()
                && checkGodHomePicExists()
                && checkWakeUpPicExists()
                && hasAudioList(context)) {
            isReady = true;
        }
        if (isReady) {
            progress = 100;
        } else {
            progress = 0;
        }
        return isReady;
    }

    public boolean isDownloading() {
        // Both 0 and 100 count as not downloading.
        return progress > 0 && progress < 100;
    }

    public boolean isSelected(Context context) {
        // An empty godId is never selected. The repository lookup runs twice: once for the null
        // check and once for the comparison.
        boolean selected = !TextUtils.isEmpty(godId)
                && GodAudioRepository.getSelectedGod(context) != null
                && godId.equals(GodAudioRepository.getSelectedGod(context).godId);
        Logger.getInstance().log("GodInfo", "id=" + godId + ";isSelected=" + selected);
        return selected;
    }

    public int getState(Context context) {
    	// While a download is running, the method returns 0 without asking DownloadManager.
    	if( isDownloading() ){
    		return 0;
    	}
        return DownloadManager.getInstance(context).getGodState(this);
    }

    private boolean hasAudioList(Context context) {
        // Records whose file is gone are deleted first, so only playable entries count toward
        // readiness.
        removeInvalidAudio(context);
        List<AudioItem> ai = getAudioList(context);
        return null != ai && !ai.isEmpty();
    }

    public void removeInvalidAudio(Context context) {
        List<AudioItem> audioList = getAudioList(context);
        if (null == audioList || audioList.isEmpty()) {
            return;
        }
        // Deletion happens in the repository, not in this in-memory list, so the loop index stays
        // valid. Callers fetch the list again afterwards.
        for (int i = 0; i < audioList.size(); i++) {
            AudioItem ai = audioList.get(i);
            if (!fileExists(ai.filePath)) {
                GodAudioRepository.deleteAudio(context, ai);
            }
        }
    }

    public List<AudioItem> getAudioList(Context context) {
        Logger.getInstance().log("GodInfo", "getAudioList:" + "\n");
        // The repository result is returned as is and may be null. The loop only logs each file
        // path.
        List<AudioItem> lst = GodAudioRepository.getAudioList(context, godId);
        if( null != lst && !lst.isEmpty() ){
	        for (int i = 0; i < lst.size(); i++) {
	            Logger.getInstance().log("GodInfo", lst.get(i).filePath + "\n");
	        }
        }
        return lst;
    }

    /**
     * Both branches save this god as selected and notify the listener. With at least one alarm, it
     * opens the god screen with god_id and reorders an existing instance to the front. With no
     * alarms, it opens alarm settings instead.
     */
    private void openGodHome(Context context){
        if (AlarmDao.hasAlarms(context.getContentResolver())) {
            GodAudioRepository.saveSelectedGod(context, this);
            notifySelected(context);
            Intent intent = new Intent(context, GodWakeYouUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("god_id",godId);
            context.startActivity(intent);

        } else {
            GodAudioRepository.saveSelectedGod(context, this);
            notifySelected(context);
            Intent intent = new Intent(context, AlarmSettingsActivity.class);
            context.startActivity(intent);
        }
    }
    public void selectGod(Context context,int fromWhere) {
    	Analytics.logEventWithParam( context , "贴心男神" ,  "男神点击量"  ,  "男神名称"  ,  this.godName );
        // While a download is running, clicks only show a toast, so a second download is never
        // started.
        if (isDownloading()) {
            ToastUtil.makeToast(context, "下载中，请稍候...", Toast.LENGTH_SHORT).show();
            return;//下载时点击不响应
        }
        // Three cases follow: resources missing, so a download starts; ready but not selected, so
        // the god is saved as selected; or already selected, so the home screen opens.
        if (!checkAllResourcesReady(context)) {
            if (listener != null) {
                listener.onDownloadStarted(this);
            }
            GodDownloader downloader = new GodDownloader(context);
            downloader.download(context, this,fromWhere);
            Analytics.logEventWithParam( context , "贴心男神" ,  "男神被下载"  ,  "男神名称"  ,  this.godName );
        } else if (!isSelected(context)) {
            GodAudioRepository.saveSelectedGod(context, this);
            notifySelected(context);
            // After a new selection, only fromWhere 3 also opens the home screen. Any other value
            // just saves the selection and notifies the listener.
            if (fromWhere == 3) {
                openGodHome(context);
                Analytics.logEventWithParam( context , "贴心男神" ,  "男神被选中"  ,  "男神名称"  ,  this.godName );
            }
        } else {
        	Analytics.logEventWithParam( context , "贴心男神" ,  "点击进入男神主页"  ,  "男神名称"  , this.godName );
            openGodHome(context);
        }
    }

    /**
     * actionCode 1 applies a random audio from god's list to this god, 2 saves the selection and 3
     * opens home. Other codes only notify the listener.
     */
    public void applyGodAudio(Context context, GodInfo god, int actionCode) {
        // Progress is set to 100 before the listener is told, so any view the listener refreshes
        // already treats this god as ready.
        progress = 100;
        if (listener != null) {
            listener.onGodUpdated(this);
        }
        switch (actionCode) {
            case 1:
            	// Audio comes from the god argument but is applied to this object.
            	List<AudioItem> aiList = god.getAudioList(context);
            	Random r = new Random();
            	// The god's audio list must be non-empty, because nextInt needs a positive bound.
            	// For a size of 3, the index is 0, 1 or 2.
            	int randomIndex = r.nextInt(aiList.size());
            	DownloadManager.getInstance(context).applyAudio(context, this, aiList.get(randomIndex));
                break;
            case 2:
            	GodAudioRepository.saveSelectedGod(context, this);
                break;
            case 3:
                openGodHome(context);
                break;
        }
        Logger.getInstance().log("GodInfo", "onComplete");
    }

    public int getProgress() {
        return progress;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Builds fixed share content for the wake-up success page. Nothing here sends it.
     */
    public ImageInfo buildSuccessShare() {
        ImageInfo shareInfo = new ImageInfo();
        shareInfo.title = "听听男神叫起床";
        shareInfo.content = "叫醒我的不是闹钟，而是男神！幸福感UP UP~详情点击:http://share.example/pages/39";
        shareInfo.targetUrl ="http://share.example/pages/39";
        shareInfo.wechatThumbRes = R.drawable.god_wx_share_thumb;
        shareInfo.imageRes = R.drawable.god_share_pic;
        shareInfo.weiboThumbRes = R.drawable.god_wb_share_thumb;
        shareInfo.imageUrl = "http://images.example/mobile/clock/god_share_pic.jpg";
        ShareSource shareSource = new ShareSource();
        shareSource.category = "贴心男神";
        shareSource.pageName = "闹钟成就页";
        shareInfo.source = shareSource;
        return shareInfo;
    }

    public ImageInfo buildWakeUpShare() {
        ImageInfo shareInfo = new ImageInfo();
        // godName is inserted into both the title and the content. An empty name leaves the
        // surrounding text joined directly.
        shareInfo.title = "在星辰，" + godName + "男神叫你起床";
        shareInfo.content = "发现在星辰竟然可以让男神" + godName + "叫我起床，再也不会迟到了！想想还有点小激动呢！详情点击：http://share.example/pages/39";
        shareInfo.targetUrl = "http://share.example/pages/39";
        shareInfo.wechatThumbRes = R.drawable.god_wx_share_thumb;
        shareInfo.imageRes = R.drawable.god_share_pic;
        shareInfo.weiboThumbRes = R.drawable.god_wb_share_thumb;
        shareInfo.imageUrl = "http://images.example/mobile/clock/god_share_pic.jpg";
        ShareSource shareSource = new ShareSource();
        shareSource.category = "贴心男神";
        shareSource.pageName = "闹钟首页";
        shareInfo.source = shareSource;
        return shareInfo;
    }

    /**
     * Only logs and tells the listener. Saving the selection is left to the caller, as in
     * selectGod and openGodHome.
     */
    public void notifySelected(Context context) {
        Logger.getInstance().log("GodInfo", "onSelected,id=" + godId);
        if (listener != null) {
            listener.onGodUpdated(this);
        }
    }

    /**
     * Only the three picture paths are copied. Audio is always read from the repository by godId.
     */
    private void copyPicPaths(GodInfo gi) {
        if (gi != null) {
            lockScreenPicPath = gi.lockScreenPicPath;
            godHomePicPath = gi.godHomePicPath;
            wakeUpSuccPicPath = gi.wakeUpSuccPicPath;
        }
    }
}
