/*
 * Robolectric tests that drive the app's screens against the MallServer started by AppTestBase.
 * Each test edits `server.store()` data before the request it should affect, builds activities,
 * then polls with `waitFor` until network-backed views are filled. The view-tree helpers (`texts`,
 * `withText`, `pagerIn`) read what is on screen. Navigation is chained: `next` takes the intent an
 * activity just started, and `open` checks that intent's target class and builds it. Tests that
 * need a session call `loginSeedUser` before the screen that checks login is created.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.activity.FreeSingleNotifyActivity;
import com.pelvino.www.zhanqianmall.activity.GoodsListActivity;
import com.pelvino.www.zhanqianmall.activity.HomeGoodsListActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.MessageActivity;
import com.pelvino.www.zhanqianmall.activity.MessageDetailActivity;
import com.pelvino.www.zhanqianmall.activity.MessageDetailfreesingleActivity;
import com.pelvino.www.zhanqianmall.activity.MessageDetailsystemActivity;
import com.pelvino.www.zhanqianmall.activity.SalesPromotionNotifyActivity;
import com.pelvino.www.zhanqianmall.activity.SearchActivity;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.activity.ShopingNotifyActivity;
import com.pelvino.www.zhanqianmall.activity.SignInActivity;
import com.pelvino.www.zhanqianmall.activity.SignInDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SpecialListActivity;
import com.pelvino.www.zhanqianmall.activity.SystemNotifyActivity;
import com.pelvino.www.zhanqianmall.activity.WebViewActivity;
import com.pelvino.www.zhanqianmall.bean.MsgData;
import com.pelvino.www.zhanqianmall.fragment.OtherCommend1Fragment;
import com.pelvino.www.zhanqianmall.fragment.ShopFragment;
import com.pelvino.www.zhanqianmall.view.MyScrollview;
import com.tandong.sa.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J18-J23 home, banners, lists, search, 免单购 tab; J26 sign-in; J40-J43 messages. A tall screen lays out every list row. */
@Config(qualifiers = "h4000dp")
public class BrowseJobsTest extends AppTestBase {

    /**
     * Shortcut for tests that need only the activity and not its lifecycle controller.
     */
    private static MainActivity main() {
        return home().get();
    }

