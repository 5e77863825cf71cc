/*
 * Opens JuMeiHlpActivity from the god list, with the adapter's activity as both context and
 * starter. The label extra mobile_app_user_terms selects the terms page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.jm.android.jumeiclock.app.JuMeiHlpActivity;

/**
 * The disclaimer under the last god: opens the user terms.
 */
public class DisclaimerClickListener implements View.OnClickListener {
    final GodListAdapter adapter;

    public DisclaimerClickListener(GodListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, JuMeiHlpActivity.class);
        intent.putExtra("label", "mobile_app_user_terms");
        adapter.activity.startActivity(intent);
    }
}
