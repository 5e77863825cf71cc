/*
 * Drives the god ranking screen against the local test server: the list rows, the ads that arrive
 * after a delay, audio preview, downloading and selecting a god, and the rank-change badges. setUp
 * waits for the activity's adapter. Every check renders a fresh row through the adapter's getView,
 * so the assertions read what the adapter would draw at that moment rather than a view that may be
 * stale. Toast texts are read from the custom toast layout's text view.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jumeicliocks.R;
import com.jm.android.jumeiclock.TestSupport;
import com.jm.android.jumeiclock.widget.AdsLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import unnamed.AudioItem;
import unnamed.RankingAdsLoader;
import unnamed.DownloadManager;
import unnamed.GodAudioRepository;
import unnamed.GodListAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GodRankingTest {
    private GodRankingActivity act;
    private GodListAdapter adapter;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        act = Robolectric.buildActivity(GodRankingActivity.class).setup().get();
        // The adapter is not there straight after setup, so this polls for up to 10 s before
        // reading it.
        assertTrue(TestSupport.waitFor(() -> GodRankingActivity.getAdapter(act) != null, 10000));
        adapter = GodRankingActivity.getAdapter(act);
        list = (ListView) act.findViewById(R.id.god_Listview);
    }

    /**
     * Passes no convertView, so each call inflates and binds a new row. Clicks made on an older
     * row show up only in rows fetched afterwards.
     */
    private View row(int position) {
        return adapter.getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toastText(Toast toast) {
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Searches every toast the application has shown, not just the latest, because a later toast
     * can replace the one being looked for.
     */
    private boolean toastShown(String text) {
        for (Toast t : shadowOf(act.getApplication()).getShownToasts()) {
            if (text.equals(toastText(t))) {
                return true;
            }
        }
        return false;
    }

    private int resOf(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void listsGodsAdsAndDownloadsTheChosenGod() throws Exception {
        String[] names = {"阿杰", "小宇", "子轩", "浩然"};
        assertEquals(4, adapter.getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(row(i), R.id.god_name_txt));
        }
        // The wake-up counter must read 已叫醒, then one or more digits, then 人.
        assertTrue(text(row(0), R.id.wakeup_count).matches("已叫醒\\d+人"));

        // A second later the header ads, the bottom ads and the (empty) next page arrive.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdsLinearLayout header = GodRankingActivity.getAdsLayout(act);
        // Waits for both header ads, the adapter's ad data, and the bottom compound drawable on
        // the last row's disclaimer. The bottom drawable is index 3 in the left, top, right,
        // bottom order.
        assertTrue(TestSupport.waitFor(() -> header.getChildCount() == 2 && adapter.ads != null
                && ((TextView) row(3).findViewById(R.id.disclaimer_tv)).getCompoundDrawables()[3] != null, 10000));
        View last = row(3);
        assertEquals(View.VISIBLE, last.findViewById(R.id.disclaimer_tv).getVisibility());
        assertEquals(1, ((AdsLinearLayout) last.findViewById(R.id.bottom_ads_layout)).getChildCount());
        // Only the last row carries the disclaimer and the bottom ad strip; earlier rows hide
        // them.
        assertEquals(View.GONE, row(0).findViewById(R.id.disclaimer_tv).getVisibility());
        // A closed ad stays closed when the ads are loaded again.
        header.getChildAt(0).findViewById(R.id.ad_close).performClick();
        // run() is called directly on the test thread, then the looper is idled. The header keeps
        // one child because the closed ad is left out of the reload.
        new RankingAdsLoader(act).run();
        TestSupport.idle();
        assertEquals(1, header.getChildCount());

        // Listen plays the god's audio, a second tap stops it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        DownloadManager manager = DownloadManager.getInstance(act);
        View listen = row(1).findViewById(R.id.try_listen_btn);
        listen.performClick();
        // State 2 goes with the playing icon checked next. The second tap on the same held button
        // view brings the state back to 1.
        assertTrue(TestSupport.waitFor(() -> manager.getGodState(adapter.getGod(1)) == 2, 10000));
        assertEquals(R.drawable.audio_playing,
                resOf(((ImageView) row(1).findViewById(R.id.try_listen_btn)).getDrawable()));
        listen.performClick();
        assertEquals(1, manager.getGodState(adapter.getGod(1)));

        // 选他 on a god not yet downloaded: download with progress, then selected and opened.
        View first = row(0);
        first.findViewById(R.id.icon_select_god).performClick();
        assertEquals("正在下载阿杰的起床铃声", toastText(ShadowToast.getLatestToast()));
        // Progress already reads 1% right after the tap. Tapping the row mid-download only toasts
        // a please-wait message instead of opening anything.
        assertEquals("1%", text(row(0), R.id.progress_tv));
        first.performClick();
        assertEquals("下载中，请稍候...", toastText(ShadowToast.getLatestToast()));
        // Completion is observed by the selected id switching to g1. The finish toast, the two
        // audio files on disk, the home picture and the jump to the alarm settings screen all
        // follow from that same download.
        assertTrue(TestSupport.waitFor(() -> "g1".equals(GodAudioRepository.getSelectedGodId(act)), 10000));
        assertTrue(toastShown("阿杰的起床铃声下载完成"));
        List<AudioItem> audio = GodAudioRepository.getAudioList(act, "g1");
        assertEquals(2, audio.size());
        assertTrue(new File(audio.get(0).filePath).exists());
        assertTrue(new File(GodAudioRepository.getGodById(act, "g1").godHomePicPath).exists());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AlarmSettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("已选", text(row(0), R.id.icon_select_god));
    }

    @Test
    public void rowTapDownloadsAndSelectsWithoutOpeningUntilTappedAgain() throws Exception {
        View second = row(1);
        // A row tap on an unselected god downloads and selects it. Unlike the select button, it
        // opens no screen until the row is tapped again.
        second.performClick();
        assertTrue(TestSupport.waitFor(() -> "g2".equals(GodAudioRepository.getSelectedGodId(act)), 10000));
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("已选", text(row(1), R.id.icon_select_god));
        assertEquals("选他", text(row(0), R.id.icon_select_god));

        // Tapping the selected god opens the alarm editor (no alarms are set).
        second.performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AlarmSettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rankChangeIndicatorShowsRiseDropOrNothing() {
        // g1 rose from 2 to 1, g2 dropped from 1 to 2, g3 kept its rank.
        View rise = row(0);
        // Background and arrow are checked by the resource each drawable was created from. The
        // count shows the size of the move, which is 1 in both directions.
        assertEquals(R.drawable.rise_bg, resOf(rise.findViewById(R.id.rank_change_bg_imgv).getBackground()));
        assertEquals(R.drawable.upper_arrow, resOf(((ImageView) rise.findViewById(R.id.arrow_imgv)).getDrawable()));
        assertEquals("1", text(rise, R.id.rank_change_count_tv));
        View drop = row(1);
        assertEquals(R.drawable.drop_bg, resOf(drop.findViewById(R.id.rank_change_bg_imgv).getBackground()));
        assertEquals(R.drawable.down_arrow, resOf(((ImageView) drop.findViewById(R.id.arrow_imgv)).getDrawable()));
        assertEquals("1", text(drop, R.id.rank_change_count_tv));
        assertEquals(View.GONE, row(2).findViewById(R.id.rank_change_count_tv).getVisibility());
        // getView reads the god object on every call. An empty rankChange set here is therefore
        // picked up by the next render and hides both the badge and the arrow.
        adapter.getGod(3).rankChange = "";
        View unreadable = row(3);
        assertEquals(View.GONE, unreadable.findViewById(R.id.rank_change_bg_imgv).getVisibility());
        assertEquals(View.GONE, unreadable.findViewById(R.id.arrow_imgv).getVisibility());
    }
}
