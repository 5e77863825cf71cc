/*
 * Robolectric tests of ShareGoodsInfoActivity, with the server TestSupport starts before each
 * test. The Sina test runs the whole chain: edited text, bind dialog, login screen, stored token,
 * result handed back, and the post checked in the server's record of statuses. The second test
 * checks that type 3 posts nothing, and that Tencent sharing stops with a toast when no network is
 * active but posts with the stored QQ token when one is. The third answers the icon request by
 * hand on a raw socket.
 */
package com.jm.android.jumeiclock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jumeicliocks.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import unnamed.GoodsShareData;
import unnamed.ServerApi;
import unnamed.WeiboPrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing to Sina weibo through the bind dialog and the Sina login, and to Tencent weibo. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The picture address on that server; the Sina post must carry it back unchanged as url.
     */
    private static final String IMAGE = TestSupport.SERVER + "/files/g1/succ.png";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    private static ShareGoodsInfoActivity open(String type) {
        // The share type goes first, then the default text and the picture address; these tests
        // use 1 for Sina, 2 for Tencent and 3 for a type that posts nowhere.
        Intent intent = new Intent().putExtra("data", new GoodsShareData(type, "男神叫我起床啦", IMAGE));
        return Robolectric.buildActivity(ShareGoodsInfoActivity.class, intent).setup().get();
    }

    private static JSONArray posts() throws Exception {
        // Each call fetches the recorded list anew, so a count read before an action can be
        // compared with one read after it.
        return new JSONObject(ServerApi.get(OAuthActivity.weiboApiUrl + "statuses/recorded.json")).getJSONArray("statuses");
    }

    /** The callback address of the authorize page the login screen loads. */
    static String callbackOf(WebView web) throws Exception {
        assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        String page = ServerApi.get(shadowOf(web).getLastLoadedUrl());
        // The greedy regex keeps only the last href in the page, and &amp; is then turned back
        // into &. For example, a page whose only link is href="cb?a=1&amp;b=2" gives cb?a=1&b=2.
        return page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
    }

    static String toast() {
        // Reads the toast through the toast_text view of its custom layout, so the toast must be
        // built with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void sinaShareAsksToBindLogsInAndPosts() throws Exception {
        ShareGoodsInfoActivity share = open("1");
        assertEquals("新浪微博分享", ((TextView) share.findViewById(R.id.title)).getText().toString());
        EditText edit = (EditText) share.findViewById(R.id.share_content);
        assertEquals("男神叫我起床啦", edit.getText().toString());
        edit.setText("早安，微博");
        // With no Sina token stored yet, pressing release must open the bind dialog instead of
        // posting.
        share.findViewById(R.id.release).performClick();

        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals("请先绑定一个新浪微博", ((TextView) bind.findViewById(R.id.dialog_msg)).getText().toString());
        // The left button starts the login screen for a result, and its intent is replayed into a
        // real OAuthV2Activity.
        bind.findViewById(R.id.dialog_left_btn).performClick();
        Intent login = shadowOf(share).getNextStartedActivityForResult().intent;
        OAuthV2Activity oauth = Robolectric.buildActivity(OAuthV2Activity.class, login).setup().get();
        WebView web = (WebView) oauth.findViewById(R.id.webView);
        // Handing the callback link straight to the client plays the part of the user approving on
        // the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callbackOf(web));
        assertTrue(TestSupport.waitFor(oauth::isFinishing, 3000));
        String token = WeiboPrefsHelper.getInstance(share).getString("SINA_ACCESS_TOKEN", "");
        assertFalse(token.isEmpty());

        // The result is passed back with null data, so the share that follows has to use the token
        // already stored, not anything from the result intent.
        shadowOf(share).receiveResult(login, shadowOf(oauth).getResultCode(), null);
        assertTrue(TestSupport.waitFor(share::isFinishing, 5000));
        assertEquals("分享成功", toast());
        // The latest recorded status must be this post, carrying the edited text, the picture
        // address and the stored token.
        JSONObject post = posts().getJSONObject(posts().length() - 1);
        assertEquals("早安，微博", post.getString("text"));
        assertEquals(IMAGE, post.getString("url"));
        assertEquals(token, post.getString("access_token"));
    }

    @Test
    public void tencentShareNeedsNetworkAndOtherTypesSendNothing() throws Exception {
        int before = posts().length();
        ShareGoodsInfoActivity other = open("3");
        other.findViewById(R.id.release).performClick();
        // Type 3 gives nothing to wait for, so the test sleeps briefly and drains pending tasks
        // before checking that nothing was posted.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals(before, posts().length());

        // Stored through another screen's context; the preferences belong to the app, so the new
        // screen sees the token.
        WeiboPrefsHelper.getInstance(other).putString("QQ_ACCESS_TOKEN", "qq1");
        ShareGoodsInfoActivity share = open("2");
        assertEquals("腾讯微博分享", ((TextView) share.findViewById(R.id.title)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, release must show the toast and post nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        share.findViewById(R.id.release).performClick();
        assertEquals("网络不可用，请检查网络设置", toast());

        // The saved network info is put back, so the second press goes through.
        shadowOf(cm).setActiveNetworkInfo(network);
        share.findViewById(R.id.release).performClick();
        assertTrue(TestSupport.waitFor(share::isFinishing, 5000));
        assertEquals(before + 1, posts().length());
        // Index before is the first status added during this test.
        JSONObject post = posts().getJSONObject(before);
        assertEquals("男神叫我起床啦", post.getString("text"));
        assertEquals("qq1", post.getString("access_token"));
    }

    @Test
    public void remoteIconLoadsOnceTheScreenIsUp() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single icon request.
        try (ServerSocket iconServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            GoodsShareData data = new GoodsShareData("2", "男神叫我起床啦", IMAGE);
            data.iconUrl = "http://127.0.0.1:" + iconServer.getLocalPort() + "/icon.png";
            ShareGoodsInfoActivity share = Robolectric.buildActivity(ShareGoodsInfoActivity.class,
                    new Intent().putExtra("data", data)).setup().get();
            // The icon is answered only after the screen has resumed.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 4 by 4 PNG is built in memory and sent as the icon's bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // accept blocks until the screen asks for the icon.
            try (Socket client = iconServer.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads request lines up to the blank line that ends the headers; the request body
                // is not read.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = client.getOutputStream();
                // A minimal HTTP/1.0 answer: a status line, a Content-Length equal to the PNG's
                // size, a blank line, then the bytes; closing the socket ends the body.
                out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
                png.writeTo(out);
            }
            ImageView icon = ShareGoodsInfoActivity.getGoodsIcon(share);
            // The drawable is set asynchronously, so the test polls for it with a 5000 limit.
            assertTrue(TestSupport.waitFor(() -> icon.getDrawable() != null, 5000));
        }
    }
}
