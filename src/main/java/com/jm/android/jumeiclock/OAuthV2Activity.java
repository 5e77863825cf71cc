/*
 * Hosts a WebView authorization screen driven by a Handler, a WebViewClient and a token task, each
 * constructed with this activity. initViews reads the "from" and "bind" extras, configures the
 * WebView, shows the loading dialog and attaches the client before starting the token task on a
 * new thread. Only the handler is exposed through a static accessor. The static instance field
 * refers to the live activity from onCreate until onDestroy.
 */
package com.jm.android.jumeiclock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.OAuthV2Handler;
import unnamed.OAuthV2TokenTask;
import unnamed.OAuthV2WebViewClient;

public class OAuthV2Activity extends JuMeiBaseActivity {

	private WebView webView;
	private TextView backView;
	private String fromSource;
	private String bindTarget;
	private String oauthToken;
	private Handler handler = new OAuthV2Handler(this);

	public static OAuthV2Activity instance = null;

	public static String weiboApiUrl = "https://api.weibo.com/2/";
	public static String qzoneRequestTokenUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_request_token";
	public static String qzoneAuthorizeUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_authorize";
	public static String qzoneTokenUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_token";
	public static String qzoneAuthenticateUrl = "http://openapi.qzone.qq.com/oauth/qzoneoauth_authenticate";

	public static Handler getHandler(OAuthV2Activity activity) {
		return activity.handler;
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
		// Assigned before super.onCreate, so it is non-null for everything the base class's
		// onCreate runs.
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

		// If one of these calls throws a RuntimeException, the settings after it are skipped, but
		// the exception is only printed and setup below continues.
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
		webView.setWebViewClient(new OAuthV2WebViewClient(this));
		startTokenTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * A plain thread is not tied to the activity lifecycle, so the task keeps running even if the
	 * screen has already finished.
	 */
	private void startTokenTask() {
		new Thread(new OAuthV2TokenTask(this)).start();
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
