/*
 * Runs first-start setup. It adds a launcher shortcut for this app, waits one second, and adds a
 * second shortcut only when "com.jm.android.jumei" is not installed and DisplayUtil.isEnabled
 * returns true. Finally it marks the project's first start as done.
 */
package unnamed;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiProject;

public class StartupTask implements Runnable {

    final JuMeiProject project;


    public StartupTask(JuMeiProject project) {
        this.project = project;
    }


    @Override
    public void run() {
        AppInstallChecker.addShortcut(project,
                JuMeiProject.class, project.getString(R.string.app_name),
                R.drawable.icon);

        try {
            // This blocks the thread that runs the task for a second. An interruption is only
            // logged, and the remaining steps still run.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        boolean jmappInstalled = AppInstallChecker.isInstalled(project, "com.jm.android.jumei");
        if (!jmappInstalled && DisplayUtil.isEnabled(project)) {
            AppInstallChecker.addShortcut(project,
                    "示例商城", R.drawable.iconjm);
        }


        // The flag is set whether or not the second shortcut was added.
        project.isFirstStartDone = true;

    }
}
