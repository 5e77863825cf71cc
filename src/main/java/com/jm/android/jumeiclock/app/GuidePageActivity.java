/*
 * First-run guide screen that shows one inflated page in a ViewPager. onCreate logs whether a user
 * name exists and marks the guide as shown. It then decides whether the bind checkbox is shown and
 * checked, and records an analytics event for that choice. BindCheckListener and
 * EnterJumeiListener receive this activity, and the static getBindCheckBox and callEnterNextPage
 * let outside code read the checkbox and trigger enterNextPage. enterNextPage picks the next
 * screen by whether a god id is already selected, then finishes this activity.
 */
package com.jm.android.jumeiclock.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiApplication;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppInstallChecker;
import unnamed.BindCheckListener;
import unnamed.DisplayUtil;
import unnamed.EnterJumeiListener;
import unnamed.GodAudioRepository;
import unnamed.GuidePagerAdapter;
import unnamed.Logger;
import unnamed.UserManager;

public class GuidePageActivity extends Activity {
    private ViewPager viewPager;
    private List<View> pages;
    private View guideView;
    private CheckBox bindCheckBox;

    private GuidePagerAdapter pagerAdapter;
    private final String logTag = "DownAppGuidePageActivity";

    public static CheckBox getBindCheckBox(GuidePageActivity activity) {
        return activity.bindCheckBox;
    }

    public static void callEnterNextPage(GuidePageActivity activity) {
        activity.enterNextPage();
    }

    private void enterNextPage() {
        // With a selected id the user goes to GodWakeYouUpActivity, otherwise to
        // GodRankingActivity. Both get flag_from_gdp=true and REORDER_TO_FRONT, so an existing
        // instance is brought forward instead of created again.
        if (!TextUtils.isEmpty(GodAudioRepository.getSelectedGodId(this))) {
            Intent intent = new Intent(this, GodWakeYouUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("flag_from_gdp", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, GodRankingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("flag_from_gdp", true);
            startActivity(intent);
        }
        finish();
        // Called after both startActivity and finish, so this one transition covers the switch
        // between the two screens.
        overridePendingTransition(R.anim.right_in
                , R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.trackPageView(this, "贴心男神", "新手引导页pv");

        // Must come before setContentView, because requestWindowFeature throws once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_guide);

        String username = UserManager.getInstance(this).getUserName();
        if (TextUtils.isEmpty(username)) {
            Logger.getInstance().log(logTag, "当前用户是新用户");
        } else {
            Logger.getInstance().log(logTag, "当前用户是老用户");
        }
        viewPager = (ViewPager) this.findViewById(R.id.startapp_layout);
        // Marked as soon as the screen is created, before the user does anything on it.
        UserManager.getInstance(this).markGuideShown();
        LayoutInflater inflater = this.getLayoutInflater();
        pages = new ArrayList<View>();

        guideView = inflater.inflate(
                R.layout.alarmclock_guide_layout, null);
        bindCheckBox = (CheckBox) guideView.findViewById(R.id.bind_checkbox);
        bindCheckBox.setOnCheckedChangeListener(new BindCheckListener(this));
        TextView enterJumeiTextView = (TextView) guideView.findViewById(R.id.enter_jumei);
        // The checkbox is visible and pre-checked only when no install is pending, the package is
        // absent and DisplayUtil.isSupported is true. The other three paths hide it and log the
        // same label text, including the unsupported-display path.
        if (!JuMeiApplication.isJumeiInstallPending) {
            if (AppInstallChecker.isAppInstalled(this, "com.jm.android.jumei")) {
                bindCheckBox.setVisibility(View.GONE);
                Analytics.trackEvent(this,
                        "贴心男神", "新手引导页",
                        "安装聚美优品复选框",
                        "正在静默安装聚美优品App或已存在聚美，隐藏复选框");
            } else {
                if (DisplayUtil.isSupported(this)) {
                    bindCheckBox.setVisibility(View.VISIBLE);
                    bindCheckBox.setChecked(true);
                    Analytics.trackEvent(this,
                            "贴心男神", "新手引导页",
                            "安装聚美优品复选框",
                            "未安装聚美，复选框默认勾选");
                } else {
                    bindCheckBox.setVisibility(View.GONE);
                    Analytics.trackEvent(this,
                            "贴心男神", "新手引导页",
                            "安装聚美优品复选框",
                            "正在静默安装聚美优品App或已存在聚美，隐藏复选框");
                }
            }
        } else {
            bindCheckBox.setVisibility(View.GONE);
            Analytics.trackEvent(this,
                    "贴心男神", "新手引导页",
                    "安装聚美优品复选框",
                    "正在静默安装聚美优品App或已存在聚美，隐藏复选框");
        }
        enterJumeiTextView.setOnClickListener(new EnterJumeiListener(this));
        pages.add(guideView);

        // The adapter holds only guideView, so the pager has a single page.
        pagerAdapter = new GuidePagerAdapter(pages);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }
}
