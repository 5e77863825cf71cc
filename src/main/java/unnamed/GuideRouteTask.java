package unnamed;

import android.content.Intent;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiProject;
import com.jm.android.jumeiclock.app.GuidePageActivity;

class GuideRouteTask
        implements Runnable {

    GuideRouteTask(SplashLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String v = UserManager.getInstance(this.owner.activity.getApplicationContext()).getVersion();
        // Any stored version other than "1.0", null included, opens the guide pages. Calling
        // equals on the literal avoids a null dereference.
        if (!"1.0".equals(v)) {
            Intent it;
            it = new Intent(this.owner.activity, GuidePageActivity.class);
            this.owner.activity.startActivity(it);
            this.owner.activity.finish();
            // The transition is set right after startActivity and finish, so it applies to this
            // switch.
            this.owner.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            JuMeiProject.navigateToHome(this.owner.activity);
        }
    }


    final SplashLauncher owner;
}
