/*
 * Composes and sends a goods share to one of two microblog services, chosen by the shareType
 * carried in the GoodsShareData passed in the "data" extra: "1" uses the Sina path and "2" the QQ
 * path. The release button copies the edited text into shareContent and then sends it only if
 * checkAccountBound passes; otherwise a bind prompt is shown. After binding finishes,
 * onWeiboDialogComplete or onActivityResult resumes the share. The Sina path posts through
 * WeiboShareManager on the calling thread, while the QQ path shows a progress dialog and runs
 * QqShareTask on a new thread. Static accessors expose private state to the helper classes.
 */
package com.jm.android.jumeiclock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.BindQqClickListener;
import unnamed.BindSinaClickListener;
import unnamed.DelayedSinaShareTask;
import unnamed.GoodsIconLoadTask;
import unnamed.GoodsShareData;
import unnamed.Logger;
import unnamed.NetworkStateUtils;
import unnamed.QqShareTask;
import unnamed.ShareCallback;
import unnamed.ShareDialogHandler;
import unnamed.ShareResultHandler;
import unnamed.SinaShareTextListener;
import unnamed.SinaShareTextOnlyListener;
import unnamed.SinaShareWithImageListener;
import unnamed.WeiboPrefsHelper;
import unnamed.WeiboShareManager;

