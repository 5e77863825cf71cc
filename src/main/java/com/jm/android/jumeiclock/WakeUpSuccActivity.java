/*
 * Screen that starts a head-shake animation on the god image, an endless rotation on the shining
 * image and a sound when created. It also starts two background threads, one for the current god's
 * info and one for an upgrade check. Listeners and tasks are built with this activity, and outside
 * code reaches its private image and handler through the static getters. The public methods
 * loadShareInfo, showPrizeDialog and updateRankInfo accept share, prize and rank data. The Back
 * key returns to GodWakeYouUpActivity with the ring_times extra.
 */
package com.jm.android.jumeiclock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;
import com.jm.android.jumeiclock.app.ClockBaseActivity;

import unnamed.BackClickListener;
import unnamed.DoCheckUpgradeTask;
import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.ImageInfo;
import unnamed.LoadGodTask;
import unnamed.LoadShareInfoTask;
import unnamed.PrizeDialogListener;
import unnamed.RankClickListener;
import unnamed.ShakeAnimationListener;
import unnamed.ShareClickListener;
import unnamed.WakeUpCountInfo;
import unnamed.WakeUpHandler;
import unnamed.Analytics;
import unnamed.NetworkStateUtils;
import unnamed.Logger;
import unnamed.SoundPlayer;
import unnamed.TwoButtonDialog;

public class WakeUpSuccActivity extends ClockBaseActivity {

	private ImageView godImage;
	private View bottomLayout;
	private View prizeCupImage;
	private TextView godRankText;
	private TextView fansRankText;
	private TextView godWakeupNumText;
	
	/**
	 * Other classes reach this handler only through the static getHandler.
	 */
	private Handler handler = new WakeUpHandler(this);
	
	/**
	 * These static accessors take the activity as a parameter and hand its private god image and
	 * handler to outside classes.
	 */
	public static ImageView getGodImage(WakeUpSuccActivity act){
		return act.godImage;
	}
	
	public static Handler getHandler(WakeUpSuccActivity act) {
		return act.handler;
	}

	// 参数为true时隐藏底部布局和奖杯图片
	private void setBottomHidden(boolean hidden){
		if(hidden){
			bottomLayout.setVisibility(View.GONE);
			prizeCupImage.setVisibility(View.GONE);
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
			prizeCupImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * When the network is off, setNetworkMethod is called first, but the upgrade thread starts
	 * either way.
	 */
	private void doCheckUpgrade() {
		if (!NetworkStateUtils.isOpenNet(this)) {
			NetworkStateUtils.setNetworkMethod(this);
		}
		// 启动后台线程检查升级
		new Thread(new DoCheckUpgradeTask(this)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onEvent(this, "贴心男神", "成就页面pv");
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wakeup_succ);
		ImageView shiningImage = (ImageView) findViewById(R.id.shining_imgv);
		godImage = (ImageView) findViewById(R.id.wake_up_succ_god_imgv);
		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.god_shake_head_anim);

		shakeAnim.setAnimationListener(new ShakeAnimationListener(this));

		godImage.startAnimation(shakeAnim);

		loadGodInfo();
		doCheckUpgrade();

		// Rotates about the view's own centre, one turn per 5000 ms. The linear interpolator keeps
		// the speed constant, and Animation.INFINITE loops it forever.
		Animation rotateAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(5000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(new LinearInterpolator());
		shiningImage.setAnimation(rotateAnim);
		rotateAnim.startNow();

		findViewById(R.id.share_tv).setOnClickListener(
				new ShareClickListener(this));
		findViewById(R.id.back_tv).setOnClickListener(
				new BackClickListener(this));

		// updateRankInfo and setBottomHidden use these views.
		bottomLayout = findViewById(R.id.bottom_layout);
		prizeCupImage = findViewById(R.id.prize_cup_imgv);// 出提示奖品的图片
		godRankText = (TextView)findViewById(R.id.god_rank_tv);
		fansRankText = (TextView)findViewById(R.id.fans_rank_tv_wus);
		godWakeupNumText = (TextView)findViewById(R.id.god_wakeup_num_tv);
		View rankBtn = findViewById(R.id.rank_btn_wakeup_succ);
		rankBtn.setOnClickListener(new RankClickListener(this));
		
		SoundPlayer.getInstance(this).playSound(R.raw.wake_up_succ_audio);
	}

	/**
	 * The god id and its info are read on the calling thread. Only LoadGodTask runs on the new
	 * thread.
	 */
	private void loadGodInfo() {
		// 取当前男神信息并在后台线程中加载
		String godId = GodAudioRepository.getCurrentGodId(this);
		GodInfo god = GodAudioRepository.getGodInfo(this, godId);

		new Thread(new LoadGodTask(this, god)).start();
	}

	@Override
	protected void onDestroy() {
		// GodAudioRepository is closed before super.onDestroy runs.
		GodAudioRepository.close(this);

		super.onDestroy();
	}

	/**
	 * Null data, or data whose prizeMessage and prizeInfo are both empty or null, is logged under
	 * tag MWP and shows nothing. Otherwise the dialog text is prizeMessage, which can be empty
	 * when only prizeInfo is set.
	 */
	public void showPrizeDialog(WakeUpCountInfo wakeUpCountData) {
		// 如果两项奖品信息都为空，则不显示弹窗
		if (wakeUpCountData == null
				|| (TextUtils.isEmpty(wakeUpCountData.prizeMessage) && TextUtils
						.isEmpty(wakeUpCountData.prizeInfo))) {
			Logger.getInstance().log("MWP", "wakeUpCountData=" + wakeUpCountData);
			return;
		}

		// Only the 查看奖品 button gets a listener. The second button has empty text and a null
		// listener.
		new TwoButtonDialog(this, "小美提示", wakeUpCountData.prizeMessage, "查看奖品",
				new PrizeDialogListener(this, wakeUpCountData), "", null)
				.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back passes the ring_times extra, or 0 if absent, to GodWakeYouUpActivity.
		// REORDER_TO_FRONT brings an existing instance of that activity forward, and this screen
		// then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, GodWakeYouUpActivity.class);
			int ringTimes = getIntent().getIntExtra("ring_times", 0);
			intent.putExtra("ring_times", ringTimes);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	public void loadShareInfo(ImageInfo shareGod) {
		// The share thread starts only when the network is open and shareGod is non-null.
		// Otherwise setNetworkMethod is called, even when only shareGod is null.
		if (NetworkStateUtils.isOpenNet(this) && shareGod != null) {

			new Thread(new LoadShareInfoTask(this, shareGod)).start();
		} else {
			NetworkStateUtils.setNetworkMethod(this);
		}
	}

	
	public void updateRankInfo(WakeUpCountInfo wakeUpData){
		// Null data hides the bottom layout and the prize cup. Otherwise both are shown and the
		// god rank, wake-up count and fans rank texts are filled.
		if(wakeUpData == null){
			setBottomHidden(true);
		}else{
			setBottomHidden(false);
			godRankText.setText(wakeUpData.godRank);
			godWakeupNumText.setText(wakeUpData.wakeUpCount);
			fansRankText.setText(wakeUpData.fansRank);
		}
	}
}
