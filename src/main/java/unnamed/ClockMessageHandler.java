/*
 * Turns messages posted to this handler into UI updates on a GodWakeYouUpActivity: setting the god
 * icon bitmap, loading the top three, starting avatar loads, and showing or hiding the bottom ad
 * area. The msg.what code selects the action, and msg.obj carries a payload whose type depends on
 * that code.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.util.ArrayList;

public class ClockMessageHandler extends Handler {

	public ClockMessageHandler(GodWakeYouUpActivity activity) {
		super();
		this.activity = activity;
	}

	final GodWakeYouUpActivity activity;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 7:
			// For code 7, msg.obj must be a Bitmap, or this cast throws ClassCastException.
			GodWakeYouUpActivity.getGodIcon(activity).setImageBitmap((Bitmap) msg.obj);
			break;
		case 8:
			GodWakeYouUpActivity.delegateLoadTop3(activity);
			break;
		case 10:
			ArrayList gods = (ArrayList) msg.obj;
			activity.startAvatarLoad(gods);
			break;
		// Codes 1 and 2 both hide the ad area.
		case 1:
			activity.findViewById(R.id.bottom_ad_layout).setVisibility(View.INVISIBLE);
			break;
		case 2:
			activity.findViewById(R.id.bottom_ad_layout).setVisibility(View.INVISIBLE);
			break;
		case 0:
			// Show the bottom ad area only when the result carries ads
			RankingResult rankingResult = (RankingResult) msg.obj;
			// A null result leaves the ad area's visibility as it was.
			if (rankingResult != null) {
				ArrayList ads = rankingResult.getItems();
				if (ads != null && !ads.isEmpty()) {
					activity.findViewById(R.id.bottom_ad_layout).setVisibility(View.VISIBLE);
					GodWakeYouUpActivity.getAdsLayout(activity).addAds(ads, "clock_page_under_ad", true);
				} else {
					activity.findViewById(R.id.bottom_ad_layout).setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

}
