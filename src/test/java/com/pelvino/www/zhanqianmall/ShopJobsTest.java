/*
 * Exercises the shopping path under Robolectric: goods detail, comments, favourites, the cart tab
 * of MainActivity, order submission with its three ways to pay, and the address editor. Tests act
 * on real activity views and then read the test server's Store, either through its users list or
 * through a private list field opened by reflection. Steps that depend on the server wait on a
 * view or on the latest toast. Cart buttons are clicked through slowClick because they ignore
 * repeated clicks. main() must run before cart(), which needs the MainActivity it builds.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.activity.AddressEditActivity;
import com.pelvino.www.zhanqianmall.activity.AdvertisingPageActivity;
import com.pelvino.www.zhanqianmall.activity.AllCommentActivity;
import com.pelvino.www.zhanqianmall.activity.FavoriteListActivity;
import com.pelvino.www.zhanqianmall.activity.KefuActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SubmitOrderActivity;
import com.pelvino.www.zhanqianmall.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.zhanqianmall.alipay.PayResultActivity;
import com.pelvino.www.zhanqianmall.fragment.MineFragment;
import com.pelvino.www.zhanqianmall.fragment.OrderFragment;
import com.pelvino.www.zhanqianmall.view.wheelview.WheelView;
import com.pelvino.www.zhanqianmall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import mallserver.Store;

/** J02 goods detail, J24 comments, J25 favourites, J27 cart, J28 check out, J32 pay, J56 WeChat result, address. */
public class ShopJobsTest extends AppTestBase {
    /**
     * MASK is the goods the splash links to and the one bought by balance; BEDDING is a favourite
     * the logged-in user already has.
     */
    private static final String MASK = "315075014924587008", BEDDING = "315075014924587011";

    /** The server's list of that name (carts, favourites, orders). */
    @SuppressWarnings("unchecked")
    private List<JSONObject> state(String name) throws Exception {
        // The field is looked up by name, so a wrong name throws NoSuchFieldException; the store's
        // own list is returned, so reads see what the app's calls changed.
        Field f = Store.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<JSONObject>) f.get(server.store());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View withText(View v, String text) {
        // Unlike OrderJobsTest.find, there is no trim and no visibility check, so hidden views
        // match too, and the first match depth-first wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Consumes the next started Intent and checks that it targets the expected class.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ShopDetailActivity detail(String goodNo) throws Exception {
        // The title is filled in only after the goods load, so an empty title means the detail is
        // not ready.
        ShopDetailActivity d = open(ShopDetailActivity.class, new Intent().putExtra("goodNo", goodNo));
        waitFor(() -> text(d, R.id.tv_title).length() > 0);
        return d;
    }

    /** MainActivity past its first-run guide, with the activities it started at once (permissions) taken off the queue. */
    private static ActivityController<MainActivity> main() {
        // The flag is committed synchronously so it is stored before the activity is built below.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("mengceng", false).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(main.get()).getNextStartedActivity() != null) ;
        return main;
    }

    /** A click on the cart's buttons, which ignore a second click within a second. */
    private static void slowClick(View v) throws InterruptedException {
        // Sleeping 1100 ms keeps each click outside the one-second window, even when two cart
        // clicks follow each other.
        Thread.sleep(1100);
        v.performClick();
    }