public class ShareGoodsInfoActivity extends JuMeiBaseActivity implements
		ShareCallback {

	private Context context;
	private TextView leftButton;
	private TextView releaseButton;
	private LinearLayout bottomLayout;
	private EditText contentEdit;
	private String goodsUrl;
	private SharedPreferences weiboPrefs;
	private String goodsDescription;
	private ImageView goodsIcon;

	private String shareType;
	private String shareContent;
	public String tencentSavePath = "/mnt/sdcard/tencent/";
	private String imageUrl;
	private String imageLocalPath = "";
	private boolean sendEnabled = true;
	private String sinaAccessToken;

	private TextView titleView;

	private GoodsShareData goodsData;

	/**
	 * Used only to post the deferred Sina share from onWeiboDialogComplete.
	 */
	private Handler delayHandler = new ShareResultHandler(this);

	public Handler shareHandler = new ShareDialogHandler(this);

	/**
	 * These static accessors let code outside this class trigger the Sina share and read the
	 * private content, goods URL and icon view.
	 */
	public static void callShareToSina(ShareGoodsInfoActivity activity) {
		activity.shareToSina();
	}

	public static String getShareContent(ShareGoodsInfoActivity activity) {
		return activity.shareContent;
	}

	public static String getGoodsUrl(ShareGoodsInfoActivity activity) {
		return activity.goodsUrl;
	}

	public static ImageView getGoodsIcon(ShareGoodsInfoActivity activity) {
		return activity.goodsIcon;
	}

	@Override
	public int getLayoutId() {
		return R.layout.share_goods_layout;
	}

	@Override
	public int getCurrentTabId() {
		return R.id.more;
	}

	@Override
	public void initViews() {
		this.titleView = (TextView) findViewById(R.id.title);
		this.leftButton = (TextView) findViewById(R.id.left_bt);
		this.bottomLayout = (LinearLayout) findViewById(R.id.buttom);
		this.releaseButton = (TextView) findViewById(R.id.release);
		this.contentEdit = (EditText) findViewById(R.id.share_content);
		this.bottomLayout.setVisibility(View.GONE);
		this.leftButton.setOnClickListener(this);
		this.releaseButton.setOnClickListener(this);
		this.goodsIcon = (ImageView) findViewById(R.id.goods_icon);
		// Without a "data" extra, shareType stays null, so checkAccountBound always fails and the
		// release button never shares.
		this.goodsData = (GoodsShareData) getIntent().getSerializableExtra(
				"data");
		if (goodsData != null) {
			this.shareType = goodsData.getShareType();
			this.goodsDescription = goodsData.getDescription();
			this.goodsUrl = goodsData.getGoodsUrl();
			if (shareType != null) {
				// Any non-null type other than "1" gets the Tencent title, but only "1" and "2"
				// pass checkAccountBound.
				if ("1".equals(shareType)) {
					this.titleView.setText("新浪微博分享");
				} else {
					this.titleView.setText("腾讯微博分享");
				}
			}
			if (goodsDescription != null) {
				contentEdit.setText(goodsDescription);
			}
		}
	}

	@Override
	protected void onTabChanged(int id) {
		switch (id) {
		case R.id.left_bt:
			finish();
			break;
		case R.id.release:
			// The text is stored before the bind check, so shareToSina sends this stored text when
			// binding is later completed through the callbacks.
			this.shareContent = contentEdit.getText().toString();
			if (checkAccountBound()) {
				if (shareType != null) {
					if ("1".equals(shareType)) {
						shareToSina();
					} else if ("2".equals(shareType)) {
						shareToQq();
					}
				}
			}
		}
	}

	private void shareToSina() {
		// Binding is checked again here, so a call that reaches this method through
		// callShareToSina without an earlier check still gets the bind prompt.
		if (!NetworkStateUtils.isConnected(this)) {
			NetworkStateUtils.showNetworkError(this);
		} else {
			if (checkAccountBound()) {
				showLoadingDialog();
				// The goods URL is passed as the image address.
				sendWeiboWithImage(goodsUrl, shareContent);
			}
		}
	}

	private void shareToQq() {
		if (!NetworkStateUtils.isConnected(this)) {
			NetworkStateUtils.showNetworkError(this);
		} else {
			// The progress dialog is shown before the thread starts, and the share itself runs on
			// that thread.
			showProgressDialog("正在分享，请稍候...");
			new Thread(new QqShareTask(this)).start();
		}
	}

	private void sendWeiboWithImage(final String imageUrl, final String content) {
		// Uses the context set in onCreate. If the stored token is empty, the method returns
		// without sharing.
		WeiboPrefsHelper prefsHelper = WeiboPrefsHelper.getInstance(context);
		String accessToken = prefsHelper.getString("SINA_ACCESS_TOKEN", "");
		if (TextUtils.isEmpty(accessToken)) {
		} else {
			// A non-empty, valid URL gets the image listener. A non-empty string that fails
			// URLUtil.isValidUrl makes the same call with the text listener. An empty string uses
			// the shorter overload with the text-only listener.
			if (!TextUtils.isEmpty(imageUrl) && URLUtil.isValidUrl(imageUrl)) {
				// 发送带图片的微博
				WeiboShareManager.getInstance(context).share(content, imageUrl,
						"", "", new SinaShareWithImageListener(this));
			} else if (!TextUtils.isEmpty(imageUrl)) {
				WeiboShareManager.getInstance(context).share(content, imageUrl,
						"", "", new SinaShareTextListener(this));
			} else {
				WeiboShareManager.getInstance(context).share(content, "", "",
						new SinaShareTextOnlyListener(this));
			}
		}
	}

	/**
	 * Returns true only when shareType is "1" or "2" and the matching account is logged in. For a
	 * missing login it shows a prompt whose confirm button uses the matching bind listener and
	 * whose cancel button has no listener.
	 */
	public boolean checkAccountBound() {
		boolean bound = true;
		if (shareType != null) {
			if ("1".equals(shareType)) {
				if (!isSinaLoggedIn(this)) {
					showDialog(this, "小美提示", "请先绑定一个新浪微博", "确定",
							new BindSinaClickListener(this), "取消", null);
					bound = false;
				}
			} else if ("2".equals(shareType)) {
				if (!isQqLoggedIn(this)) {
					showDialog(this, "小美提示", "请先绑定一个腾讯微博", "确定",
							new BindQqClickListener(this), "取消", null);
					bound = false;
				}
			} else {
				// A type other than "1" or "2" fails without showing any dialog.
				bound = false;
			}
		} else {
			bound = false;
		}
		return bound;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A remote icon is used only for non-Sina shares; otherwise a resource icon if
		// iconResCount > 0, else a background load when goodsUrl is non-empty. Both addresses load
		// in the background. This runs on every resume.
		if (goodsData != null && !TextUtils.isEmpty(goodsData.iconUrl)
				&& !("1".equals(shareType))) {
			new GoodsIconLoadTask(this, goodsData.iconUrl).start();
		} else {
			if (goodsData != null && goodsData.iconResCount > 0) {
				goodsIcon.setImageResource(goodsData.iconResId);
			} else if (goodsUrl != null && !goodsUrl.equals("")) {
				new GoodsIconLoadTask(this).start();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads sinaAccessToken on every start. sendWeiboWithImage does not use this field; it
		// reads the token through WeiboPrefsHelper.
		weiboPrefs = getSharedPreferences("weibo", Context.MODE_APPEND);
		sinaAccessToken = weiboPrefs.getString("SINA_ACCESS_TOKEN", "");
	}

	@Override
	public void onWeiboDialogCancel() {
		Logger.getInstance().log("ShareGoodsInfoActivity",
				"onWeiboDialogCancel");
	}

	@Override
	public void onWeiboDialogComplete() {
		// sinaAccessToken is refreshed before either share path runs.
		weiboPrefs = this.getSharedPreferences("weibo", Context.MODE_APPEND);
		sinaAccessToken = weiboPrefs.getString("SINA_ACCESS_TOKEN", "");
		if (shareType != null) {
			if ("1".equals(shareType)) {
				// For Sina the share is deferred 1000 ms via delayHandler and skips the checkAccountBound
				// used for QQ.
				delayHandler.postDelayed(new DelayedSinaShareTask(this), 1000);
			} else if (checkAccountBound()) {
				if ("2".equals(shareType)) {
					shareToQq();
					Logger.getInstance().log("ShareGoodsInfoActivity",
							"onWeiboDialogComplete---qqSendWeibo");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20999:
			Logger.getInstance().log("ShareGoodsInfoActivity",
					"requestCode == BIND_QQ_WEIBO_REQUESTCODE");
			// Only a resultCode of 0 continues. Binding is checked again before sharing, so if the
			// account is still unbound the prompt appears again.
			if (resultCode == 0) {
				if (checkAccountBound()) {
					if (shareType != null) {
						if ("1".equals(shareType)) {
							shareToSina();
							Logger.getInstance().log("ShareGoodsInfoActivity",
									"onActivityResult---sinaSendWeiboInThread");
						} else if ("2".equals(shareType)) {
							shareToQq();
							Logger.getInstance().log("ShareGoodsInfoActivity",
									"onActivityResult---qqSendWeibo");
						}
					}
				}
			}
			break;
		case 32973:
			Logger.getInstance().log("ShareGoodsInfoActivity",
					"requestCode == 32973,authCallBack!!");
			// All handling for this request code is passed to WeiboShareManager.
			WeiboShareManager.getInstance(this).handleActivityResult(
					requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}
}
