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
        String version = UserManager.getInstance(this.owner.activity.getApplicationContext()).getGuideVersion();
        // Any stored version other than GUIDE_VERSION, null included, opens the guide pages.
        // Calling equals on the constant avoids a null dereference.
        if (!UserManager.GUIDE_VERSION.equals(version)) {
            Intent intent = new Intent(this.owner.activity, GuidePageActivity.class);
            this.owner.activity.startActivity(intent);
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
