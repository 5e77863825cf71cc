/*
 * Reports each toggle of the guide checkbox to Analytics, with a parameter recording whether it
 * was checked or unchecked.
 */
package unnamed;

import android.widget.CompoundButton;

import com.jm.android.jumeiclock.app.GuidePageActivity;

/**
 * Counts the guide checkbox's changes; its state is read when the user enters.
 */
public class BindCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final GuidePageActivity activity;

    public BindCheckListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Analytics.trackEvent(activity, "贴心男神", "新手引导页", "安装商城复选框", isChecked ? "勾选" : "取消勾选");
    }
}