    @Test
    public void goodsDetailPicksSpecFavouritesAddsToCartAndOpensCommentsAndKefu() throws Exception {
        AdvertisingPageActivity splash = open(AdvertisingPageActivity.class, new Intent());
        // The splash's goods link opens the detail; its title, price and sign-in line are checked
        // once the title has loaded.
        splash.findViewById(R.id.goods).performClick();
        ShopDetailActivity d = open(ShopDetailActivity.class, next(splash, ShopDetailActivity.class));
        waitFor(() -> text(d, R.id.tv_title).length() > 0);
        assertEquals("补水保湿面膜10片装", text(d, R.id.tv_title));
        assertEquals("¥59.0", text(d, R.id.tv_price));
        assertEquals("签到周期：30天  签到25次", text(d, R.id.tv_sign));
        // The detail lists one comment.
        waitFor(() -> ((ListView) d.findViewById(R.id.lv_comment)).getAdapter().getCount() == 1);

        // logged out, each opens the login with flag 1, which goes back to the detail once logged in
        Intent toLogin = null;
        // While logged out, each of the three actions starts LoginActivity with flag 1; the last
        // intent is kept to open the login screen.
        for (int id : new int[]{R.id.tv_collect, R.id.tv_buy, R.id.tv_add_cart}) {
            d.findViewById(id).performClick();
            assertEquals(1, (toLogin = next(d, LoginActivity.class)).getIntExtra("flag", 0));
        }
        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.et_login_user_name)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_user_pwd)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        // Logging in from flag 1 only finishes the login and starts nothing, which returns to the
        // same detail.
        waitFor(login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());

        // The spec is picked by clicking the option with that text inside the spec area, and the
        // cart entry stores it as valuees.
        withText(d.findViewById(R.id.ll_sku), "20片装").performClick();
        d.findViewById(R.id.tv_add_cart).performClick();
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The newest cart entry is the last element of the store's list.
        JSONObject added = state("carts").get(state("carts").size() - 1);
        assertEquals(MASK, added.getString("goodNo"));
        assertEquals("20片装", added.getString("valuees"));

        d.findViewById(R.id.tv_collect).performClick();
        // The collect button changing its text marks the server's answer; the new favourite is
        // again the list's last entry.
        waitFor(() -> "已收藏".equals(text(d, R.id.tv_collect)));
        assertEquals(MASK, state("favourites").get(state("favourites").size() - 1).getString("goodNo"));

        d.findViewById(R.id.tv_all_comment).performClick();
        assertEquals(MASK, next(d, AllCommentActivity.class).getStringExtra("goodNo"));
        d.findViewById(R.id.tv_kefu).performClick();
        // The service intent's URL carries the shop name and a cell parameter.
        assertTrue(next(d, KefuActivity.class).getStringExtra(KefuActivity.TAG).contains("?shopName=悦颜旗舰店&cell="));
        // 购物车 shows the cart tab; came from the splash, the main screen follows
        MainActivity main = main().get();
        // The cart button's own start is consumed by next(); the check then looks at the
        // MainActivity that main() built before the click.
        d.findViewById(R.id.tv_cart).performClick();
        next(d, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        boolean cartShown = false;
        // The cart counts as shown when an OrderFragment is attached and not hidden.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) cartShown |= f instanceof OrderFragment && !f.isHidden();
        assertTrue(cartShown);
    }

    @Test
    public void allCommentsOfAGoods() throws Exception {
        AllCommentActivity all = open(AllCommentActivity.class, new Intent().putExtra("goodNo", MASK));
        // The comments load from the server, so the test waits on a known comment text before
        // checking its spec line.
        waitFor(() -> withText(all.findViewById(R.id.listview), "很补水，敷完皮肤滑滑的。") != null);
        assertNotNull(withText(all.findViewById(R.id.listview), "10片装"));
    }

    @Test
    public void favouritesListOpensTheGoods() throws Exception {
        loginSeedUser();
        FavoriteListActivity list = open(FavoriteListActivity.class, new Intent());
        waitFor(() -> withText(list.findViewById(R.id.listview), "纯棉四件套1.8米床") != null);
        RecyclerView rv = list.findViewById(R.id.listview);
        // findContainingItemView climbs from the title text to its RecyclerView row, whose click
        // opens the goods.
        rv.findContainingItemView(withText(rv, "纯棉四件套1.8米床")).performClick();
        assertEquals(BEDDING, next(list, ShopDetailActivity.class).getStringExtra("goodNo"));
    }

    private OrderFragment cart(MainActivity main) throws Exception {
        // Idling after the tab click finishes the fragment transaction before fragments are
        // listed; the last OrderFragment found is used.
        main.findViewById(R.id.tab_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrderFragment cart = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof OrderFragment) cart = (OrderFragment) f;
        View v = cart.getView();
        // The adapter is set only once the cart has loaded.
        waitFor(() -> ((ExpandableListView) v.findViewById(R.id.elv_order)).getExpandableListAdapter() != null);
        return cart;
    }

    @Test
    public void cartShowsGoodsPerMerchantSelectsDeletesAndClearsExpired() throws Exception {
        loginSeedUser();
        View v = cart(main().get()).getView();
        ExpandableListView elv = v.findViewById(R.id.elv_order);
        // The user's cart holds two merchant groups and one expired line.
        assertEquals(2, elv.getExpandableListAdapter().getGroupCount());
        assertEquals("优品家居店", ((TextView) elv.getExpandableListAdapter().getGroupView(1, true, null, elv)
                .findViewById(R.id.tv_car_group_name)).getText().toString());
        assertEquals(1, ((ListView) v.findViewById(R.id.rv_expire)).getAdapter().getCount());

        // In edit mode the settlement button deletes, and with nothing ticked it only shows a
        // toast.
        v.findViewById(R.id.tv_edit).performClick();
        slowClick(v.findViewById(R.id.btn_settlement));
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());

        // getChildView with a null convertView builds a fresh row for group 1, child 0; its
        // checkbox acts on the adapter's data, which the totals then reflect: 2 pieces for ¥58.0.
        View mug = elv.getExpandableListAdapter().getChildView(1, 0, true, null, elv);
        mug.findViewById(R.id.cb_car_goods).performClick();
        assertEquals("共 2 件商品", ((TextView) v.findViewById(R.id.tv_order_count)).getText().toString());
        assertEquals("合计：￥58.0", ((TextView) v.findViewById(R.id.tv_money)).getText().toString());
        slowClick(v.findViewById(R.id.btn_settlement));
        // Delete and clear each ask through a custom dialog whose btnOK confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() == 1);

        slowClick(v.findViewById(R.id.ll_clear));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> v.findViewById(R.id.ll_expire).getVisibility() == View.GONE);
        // After the ticked group is deleted and the expired line cleared, one cart entry of user
        // 10001 is left.
        assertEquals(1, state("carts").stream().filter(c -> "10001".equals(c.getString("userId"))).count());
    }

    @Test
    public void cartReloadedOnResumeShowsRecommendationsOnceAndNothingTicked() throws Exception {
        loginSeedUser();
        ActivityController<MainActivity> main = main();
        View v = cart(main.get()).getView();
        RecyclerView rv = v.findViewById(R.id.rv_tui_jian);
        ExpandableListView elv = v.findViewById(R.id.elv_order);
        // The first cart load brings three recommendations.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        elv.getExpandableListAdapter().getChildView(1, 0, true, null, elv).findViewById(R.id.cb_car_goods).performClick();
        // The current adapter is kept so the wait below can tell when resume has replaced it.
        Object ticked = elv.getExpandableListAdapter();
        // Resuming reloads the cart under a loading dialog; the wait ends once that dialog is gone
        // and a new adapter is set.
        main.pause().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing() && elv.getExpandableListAdapter() != ticked);
        // There are still three recommendations, not six, and the earlier tick is lost, so
        // settling asks for a selection again.
        assertEquals(3, rv.getAdapter().getItemCount());
        slowClick(v.findViewById(R.id.btn_settlement));
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkOutSelectedCartGoodsThenTooLittleBalanceWeChatAndAlipayDoNotPay() throws Exception {
        loginSeedUser();
        MainActivity main = main().get();
        View v = cart(main).getView();
        slowClick(v.findViewById(R.id.btn_settlement));
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // Select all gives ¥117.0 for 3 pieces, which is ¥59.0 more than the ¥58.0 two-piece line
        // seen in the cart test.
        v.findViewById(R.id.cb_select_all).performClick();
        assertEquals("合计：￥117.0", ((TextView) v.findViewById(R.id.tv_money)).getText().toString());
        slowClick(v.findViewById(R.id.btn_settlement));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent submit = next(main, SubmitOrderActivity.class);
        // Settling leaves only one of the user's cart entries in the store.
        assertEquals(1, state("carts").stream().filter(c -> "10001".equals(c.getString("userId"))).count());

        SubmitOrderActivity pay = open(SubmitOrderActivity.class, submit);
        waitFor(() -> text(pay, R.id.tv_total).length() > 0);
        assertEquals("共3件  合计：¥117.0", text(pay, R.id.tv_total));
        assertEquals(2, ((ListView) pay.findViewById(R.id.lv_goods)).getAdapter().getCount());
        assertEquals("收货人：张小免  13800138000\n收货地址：广东省广州市天河区体育东路88号", text(pay, R.id.tv_consignee));

        // Balance payment is refused because ¥117.0 exceeds the balance of 88.5, which stays
        // unchanged.
        pay.findViewById(R.id.tv_pay_balance).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(88.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);

        pay.findViewById(R.id.tv_pay_weixin).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Opened with the started intent, the WeChat entry activity toasts a failure and finishes
        // itself.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());

        // The reset keeps the WeChat failure toast from satisfying the Alipay wait.
        ShadowToast.reset();
        pay.findViewById(R.id.tv_pay_alipay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // No way of paying succeeded, so every stored order is still WAIT_PAY.
        for (JSONObject o : state("orders")) assertEquals("WAIT_PAY", o.getString("status"));
        // PayResultActivity is only built and set up with no intent, which checks that it starts
        // without throwing.
        Robolectric.buildActivity(PayResultActivity.class).setup();
    }

    @Test
    public void addressIsSavedAndUsedByTheNextOrderWhichPaysWithBalance() throws Exception {
        loginSeedUser();
        AddressEditActivity edit = open(AddressEditActivity.class, new Intent());
        EditText name = edit.findViewById(R.id.et_name);
        // The name arriving marks the saved address as loaded; the province wheel is then at the
        // saved position.
        waitFor(() -> "张小免".equals(name.getText().toString()));
        WheelView province = edit.findViewById(R.id.wv_province), city = edit.findViewById(R.id.wv_city);
        assertEquals(4, province.getCurrentItem());
        // Saving with an empty consignee is refused with a toast.
        name.setText("");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "请填写收货人".equals(ShadowToast.getTextOfLatestToast()));

        name.setText("王小二");
        // The wheel positions are checked through the strings the store saves, not by index.
        province.setCurrentItem(3);
        city.setCurrentItem(1);
        ((EditText) edit.findViewById(R.id.et_detail)).setText("海曙区中山路1号");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        JSONObject address = server.store().users.get(0).getJSONObject("address");
        // The concatenation checks consignee, province, city and detail in one comparison.
        assertEquals("王小二浙江省宁波市海曙区中山路1号", address.getString("consignee") + address.getString("province")
                + address.getString("city") + address.getString("detail"));

        // main() runs first so the later link to the mine page has a MainActivity whose fragments
        // can be checked.
        MainActivity main = main().get();
        ShopDetailActivity d = detail(MASK);
        d.findViewById(R.id.tv_buy).performClick();
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        SubmitOrderActivity pay = open(SubmitOrderActivity.class, next(d, SubmitOrderActivity.class));
        waitFor(() -> text(pay, R.id.tv_consignee).length() > 0);
        // The submit screen shows the address that was just saved.
        assertEquals("收货人：王小二  13800138000\n收货地址：浙江省宁波市海曙区中山路1号", text(pay, R.id.tv_consignee));

        pay.findViewById(R.id.tv_pay_balance).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        WithdrawDepositSuccessActivity done = open(WithdrawDepositSuccessActivity.class, next(pay, WithdrawDepositSuccessActivity.class));
        // Balance payment succeeds because MASK costs ¥59.0 and the balance is 88.5: 88.5 − 59.0 =
        // 29.5.
        assertEquals(29.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);
        // The store's first order is read as the one just paid.
        JSONObject order = state("orders").get(0);
        assertEquals("PAY_SUCCESS", order.getString("status"));
        assertEquals("BALANCE", order.getString("payType"));

        // The success screen's link switches the MainActivity built earlier to MineFragment.
        done.findViewById(R.id.tv_go_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean mineShown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) mineShown |= f instanceof MineFragment && !f.isHidden();
        assertTrue(mineShown);
    }
}
