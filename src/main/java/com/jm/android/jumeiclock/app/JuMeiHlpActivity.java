/*
 * Shows the bundled user agreement in a WebView. Its @Override hooks give JuMeiBaseActivity the
 * layout id, the current tab id, the view setup and the click handling. initViews reads the asset
 * mzsm_uft8.xml line by line into one string and loads it as HTML. activityStopped follows the
 * lifecycle and can be read through the static isActivityStopped. The static helpConfig and the
 * other static accessors let outside classes reach this activity's state.
 */
package com.jm.android.jumeiclock.app;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.JuMeiBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.HelpConfig;
import unnamed.HelpHandler;

/**
 * 使用说明界面的Activity
 */
public class JuMeiHlpActivity extends JuMeiBaseActivity {
    private WebView helpWebView;
    private TextView leftButton, titleView, versionView, testVersionView;
    /**
     * False after onStart and true after onStop or onDestroy.
     */
    private boolean activityStopped;
    private final String logTag = "JuMeiHelpActivity";
    /**
     * A single instance shared by all instances of this activity.
     */
    private static HelpConfig helpConfig = new HelpConfig();
    private Handler handler = new HelpHandler(this);

    public static HelpConfig getHelpConfig() {
        return helpConfig;
    }

    public static WebView setHelpWebView(JuMeiHlpActivity activity, WebView helpWebView) {
        activity.helpWebView = helpWebView;
        return helpWebView;
    }

    public static boolean isActivityStopped(JuMeiHlpActivity activity) {
        return activity.activityStopped;
    }

    public static WebView getHelpWebView(JuMeiHlpActivity activity) {
        return activity.helpWebView;
    }

    public static String getPageUrl(JuMeiHlpActivity activity) {
        return activity.pageUrl;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        activityStopped = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        activityStopped = true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStopped = true;
    }

    @Override
    public void initViews() {
        leftButton = (TextView) findViewById(R.id.left_bt);
        // The click goes to this activity; onTabChanged finishes it for R.id.left_bt.
        leftButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.jumeihelpTitle);
        versionView = (TextView) findViewById(R.id.tv_version);
        testVersionView = (TextView) findViewById(R.id.test_version);
        helpWebView = (WebView) findViewById(R.id.jumeihelpwebView);
        helpWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loads a blank page first, so the WebView shows nothing until the asset text replaces it.
        helpWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", "");
        titleView.setText("用户使用协议");


        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("mzsm_uft8.xml");
            // The copy on external storage is deleted and recreated empty, but nothing is written
            // to it; the displayed content comes only from the asset stream.
            String appStoragePath = Environment.getExternalStorageDirectory() + "/jmclock/download/app/";
            String helpFilePath = appStoragePath + "mzsm_uft8.xml";
            File helpFile = new File(helpFilePath);
            File fileDir = helpFile.getParentFile();
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (helpFile.exists()) {
                helpFile.delete();
            }
            try {
                helpFile.createNewFile();
            } catch (IOException e) {
                // Without writable external storage the help text still loads from the asset.
                e.printStackTrace();
            }

            StringBuffer buffer = new StringBuffer();
            // readLine drops line terminators, so the lines are joined with no breaks between
            // them.
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            helpWebView.loadDataWithBaseURL(null, new String(buffer), "text/html", "UTF-8", "");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    @Override
    protected void onTabChanged(int tabButtonID) {
        // Only R.id.left_bt is handled; every other id is ignored.
        switch (tabButtonID) {
            case R.id.left_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.jumeihelp;
    }

    @Override
    public int getCurrentTabId() {
        // Returns R.id.more as the tab this screen belongs to.
        return R.id.more;
    }


}
