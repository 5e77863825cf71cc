/*
 * Handles messages for the help activity. It always dismisses the loading indicator first, then
 * acts only if the activity is not stopped: code 222 loads the configured help HTML into the web
 * view, and code 444 applies the activity's page URL.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.app.JuMeiHlpActivity;

public class HelpHandler extends Handler {
    final JuMeiHlpActivity act;
    public HelpHandler(JuMeiHlpActivity activity) {
        this.act = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // Dismissing before the stop check means the indicator is closed even when the message is
        // otherwise ignored.
        act.dismissLoading();
        if (!JuMeiHlpActivity.isActivityStopped(act)) {
	        switch (msg.what) {
	        case 222:
	        	// The web view is looked up and stored on the activity first, because the next two
	        	// calls read it back through getHelpWebView.
	        	JuMeiHlpActivity.setHelpWebView(act,(WebView) act.findViewById(R.id.jumeihelpwebView));
	            JuMeiHlpActivity.getHelpWebView(act).getSettings().setDefaultTextEncodingName("UTF-8");
	        	// The base URL is null, and the page is the helpHtml string from getHelpConfig().
	        	JuMeiHlpActivity.getHelpWebView(act).loadDataWithBaseURL(null, JuMeiHlpActivity.getHelpConfig().helpHtml, "text/html", "UTF-8","");
	        	break;
	        case 444:
	        	act.setPageUrl(JuMeiHlpActivity.getPageUrl(act));
	        	break;
	            
	        }
        }
    }
}
