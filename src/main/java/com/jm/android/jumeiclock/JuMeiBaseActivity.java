/*
 * Abstract screen base that overrides ShoppingBaseActivity's hooks with the tab and cart resource
 * ids and the tab target classes. It calls the subclass's initViews once super.onCreate has run.
 * It also keeps one reusable progress dialog, opens two-button dialogs, and reads the weibo tokens
 * held by WeiboPrefsHelper to tell whether a login is stored.
 */
package com.jm.android.jumeiclock;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.android.jumeicliocks.R;

import unnamed.DialogButtonListener;
import unnamed.TwoButtonDialog;
import unnamed.WeiboPrefsHelper;

/**
 * Base of the web, share and OAuth screens: the tab bar of ShoppingBaseActivity plus the loading
 * and two-button dialogs and the stored weibo logins.
 */
public abstract class JuMeiBaseActivity extends ShoppingBaseActivity {

	public String pageUrl;

	private ProgressDialog loadingDialog;

	public void setPageUrl(String value) {
		pageUrl = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass's views are looked up once the base has set the layout and the tabs.
		initViews();
	}

	public abstract void initViews();

	@Override
	public void initData() {
		indexTabId = R.id.index;
		searchTabId = R.id.search;
		categoryTabId = R.id.category;
		shopcarTabId = R.id.shopcar;
		moreTabId = R.id.more;
		cartIconId = R.id.shopcar_num;
		cartIconRes = R.drawable.shopcar_num_bg;
		cartIconResAlt = R.drawable.shopcar_num_bg_wide;
	}

	@Override
	public void initModules() {
		// These screens stand alone: a tap on any tab stays on the current screen.
		indexActivityClass = getClass();
		searchActivityClass = getClass();
		categoryActivityClass = getClass();
		shopcarActivityClass = getClass();
		moreActivityClass = getClass();
	}

	@Override
	public int getCurrentTabId() {
		// No tab is selected unless the screen names one.
		return 0;
	}

	public void showLoadingDialog() {
		showProgressDialog("正在加载，请稍候...");
	}

	public void showProgressDialog(String message) {
		// One dialog is created lazily and reused, so repeated calls change the message of the
		// same window rather than stacking new ones.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	public void dismissLoading() {
		// Does nothing when no dialog was ever made or when it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void showDialog(Context context, String title, String message, String leftText,
			DialogButtonListener leftListener, String rightText, DialogButtonListener rightListener) {
		// Builds a new dialog on every call and passes the listeners through unchanged to the left
		// and right buttons.
		new TwoButtonDialog(context, title, message, leftText, leftListener, rightText,
				rightListener).show();
	}

	public boolean isSinaLoggedIn(Context context) {
		// Logged in means a non-empty stored token. A missing key reads as the empty default and
		// so counts as logged out.
		return WeiboPrefsHelper.getInstance(context).getString("SINA_ACCESS_TOKEN", "").length() > 0;
	}

	public boolean isQqLoggedIn(Context context) {
		return WeiboPrefsHelper.getInstance(context).getString("QQ_ACCESS_TOKEN", "").length() > 0;
	}
}
