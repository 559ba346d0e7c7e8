/*
 * Robolectric tests that drive the app's start-up path through the real activities: the splash
 * countdown, the first-run guide dialog, tab switching with login checks, tab changes sent over
 * the event bus, double-back exit, the update dialog and the daily lucky-draw dialog. Most tests
 * call guideSeen before building MainActivity so the guide dialog does not become the latest
 * dialog. The tests edit server.store().seed before an activity is built, which shapes the answers
 * that activity gets while it starts. Replies that arrive on other threads are waited for with
 * idleFor or waitFor, not with simulated time alone.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.zhanqianmall.activity.AdvertisingPageActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.NeedMoneyActivity;
import com.pelvino.www.zhanqianmall.bean.EventBusPostData;
import com.pelvino.www.zhanqianmall.fragment.HomeFragment;
import com.pelvino.www.zhanqianmall.fragment.MineFragment;
import com.pelvino.www.zhanqianmall.fragment.OrderFragment;
import com.pelvino.www.zhanqianmall.fragment.ShopFragment;
import com.tandong.sa.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** J01 launch, J03 first-run guide, J04 tabs, J05 update check, J06 lucky draw. */
public class StartJobsTest extends AppTestBase {

    /**
     * Stores "mengceng" as false in the "config" preferences; the guide test, which skips this
     * call, shows MainActivity then opens the six-image guide instead.
     */
    private static void guideSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("mengceng", false).commit();
    }

    /**
     * Returns the fragment in R.id.contentlayout that is not hidden, or null if there is none. The
     * looper is idled first so a transaction started by a click or an event has been applied
     * before the check.
     */
    private static Fragment shownTab(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Hidden fragments can stay attached to the container, so membership alone would match
            // tabs that are not on screen.
            if (f.getId() == R.id.contentlayout && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Runs the main looper against the real clock in 20 ms rounds, so callbacks posted from
     * background threads get run; 1500 ms gives about 75 rounds. The looper's idleFor(Duration)
     * only advances simulated time and does not wait for other threads.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void splashCountsDownFiveSecondsThenOpensMain() {
        AdvertisingPageActivity splash = Robolectric.buildActivity(AdvertisingPageActivity.class).setup().get();
        // Only the suffix is checked because the number in front changes every second.
        assertTrue(((TextView) splash.findViewById(R.id.start_skip_count_down)).getText().toString().endsWith("s 跳过"));
        // Four seconds start nothing, and the fifth opens MainActivity, so the countdown is pinned
        // at five seconds rather than four or six.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCountdownGoesOnWhenTheUserComesBack() {
        ActivityController<AdvertisingPageActivity> splash = Robolectric.buildActivity(AdvertisingPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds have run when the splash goes to the background, and the ten seconds spent
        // there must not start MainActivity.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().start().resume();
        // 2 s before the stop plus 3 s after it make 5, so the countdown must carry on from where
        // it stopped; a fresh five-second count would start nothing here and the following line
        // would throw on null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunGuideTapsThroughSixImagesAndShowsOnce() {
        // The preference has not been written yet, so MainActivity shows the guide, which becomes
        // the latest dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        int[] images = {R.id.iv_yindao1, R.id.iv_yindao2, R.id.iv_yindao3, R.id.iv_yindao4, R.id.iv_yindao5, R.id.iv_yindao6};
        // Each image must be visible in its turn, and each tap on the overlay moves to the next;
        // the sixth tap closes the dialog.
        for (int id : images) {
            assertEquals(View.VISIBLE, guide.findViewById(id).getVisibility());
            guide.findViewById(R.id.ll_mengceng).performClick();
        }
        assertFalse(guide.isShowing());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the same object, so the second launch opened no new guide.
        assertSame(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsSwitchAndCartAndMineNeedLogin() {
        guideSeen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.tab_shop).performClick();
        assertTrue(shownTab(main) instanceof ShopFragment);
        // Without a login, order and mine each start LoginActivity and leave the shop tab shown.
        for (int tab : new int[]{R.id.tab_order, R.id.tab_mine}) {
            main.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shownTab(main) instanceof ShopFragment);
        }

        // The activity is not rebuilt after the login, so the same taps now switch tabs on the
        // existing instance.
        loginSeedUser();
        main.findViewById(R.id.tab_order).performClick();
        assertTrue(shownTab(main) instanceof OrderFragment);
        main.findViewById(R.id.tab_mine).performClick();
        assertTrue(shownTab(main) instanceof MineFragment);
    }

    @Test
    public void tabEventsOpenTheNamedTab() {
        guideSeen();
        loginSeedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One event object is reused and only whatGo changes between posts, so each assertion
        // depends on the tab name alone.
        EventBusPostData data = new EventBusPostData();
        data.come = "WithdrawDepositSuccessActivity";
        data.whatGo = "MineFragment";
        EventBus.getDefault().post(data);
        assertTrue(shownTab(main) instanceof MineFragment);
        data.whatGo = "ShopFragment";
        EventBus.getDefault().post(data);
        assertTrue(shownTab(main) instanceof ShopFragment);
        data.whatGo = "OrderFragment";
        EventBus.getDefault().post(data);
        assertTrue(shownTab(main) instanceof OrderFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        guideSeen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A back press is sent as a DOWN and UP pair. The first press only shows the toast and
        // leaves the activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // No time passes between the two presses, so the second falls inside the two-second window
        // and finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersion() throws Exception {
        guideSeen();
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the seed as it stands, 1.5 s of real time brings no dialog, so no update is
        // offered.
        idleFor(1500);
        assertNull(ShadowDialog.getLatestDialog());

        // The seed is changed before the next launch because that launch asks for the version
        // while it starts.
        server.store().seed.getJSONObject("appVersion").put("versionid", "2");
        server.store().seed.getJSONObject("appVersion").put("content", "2.0 新版本");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        TextView detail = (TextView) update.findViewById(R.id.tv_detail);
        assertEquals("2.0 新版本", detail.getText().toString());

        // not on WiFi: the first tap asks again, the second downloads; the replacement file fails the signature check
        update.findViewById(R.id.tv_ok).performClick();
        // The first tap changes the message in place instead of starting the download.
        assertEquals("当前网络不是WIFI，确认下载？", detail.getText().toString());
        update.findViewById(R.id.tv_ok).performClick();
        // The progress dialog is captured right after the second tap so its final value can be
        // read once the download is over.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && "market://details?id=com.pelvino.www.zhanqianmall".equals(started.getDataString());
        });
        // A progress of 100 shows the whole body was received before the app moved on to the store
        // page.
        assertEquals(100, progress.getProgress());
        // The file name is built from the seeded content, and no file by that name remains
        // afterwards.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "免单购_2.0 新版本.apk").exists());
    }

    @Test
    public void luckyDrawOnceADayThenShare() throws Exception {
        guideSeen();
        loginSeedUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // After a login, MainActivity shows the draw dialog, whose text must match the seeded
        // lottery content.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog draw = ShadowDialog.getLatestDialog();
        assertEquals(server.store().seed.getJSONObject("lottery").getString("content"),
                ((TextView) draw.findViewById(R.id.tv_content)).getText().toString());

        // The prize is read from the server's first user: for example, points going from 100 to
        // 130 give won = 30 and the label "抽中30积分".
        int before = server.store().users.get(0).getIntValue("points");
        draw.findViewById(R.id.iv_img).performClick();
        // This waits until the latest dialog is no longer the draw dialog, which means the result
        // dialog is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != draw);
        Dialog result = ShadowDialog.getLatestDialog();
        int won = server.store().users.get(0).getIntValue("points") - before;
        assertTrue(won > 0);
        assertEquals("抽中" + won + "积分", ((TextView) result.findViewById(R.id.tv_count)).getText().toString());

        result.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(NeedMoneyActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets both config values as extras, taken straight from the seed.
        assertEquals(server.store().seed.getJSONObject("config").getString("PROMOTION"), share.getStringExtra("PROMOTION"));
        assertEquals(server.store().seed.getJSONObject("config").getString("SHARE_2_YOU"), share.getStringExtra("SHARE_2_YOU"));

        // Pausing and resuming the same activity must not offer the draw again, so after 1.5 s the
        // result dialog is still the latest.
        controller.pause().resume();
        idleFor(1500);
        assertSame(result, ShadowDialog.getLatestDialog());

        // without the promotion setting the server answers one entry fewer; main and mine still open
        server.store().seed.getJSONObject("config").remove("PROMOTION");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.tab_mine).performClick();
        // Real time is given so that replies posted from other threads reach the new activity
        // before the tab is checked.
        idleFor(1500);
        assertTrue(shownTab(again) instanceof MineFragment);
    }
}