    /**
     * The flag is written with `commit`, which is synchronous, so it is stored before `setup()`
     * runs `onCreate`. The controller is returned so tests can pause, resume or restart the home
     * page.
     */
    private static ActivityController<MainActivity> home() {
        // The "mengceng" key is set to false under the "config" preferences before each build.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("mengceng", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Asserting the component first makes a wrong navigation fail with both class names rather
     * than later inside the wrong screen. An intent without an explicit component throws here,
     * because `getComponent()` is null.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume, so views exist and the
        // first requests are sent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Robolectric removes the intent from the shadow's queue as it returns it, so each call yields
     * the next start, or null when there is none.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Texts of the TextViews with this id under root, in layout order. */
    private static List<String> texts(View root, int id) {
        // Walks the tree depth-first and checks a view before its children, so rows come out top
        // to bottom. Only attached views are seen, so rows a list has not laid out are not
        // counted.
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /**
     * Exact string match; the first hit in depth-first order wins and null means no view shows
     * that text.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Checks `v` itself first, so it works both on a pager and on a wrapper such as the
     * `ad_loopview` layout.
     */
    private static ViewPager pagerIn(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pagerIn(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    private static View page(ViewPager pager, int position) {
        // Asks the adapter for the page at `position` and casts the result to a View, so the test
        // can click a banner without swiping to it.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Row i of the activity's list (the view its adapter listens on). */
    private static View row(Activity a, int i) {
        // Child `i` is the i-th laid-out row, which matches the adapter position only while every
        // row from the top is laid out.
        return ((ViewGroup) a.findViewById(R.id.listview)).getChildAt(i);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String titleOf(Activity a) {
        View bar = a.findViewById(R.id.title);
        // The screen title is taken as the second child of the `R.id.title` bar; index 0 is not
        // read.
        return ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString();
    }

    /** The first message row of a notify list shows the message as read. */
    private static boolean isRead(Activity list) {
        // `equals` is called on the literal, so a row whose tag has a null status counts as unread
        // instead of throwing.
        return "1".equals(((MsgData.MsgDetailData) row(list, 0).getTag()).status);
    }

    @Test
    public void homeShowsBannersNoticeFeaturedListAndUnreadDot() throws Exception {
        // Logging in first lets the home page ask for the unread state that lights `iv_hongdian`.
        loginSeedUser();
        ActivityController<MainActivity> home = home();
        MainActivity main = home.get();
        ViewPager carousel = (ViewPager) main.findViewById(R.id.vp);
        // Titles and the carousel come from separate requests, so both are awaited before any
        // assertion.
        waitFor(() -> texts(main.findViewById(R.id.listview), R.id.tv_title).size() == 5 && carousel.getAdapter() != null);
        assertEquals("补水保湿面膜10片装", texts(main.findViewById(R.id.listview), R.id.tv_title).get(0));
        assertNotNull(pagerIn(main.findViewById(R.id.ad_loopview)).getAdapter());
        assertEquals("新用户注册即送积分，每日签到赢免单！", text(main, R.id.gonggao));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_hongdian).getVisibility());

        // pull to refresh picks up the changed notice
        server.store().seed.getJSONArray("announcements").getJSONObject(0).put("announceContent", "今晚八点秒杀开场");
        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.swipe_refresh_layout);
        ptr.setDurationToClose(0); // the header's scroll animation would need the paused clock to move
        ptr.setDurationToCloseHeader(0);
        // `autoRefresh` starts the pull handler, which fetches the announcements again and picks
        // up the edited content.
        ptr.autoRefresh();
        waitFor(() -> "今晚八点秒杀开场".equals(text(main, R.id.gonggao)));

        // the second carousel's first page is 每周新品 (banner2), its goods list
        page(carousel, 0).performClick();
        Intent list = next(main);
        // Both `activeId` and `flg` are "2" for this banner.
        assertEquals("2", list.getStringExtra("activeId"));
        assertEquals("2", list.getStringExtra("flg"));

        // no second-carousel banners left: coming back leaves it empty
        server.store().seed.getJSONObject("banners").getJSONArray("banner2").clear();
        // Pausing and resuming reloads the banners; waiting for a null adapter shows the carousel
        // is cleared when the list is empty, not left with the old pages.
        home.pause().resume();
        waitFor(() -> carousel.getAdapter() == null);
    }

    /** Scrolls to the foot of the page, as a drag to its end does. */
    private static void toFoot(MyScrollview sc) {
        // Scrolling to the top first makes the second call a real position change even when
        // already at the foot, so the scroll view's listener sees a move. Example: content 3000 px
        // tall in a 1000 px view ends at y = 2000.
        sc.scrollTo(0, 0);
        sc.scrollTo(0, sc.getChildAt(0).getHeight() - sc.getHeight());
    }

    /**
     * The shorter 640dp screen gives the scroll view room to scroll, so the foot can be reached by
     * scrolling.
     */
    @Test
    @Config(qualifiers = "h640dp")
    public void homeListAppendsItsNextPagesAtTheFootAndRefreshStartsAgain() throws Exception {
        // Twelve clones of one seed good, titled H0–H11 with `homePositon` 10–21, bring the list
        // to 17 goods. With 10 per page, page one holds the 5 seed goods and H0–H4, and page two
        // holds H5–H11, as asserted below.
        for (int i = 0; i < 12; i++) {
            // `clone` gives each copy its own JSONObject, so the `put` calls do not change the
            // seed good.
            JSONObject copy = (JSONObject) server.store().goods.get("315075014924587008").clone();
            copy.put("goodNo", "H" + i);
            copy.put("listTitle", "H" + i);
            copy.put("homePositon", String.valueOf(10 + i));
            server.store().goods.put("H" + i, copy);
        }
        ActivityController<MainActivity> home = home();
        MainActivity main = home.get();
        View list = main.findViewById(R.id.listview);
        waitFor(() -> texts(list, R.id.tv_title).size() == 10);
        MyScrollview sc = (MyScrollview) main.findViewById(R.id.sc);
        toFoot(sc);
        waitFor(() -> texts(list, R.id.tv_title).size() == 17);
        assertEquals(Arrays.asList("H5", "H6", "H7", "H8", "H9", "H10", "H11"), texts(list, R.id.tv_title).subList(10, 17));
        toFoot(sc);
        // A third trip to the foot finds no more goods; the "没有更多了" footer shows and the count
        // stays at 17.
        waitFor(() -> withText(list, "没有更多了") != null);
        assertEquals(17, texts(list, R.id.tv_title).size());

        // coming back to the home page, and pulling it, start again at page 1
        sc.scrollTo(0, 0);
        // A full stop and restart must drop the appended page; the list returns to the 10 goods of
        // page one.
        home.pause().stop().restart().start().resume();
        waitFor(() -> texts(list, R.id.tv_title).size() == 10);
        toFoot(sc);
        waitFor(() -> texts(list, R.id.tv_title).size() == 17);

        PtrFrameLayout ptr = (PtrFrameLayout) main.findViewById(R.id.swipe_refresh_layout);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // Refresh is started from the top of the page. It must also reset paging, so the next trip
        // to the foot again adds exactly page two.
        sc.scrollTo(0, 0);
        ptr.autoRefresh();
        waitFor(() -> texts(list, R.id.tv_title).size() == 10);
        toFoot(sc);
        waitFor(() -> texts(list, R.id.tv_title).size() == 17);
    }

    @Test
    public void lotteryButtonShowsTheDrawOrTheServersWord() throws Exception {
        loginSeedUser();
        MainActivity main = main();
        // A logged-in start shows a dialog by itself. It is dismissed and kept so the next wait
        // can tell a new dialog by identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog onStart = ShadowDialog.getLatestDialog();
        onStart.dismiss();
        main.findViewById(R.id.iv_choujiang).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != onStart);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("恭喜您获得一次抽奖机会", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        // Setting `lastDraw` to today's date in yyyy-MM-dd form makes the server refuse a second
        // draw; the app shows the server's word as a toast.
        server.store().users.get(0).put("lastDraw", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        main.findViewById(R.id.iv_choujiang).performClick();
        waitFor(() -> "今天已经抽过奖了，明天再来".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannerOpensItsGoodsListOrHtmlPage() throws Exception {
        MainActivity main = main();
        waitFor(() -> pagerIn(main.findViewById(R.id.ad_loopview)).getAdapter() != null);
        ViewPager banner = pagerIn(main.findViewById(R.id.ad_loopview));

        // Banner 0 leads to a goods list with two goods; banner 1 leads to an HTML page.
        page(banner, 0).performClick();
        GoodsListActivity goods = open(GoodsListActivity.class, next(main));
        waitFor(() -> texts(goods.findViewById(R.id.listview), R.id.tv_title).size() == 2);
        assertEquals("春季焕新", titleOf(goods));
        assertEquals(Arrays.asList("补水保湿面膜10片装", "北欧陶瓷马克杯"), texts(goods.findViewById(R.id.listview), R.id.tv_title));

        page(banner, 1).performClick();
        WebViewActivity web = open(WebViewActivity.class, next(main));
        // The web screen receives the int extra `web` = 11 and loads its HTML with
        // `loadDataWithBaseURL`, not by URL.
        assertEquals(11, web.getIntent().getIntExtra("web", 0));
        assertEquals("免单攻略", titleOf(web));
        String html = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<h3>免单攻略</h3>"));
    }

    @Test
    public void homeEntriesOpenActivityGoodsLists() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.rl_meizhouxinpin).performClick();
        GoodsListActivity weekly = open(GoodsListActivity.class, next(main));
        waitFor(() -> texts(weekly.findViewById(R.id.listview), R.id.tv_title).size() == 3);
        assertEquals("每周新品", titleOf(weekly));

        main.findViewById(R.id.rl_rexiaobangdan).performClick();
        // Only the `activeId` of 热销榜单 is checked; that screen is not opened.
        assertEquals("4", next(main).getStringExtra("activeId"));
        main.findViewById(R.id.rl_haolizhuchang).performClick();
        HomeGoodsListActivity gifts = open(HomeGoodsListActivity.class, next(main));
        waitFor(() -> texts(gifts.findViewById(R.id.listview), R.id.tv_title).size() == 3);
        assertEquals("好礼主场", titleOf(gifts));
        assertEquals(Arrays.asList("氨基酸洁面乳120g", "北欧陶瓷马克杯", "蓝牙无线耳机"), texts(gifts.findViewById(R.id.listview), R.id.tv_title));
        // The price is shown with a "￥" prefix and no decimals for 69.
        assertEquals("￥69", texts(gifts.findViewById(R.id.listview), R.id.tv_content).get(0));

        main.findViewById(R.id.ll_zhuantijingxuan).performClick();
        HomeGoodsListActivity special = open(HomeGoodsListActivity.class, next(main));
        waitFor(() -> "专题精选".equals(titleOf(special)) && texts(special.findViewById(R.id.listview), R.id.tv_title).size() == 3);

        row(gifts, 2).findViewById(R.id.layout_content).performClick();
        // The row click starts the detail from the application context, so the intent is read from
        // the application's shadow rather than from `main`.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("315075014924587013", detail.getStringExtra("goodNo"));
    }

    @Test
    public void searchByHotWordBrandAndKeywordThenSortAndFilter() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = open(SearchActivity.class, next(main));
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.fl_hot);
        // The four hot words load asynchronously and are awaited as children of the flow layout.
        waitFor(() -> hot.getChildCount() == 4);

        EditText box = (EditText) search.findViewById(R.id.et_search);
        // Typing alone, without submitting, makes the app look up brands and show `rv_brand`.
        box.setText("优品");
        waitFor(() -> search.findViewById(R.id.rv_brand).getVisibility() == View.VISIBLE
                && texts(search.findViewById(R.id.rv_brand), R.id.tv_item_brand_name).size() == 1);
        assertEquals("优品家居店", texts(search.findViewById(R.id.rv_brand), R.id.tv_item_brand_name).get(0));
        assertEquals("1已收藏", texts(search.findViewById(R.id.rv_brand), R.id.tv_item_brand_favorites).get(0));
        // The keyboard's search action starts the result screen with the typed word as the
        // `keyword` extra.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("优品", next(search).getStringExtra("keyword"));

        withText(hot, "面膜").performClick();
        SpecialListActivity list = open(SpecialListActivity.class, next(search));
        View rows = list.findViewById(R.id.listview);
        waitFor(() -> texts(rows, R.id.tv_title).size() == 1);
        assertEquals("补水保湿面膜10片装", texts(rows, R.id.tv_title).get(0));
        // The hint reports the result count: one good matches "面膜".
        assertEquals("搜索商品，共1款好物", ((EditText) list.findViewById(R.id.et_search_view)).getHint().toString());

        // all goods, by price (high first, then low first) and by sales
        ((EditText) list.findViewById(R.id.et_search_view)).setText("");
        // With the box cleared, sorting by price queries all six goods; the first click puts the
        // highest price first.
        list.findViewById(R.id.ll_price).performClick();
        waitFor(() -> texts(rows, R.id.tv_title).size() == 6);
        assertEquals("纯棉四件套1.8米床", texts(rows, R.id.tv_title).get(0));
        // A second click on the same header reverses the order.
        list.findViewById(R.id.ll_price).performClick();
        waitFor(() -> texts(rows, R.id.tv_title).get(0).equals("快充数据线1米"));
        list.findViewById(R.id.ll_sale).performClick();
        waitFor(() -> texts(rows, R.id.tv_title).get(0).equals("快充数据线1米") && texts(rows, R.id.tv_title).get(1).equals("补水保湿面膜10片装"));

        // category popup: 家居百货
        waitFor(() -> {
            // Clicking inside the condition reopens the popup on each poll, because the category
            // list arrives asynchronously and a popup opened early would stay empty.
            list.findViewById(R.id.ll_all).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return ((ListView) pop.getContentView()).getAdapter().getCount() == 3;
        });
        ListView cats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Chooses position 1 with id 1, passing a fresh row view from the adapter.
        cats.performItemClick(cats.getAdapter().getView(1, null, cats), 1, 1);
        waitFor(() -> texts(rows, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("北欧陶瓷马克杯", "纯棉四件套1.8米床"), texts(rows, R.id.tv_title));
        assertEquals("家居百货", text(list, R.id.tv_all));
    }

    @Test
    public void keywordLoadsTenMatchesAPageOrShowsTheNoGoodsImage() throws Exception {
        // Only `goodNo` changes, so all ten clones keep the seed title and match "面膜". With the
        // original that makes 11 matches.
        for (int i = 0; i < 10; i++) {
            JSONObject copy = (JSONObject) server.store().goods.get("315075014924587008").clone();
            copy.put("goodNo", "M" + i);
            server.store().goods.put("M" + i, copy);
        }
        SpecialListActivity masks = open(SpecialListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class).putExtra("keyword", "面膜"));
        RecyclerView rows = masks.findViewById(R.id.listview);
        waitFor(() -> texts(rows, R.id.tv_title).size() == 10);
        assertEquals("搜索商品，共11款好物", ((EditText) masks.findViewById(R.id.et_search_view)).getHint().toString());
        // Calling `onScrollStateChanged` directly fires the list's load-more handler; the first
        // page holds 10, so the 11th match comes on page two.
        rows.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // a scroll ended at the list's foot
        waitFor(() -> texts(rows, R.id.tv_title).size() == 11);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class).putExtra("keyword", "不存在的商品");
        SpecialListActivity list = open(SpecialListActivity.class, intent);
        // A keyword with no match shows the `img_empty` image and no rows.
        waitFor(() -> list.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        assertTrue(texts(list.findViewById(R.id.listview), R.id.tv_title).isEmpty());
    }

    @Test
    public void shopTabShowsSeckillSessionsAndActivityListsThatRefreshAfterABuy() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.tab_shop).performClick();
        // Idling the looper lets the tab's fragment transaction commit before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShopFragment shop = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ShopFragment) shop = (ShopFragment) f;
        View shopView = shop.getView();
        // The first session's two flash goods load asynchronously; the session labels come from
        // the same data.
        waitFor(() -> texts(shopView, R.id.tv_flash_title).size() == 2);
        assertEquals("10:00场", texts(shopView, R.id.tv_type_title1).get(0));
        assertEquals("20:00场", texts(shopView, R.id.tv_type_title2).get(0));
        assertEquals(Arrays.asList("北欧陶瓷马克杯", "快充数据线1米"), texts(shopView, R.id.tv_flash_title));
        assertTrue(pagerIn(shopView.findViewById(R.id.ad_loopview)).getAdapter().getCount() > 0);
        // Choosing the second session replaces the flash list with that session's goods.
        shopView.findViewById(R.id.ll_item2).performClick();
        waitFor(() -> texts(shopView, R.id.tv_flash_title).contains("蓝牙无线耳机"));
        assertEquals(Arrays.asList("补水保湿面膜10片装", "蓝牙无线耳机"), texts(shopView, R.id.tv_flash_title));
        // a day with one session keeps what shows
        server.store().seed.getJSONArray("seckills").remove(1);
        shopView.findViewById(R.id.ll_item1).performClick();
        // There is no change to wait for here, so the looper is pumped for a fixed 1.5 s before
        // checking that the label stayed.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20:00场", texts(shopView, R.id.tv_type_title2).get(0));

        ((ViewPager) shopView.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        OtherCommend1Fragment commend = null;
        for (Fragment f : shop.getChildFragmentManager().getFragments())
            if (f instanceof OtherCommend1Fragment) commend = (OtherCommend1Fragment) f;
        View rows = commend.getView().findViewById(R.id.listview);
        waitFor(() -> texts(rows, R.id.tv_title).size() == 3);

        // buying the last one from its detail posts the refresh event: the list shows it sold out
        loginSeedUser();
        // A stock of 1 means a single purchase sells the good out.
        server.store().goods.get("315075014924587011").put("stock", 1);
        RecyclerView rv = (RecyclerView) rows;
        rv.findContainingItemView(withText(rows, "纯棉四件套1.8米床")).performClick();
        ShopDetailActivity detail = open(ShopDetailActivity.class, next(main));
        // Buying waits until the detail has loaded its title, so the buy action has the good's
        // data.
        waitFor(() -> !text(detail, R.id.tv_title).isEmpty());
        detail.findViewById(R.id.tv_buy).performClick();
        // Only the bought row is checked, through its `iv_img2` marker.
        waitFor(() -> rv.findContainingItemView(withText(rows, "纯棉四件套1.8米床")).findViewById(R.id.iv_img2).getVisibility() == View.VISIBLE);

        // leaving, the fragment unregisters itself, not the host
        shop.getChildFragmentManager().beginTransaction().remove(commend).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(commend));
        assertTrue(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void signInNeedsLoginThenPageWithCookieAndRecords() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.ll_sign).performClick();
        // Without a session the sign-in entry leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

        loginSeedUser();
        // One received order whose good is in SIGN_IN status, with `freeCurrentSingup` 0, gives
        // the records screen one row.
        server.store().orders.add(JSON.parseObject("{orderNo:'O1',parentNo:'P1',userId:'10001',merchantNo:'M01',status:'CONFIRM_RECEIPT',"
                + "goods:[{orderGoodsNo:'OG1',orderNo:'O1',goodNo:'315075014924587008',goodNum:1,price:59.0,status:'SIGN_IN',freeCurrentSingup:0}]}"));
        main.findViewById(R.id.ll_sign).performClick();
        SignInActivity sign = open(SignInActivity.class, next(main));
        String url = shadowOf((WebView) sign.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://signin.example:8180/freestatic/sign.html", url);
        String cookie = CookieManager.getInstance().getCookie(url);
        // The WebView's cookie store carries the user id for the sign page's host before the page
        // runs.
        assertEquals("userId=10001", cookie);

        // the page's 立即签到 link, as the WebView follows it with the cookie
        new OkHttpClient().newCall(new Request.Builder().url(url + "?act=sign").header("Cookie", cookie).build()).execute().close();

        withText(sign.findViewById(R.id.title), "签到记录").performClick();
        SignInDetailActivity records = open(SignInDetailActivity.class, next(sign));
        View rows = records.findViewById(R.id.listview);
        waitFor(() -> texts(rows, R.id.tv_sign_in_title).size() == 1);
        assertEquals("补水保湿面膜10片装", texts(rows, R.id.tv_sign_in_title).get(0));
        // One sign-in on this good reads as "已签到1/25次".
        assertEquals("已签到1/25次", texts(rows, R.id.tv_sign_in_count).get(0));
        // The record time starts with today's date, so the sign-in is stamped with the current
        // day.
        assertTrue(texts(rows, R.id.tv_sign_in_time).get(0).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void messageCentreShowsCountsAndPreviewsAndOpensEachKind() throws Exception {
        loginSeedUser();
        // Kept as a reference so the test can later see the server mark this same object read.
        JSONObject free = JSON.parseObject("{msgNo:'MS5',userId:'10001',msgType:'3',status:'0',msgContent:'【免单消息通知】补水保湿面膜10片装免单成功，货款已返还到余额。'}");
        server.store().messages.add(JSON.parseObject("{msgNo:'MS4',userId:'10001',msgType:'1',status:'0',msgContent:'【购物消息通知】您的订单P1已提交，请尽快完成支付。'}"));
        server.store().messages.add(free);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity msg = controller.get();
        // Counts and previews come from different requests; the fourth badge and the 返购 preview
        // are both awaited.
        waitFor(() -> msg.findViewById(R.id.iv_img4).getVisibility() == View.VISIBLE && !text(msg, R.id.fangouxiaoxi).isEmpty());
        // Each of the four type badges shows a count of "1".
        for (int id : new int[]{R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4}) assertEquals("1", text(msg, id));
        assertEquals("【系统消息通知】欢迎使用免单购，每日签到即可赢免单。", text(msg, R.id.xitongxiaoxi));
        assertEquals("【免单消息通知】补水保湿面膜10片装免单成功，货款已返还到余额。", text(msg, R.id.fangouxiaoxi));

        msg.findViewById(R.id.ll_shoping_notify).performClick();
        ShopingNotifyActivity orders = open(ShopingNotifyActivity.class, next(msg));
        assertEquals("订单消息", titleOf(orders));
        waitFor(() -> texts(orders.findViewById(R.id.listview), R.id.tv_content).size() == 1);

        // 促销消息 and 返购消息 open their lists; a message opens its detail and is marked read
        msg.findViewById(R.id.ll_sales_promotion_notify).performClick();
        SalesPromotionNotifyActivity promos = open(SalesPromotionNotifyActivity.class, next(msg));
        waitFor(() -> texts(promos.findViewById(R.id.listview), R.id.tv_content).size() == 1);
        row(promos, 0).performClick();
        MessageDetailActivity detail = open(MessageDetailActivity.class, next(promos));
        assertEquals("促销消息", ((TextView) ((ViewGroup) detail.findViewById(R.id.title_message_detail)).getChildAt(1)).getText().toString());
        assertEquals("春季焕新专场上线，精选好物低至五折。", text(detail, R.id.tv_content));
        // Opening the detail makes the server mark the message read, and the list's first row then
        // reports status "1".
        waitFor(() -> isRead(promos));

        msg.findViewById(R.id.ll_free_single_notify).performClick();
        FreeSingleNotifyActivity frees = open(FreeSingleNotifyActivity.class, next(msg));
        waitFor(() -> texts(frees.findViewById(R.id.listview), R.id.tv_content).size() == 1);
        row(frees, 0).performClick();
        MessageDetailfreesingleActivity freeDetail = open(MessageDetailfreesingleActivity.class, next(frees));
        assertEquals("补水保湿面膜10片装免单成功，货款已返还到余额。", text(freeDetail, R.id.tv_content));
        waitFor(() -> "1".equals(free.getString("status")));
        // Pausing and resuming reloads the counts. Both messages opened above lose their badges,
        // while the unopened order message keeps `iv_img2`.
        controller.pause().resume();
        waitFor(() -> msg.findViewById(R.id.iv_img3).getVisibility() == View.GONE && msg.findViewById(R.id.iv_img4).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, msg.findViewById(R.id.iv_img2).getVisibility());
    }

    @Test
    public void systemMessageOpensItsDetailAndIsMarkedRead() throws Exception {
        loginSeedUser();
        SystemNotifyActivity list = Robolectric.buildActivity(SystemNotifyActivity.class).setup().get();
        assertEquals("系统消息", titleOf(list));
        View rows = list.findViewById(R.id.listview);
        waitFor(() -> texts(rows, R.id.tv_title).size() == 1);
        row(list, 0).performClick();
        // The list finishes itself when a row is clicked, so returning needs a new list.
        assertTrue(list.isFinishing());
        MessageDetailsystemActivity detail = open(MessageDetailsystemActivity.class, next(list));
        assertEquals("欢迎使用免单购，每日签到即可赢免单。", text(detail, R.id.tv_content));
        // A message passed in the intent under `MessageDetailsystemActivity.TAG` is shown as
        // given; only `msgContent` is set here.
        MsgData.MsgDetailData brief = new MsgData.MsgDetailData();
        brief.msgContent = "系统维护";
        Intent briefIntent = new Intent(list, MessageDetailsystemActivity.class).putExtra(MessageDetailsystemActivity.TAG, brief);
        assertEquals("系统维护", text(open(MessageDetailsystemActivity.class, briefIntent), R.id.tv_content));
        // The first stored message is marked read once its detail has been opened.
        waitFor(() -> "1".equals(server.store().messages.get(0).getString("status")));
        // Back from the detail starts the list again, because the list finished itself.
        detail.onBackPressed();
        SystemNotifyActivity back = open(SystemNotifyActivity.class, next(detail));
        waitFor(() -> texts(back.findViewById(R.id.listview), R.id.tv_title).size() == 1);
        assertTrue(isRead(back));

        MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitFor(() -> msg.findViewById(R.id.iv_img3).getVisibility() == View.VISIBLE);
        // With the system message read, `iv_img3` still shows and `iv_img1` is hidden.
        assertEquals(View.GONE, msg.findViewById(R.id.iv_img1).getVisibility());
    }
}
