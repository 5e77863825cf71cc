/*
 * Checks the wake-up success screen against the local server. Each test saves a selected god (or
 * none), builds the screen with a ring count of 3, then waits for the server's answer to change
 * the views. serverCount reads the ranking straight from the server, so a test can compare the
 * count before and after the screen's report. Checks on those answers go through
 * TestSupport.waitFor, because they show up only after repeated looper pumps.
 */
package com.jm.android.jumeiclock;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.alarm.GodRankingActivity;
import com.jm.android.jumeiclock.alarm.GodWakeYouUpActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import unnamed.GodAudioRepository;
import unnamed.GodInfo;
import unnamed.GoodsShareData;
import unnamed.ServerApi;
import unnamed.SoundPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wake-up success screen with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpSuccActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so the OAuth address fields point at the server; the application
        // object is fetched afresh for each test.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private WakeUpSuccActivity start(String godId) {
        // With null nothing is saved, and noAnswerHidesBottomAndCup expects the bottom bar and cup
        // to end up hidden in that case.
        if (godId != null) {
            GodInfo god = new GodInfo();
            god.godId = godId;
            // The picture path resolves against the working directory, so the tests have to run
            // from the folder that holds stubs/server/data; the later BitmapDrawable check on the
            // god image depends on this file.
            god.wakeUpSuccPicPath = new File("stubs/server/data/files/" + godId + "/succ.png").getAbsolutePath();
            GodAudioRepository.saveSelectedGod(app, god);
        }
        // ring_times travels through the screen and comes back on the intent to
        // GodWakeYouUpActivity, which the first test checks as 3.
        Intent intent = new Intent(app, WakeUpSuccActivity.class).putExtra("ring_times", 3);
        return Robolectric.buildActivity(WakeUpSuccActivity.class, intent).setup().get();
    }

    private static String text(Object owner, int id) {
        // Any owner that is not a Dialog is cast to WakeUpSuccActivity, and the view has to be a
        // TextView.
        View v = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((WakeUpSuccActivity) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static int serverCount(String godId) throws Exception {
        // Reads page 1 of the ranking; -1 means the god is not on that page, which would make the
        // before + 1 checks fail.
        JSONArray items = new org.json.JSONObject(ServerApi.get(TestSupport.SERVER + "/gods/ranking?page=1"))
                .getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (godId.equals(items.getJSONObject(i).getString("id"))) {
                return items.getJSONObject(i).getInt("wakeupCount");
            }
        }
        return -1;
    }

    @Test
    public void reportFillsRanksAndShareRankBackWork() throws Exception {
        // The count is read before the screen is built, because building it sends the report that
        // raises it by one; e.g. 7 before means 8 on screen and on the server.
        int before = serverCount("g2");
        WakeUpSuccActivity act = start("g2");
        ImageView god = act.findViewById(R.id.wake_up_succ_god_imgv);
        assertFalse(shadowOf(god).getAnimations().isEmpty());
        assertTrue(shadowOf((View) act.findViewById(R.id.shining_imgv)).getAnimations().get(0) instanceof RotateAnimation);
        // The player's private soundPool field is read by reflection to check that the success
        // sound was played.
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(act), "soundPool");
        assertTrue(((ShadowSoundPool) shadowOf(pool)).wasResourcePlayed(R.raw.wake_up_succ_audio));

        String expected = String.valueOf(before + 1);
        assertTrue(TestSupport.waitFor(() -> expected.equals(text(act, R.id.god_wakeup_num_tv)), 5000));
        assertEquals(before + 1, serverCount("g2"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.prize_cup_imgv).getVisibility());
        assertFalse(text(act, R.id.god_rank_tv).isEmpty());
        assertFalse(text(act, R.id.fans_rank_tv_wus).isEmpty());
        assertTrue(god.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // For g2 no prize dialog may be showing, unlike g1 in the next test.
        assertNull(TestSupport.dialogWithButton("查看奖品"));

        act.findViewById(R.id.share_tv).performClick();
        // The share screen is not started at once, so the test waits for it instead of reading the
        // next intent right away.
        assertTrue(TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 5000));
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareGoodsInfoActivity.class.getName(), share.getComponent().getClassName());
        GoodsShareData data = (GoodsShareData) share.getSerializableExtra("data");
        // The expected text comes from a fresh GodInfo, so the share description does not depend
        // on the selected god's fields.
        assertEquals(new GodInfo().buildSuccessShare().content, data.getDescription());

        act.findViewById(R.id.back_tv).performClick();
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(GodWakeYouUpActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, home.getIntExtra("ring_times", 0));
        assertTrue(act.isFinishing());

        // The rank button still starts an activity after the back click has begun finishing the
        // screen.
        act.findViewById(R.id.rank_btn_wakeup_succ).performClick();
        Intent rank = shadowOf(act).getNextStartedActivity();
        assertEquals(GodRankingActivity.class.getName(), rank.getComponent().getClassName());
        assertTrue(rank.getBooleanExtra("flag_from_stp", false));
    }

    @Test
    public void prizeAnswerShowsPrizeDialogAndInfo() throws Exception {
        WakeUpSuccActivity act = start("g1");
        // g1's answer leads to the prize dialog, which is found by its left button text.
        assertTrue(TestSupport.waitFor(() -> TestSupport.dialogWithButton("查看奖品") != null, 5000));
        Dialog prize = TestSupport.dialogWithButton("查看奖品");
        assertEquals("小美提示", text(prize, R.id.dialog_title));
        assertTrue(text(prize, R.id.dialog_msg).startsWith("恭喜！阿杰已被叫醒"));
        prize.findViewById(R.id.dialog_left_btn).performClick();
        assertFalse(prize.isShowing());
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The claim code in the second dialog is the god id, a dash and the count shown on the
        // screen, e.g. g1-8 when the view shows 8.
        assertTrue(text(info, R.id.dialog_msg).startsWith("领奖码：g1-" + text(act, R.id.god_wakeup_num_tv)));
    }

    @Test
    public void noAnswerHidesBottomAndCup() throws Exception {
        WakeUpSuccActivity act = start(null);
        // Waits for the bottom bar to go; the cup then has to be gone too.
        assertTrue(TestSupport.waitFor(() -> act.findViewById(R.id.bottom_layout).getVisibility() == View.GONE, 5000));
        assertEquals(View.GONE, act.findViewById(R.id.prize_cup_imgv).getVisibility());
    }
}
