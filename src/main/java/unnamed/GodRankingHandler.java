/*
 * Updates GodRankingActivity from messages delivered to this handler. Every message first hides
 * the progress indicator. msg.what then selects the action, and msg.obj carries a payload whose
 * type depends on the code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;

import java.util.ArrayList;

public class GodRankingHandler extends Handler {
    final GodRankingActivity act;

    public GodRankingHandler(GodRankingActivity activity) {
        this.act = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress indicator is hidden for every message, including codes that no case
        // handles.
        GodRankingActivity.delegateHideProgress(act);
        String error = "";
        switch (msg.what) {
            // Codes 1 and 2 both carry a String error. An empty value or the literal text "null"
            // is treated as no message, so no toast appears.
            case 1:
                error = (String) msg.obj;
                if (!TextUtils.isEmpty(error) && !"null".equals(error)) {
                    ToastUtil.makeToast(act, error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                // Code 0 carries the ranking list of GodInfo shown by the activity.
                ArrayList<GodInfo> ranking = (ArrayList<GodInfo>) msg.obj;
                act.showRanking(ranking);
                break;
            case 4:
                ToastUtil.makeToast(act, "未找到男神数据，请稍后再试", Toast.LENGTH_SHORT ).show();
                break;
            case 3:
                // Code 3 carries a list of gods whose avatars the activity starts loading.
                ArrayList<GodInfo> gods = (ArrayList<GodInfo>) msg.obj;
                act.startAvatarLoad(gods);
                break;
            case 2:
                error = (String) msg.obj;
                if (!TextUtils.isEmpty(error) && !"null".equals(error)) {
                    ToastUtil.makeToast(act, error, Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
            	// Code 5 carries the ad result. A null result leaves the ads layout unchanged, an
            	// empty item list hides it, and any items make it visible and add them.
            	RankingResult result = (RankingResult)msg.obj;
            	if( result != null ){
            		ArrayList list = result.getItems();
            		if( list != null && !list.isEmpty()){
            			GodRankingActivity.getAdsLayout(act).setVisibility(View.VISIBLE);
            			GodRankingActivity.getAdsLayout(act).addAds(list, "clock_list_top" );
            		}else{
            			GodRankingActivity.getAdsLayout(act).setVisibility( View.GONE );
            		}
            	}
            	break;
            case 6:
            // Codes 6 and 7 both hide the ads layout.
            case 7:
            	GodRankingActivity.getAdsLayout(act).setVisibility( View.GONE );
            	break;
            case 8:
            	// Code 8 carries the next page. Non-empty items are appended, and an empty page
            	// shows the footer image instead. A null result or a missing adapter does nothing.
            	RankingResult moreResult = (RankingResult)msg.obj;
            	if( moreResult != null ){
            		ArrayList moreItems = moreResult.getItems();
            		if( GodRankingActivity.getAdapter(act) != null && moreItems != null && !moreItems.isEmpty()){
            			GodRankingActivity.getAdapter(act).addItems(moreItems);
            		}else if( GodRankingActivity.getAdapter(act) != null ){
            			GodRankingActivity.getAdapter(act).showFooterImage(R.drawable.mianzeshengming);
            		}
            	}
            	break;
            case 9:
            // Codes 9 and 10 show only the footer image, and only if the adapter exists.
            case 10:
            	if( GodRankingActivity.getAdapter(act) != null ){
        			GodRankingActivity.getAdapter(act).showFooterImage(R.drawable.mianzeshengming);
        		}
            	break;
        }
    }
}
