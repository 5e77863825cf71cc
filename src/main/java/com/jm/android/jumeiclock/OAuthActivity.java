/*
 * Runs a WebView authorization screen whose work is done by three objects built with this
 * activity: a Handler, a WebViewClient and a token task. initViews configures the WebView, shows
 * the loading dialog and attaches the client, and only then starts the token task on a new thread,
 * so the dialog is already up when background work begins. The token lives in a private field that
 * static accessors read and write. A static instance field points at the live activity from
 * onCreate until onDestroy.
 */
package com.jm.android.jumeiclock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.OAuthHandler;
import unnamed.OAuthTokenTask;
import unnamed.OAuthWebViewClient;

public class OAuthActivity extends JuMeiBaseActivity {

	private WebView webView;
	private TextView backView;
	private String fromSource;
	private String bindTarget;
	private String oauthToken;
	/**
	 * Built during field initialization with a reference to this activity; code outside the class
	 * reaches it only through getHandler.
	 */
	private Handler handler = new OAuthHandler(this);

	/**
	 * Set before super.onCreate, so it is already non-null while the base class's onCreate runs,
	 * and set back to null after super.onDestroy.
	 */
	public static OAuthActivity instance = null;

	public static String weiboApiUrl = "https://api.weibo.com/2/";
	public static String qzoneRequestTokenUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_request_token";
	public static String qzoneAuthorizeUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_authorize";
	public static String qzoneTokenUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_token";
	public static String qzoneAuthenticateUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_authenticate";

	public static Handler getHandler(OAuthActivity activity) {
		return activity.handler;
	}

	/**
	 * These static accessors take the activity as an argument, which lets code outside this class
	 * read and replace the private token.
	 */
	public static String getOauthToken(OAuthActivity activity) {
		return activity.oauthToken;
	}

	public static void setOauthToken(OAuthActivity activity, String token) {
		activity.oauthToken = token;
	}

	@Override
	public int getLayoutId() {
		return R.layout.oauth_layout;
	}

	@Override
	public int getCurrentTabId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		webView = (WebView) findViewById(R.id.webView);
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		fromSource = getIntent().getStringExtra("from");
		bindTarget = getIntent().getStringExtra("bind");

		// A RuntimeException from any of these calls skips the remaining settings but is only
		// printed, so the loading dialog, the client and the token task below still start.
		try {
			webView.clearCache(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setSupportZoom(true);
			webView.setHorizontalScrollBarEnabled(false);// 水平不显示
			webView.setHorizontalScrollbarOverlay(true); // 滚动条不会增大多网页区域
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条为覆盖模式

			webView.getSettings().setBuiltInZoomControls(true);

		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		showLoadingDialog();
		webView.setWebViewClient(new OAuthWebViewClient(this));
		startTokenTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void startTokenTask() {
		new Thread(new OAuthTokenTask(this)).start();
	}

	@Override
	protected void onTabChanged(int id) {
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
