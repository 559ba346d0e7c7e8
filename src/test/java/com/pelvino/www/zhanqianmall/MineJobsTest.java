/*
 * Robolectric tests drive the mine tab and its sub-screens against a local replacement server
 * reached through the inherited server field, seeding state with loginSeedUser, direct edits of
 * server.store() and HTTP calls to that same server. Each test builds an activity, types into
 * views and clicks, then polls with waitFor until asynchronous loads land before asserting on view
 * text, started intents, dialogs, toasts and the server's stored users. Helpers read and set
 * TextViews, take the next started intent, lay out a RecyclerView so a row's views exist, and run
 * the main looper for a fixed wall-clock time when a test must show that nothing happens.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.activity.AccountBalanceActivity;
import com.pelvino.www.zhanqianmall.activity.AddAccountActivity;
import com.pelvino.www.zhanqianmall.activity.AddressEditActivity;
import com.pelvino.www.zhanqianmall.activity.AvailableIncomeActivity;
import com.pelvino.www.zhanqianmall.activity.CheckMoneyResultActivity;
import com.pelvino.www.zhanqianmall.activity.ContactsActivity;
import com.pelvino.www.zhanqianmall.activity.CustomerServiceActivity;
import com.pelvino.www.zhanqianmall.activity.FavoriteListActivity;
import com.pelvino.www.zhanqianmall.activity.HaveBalanceActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.MerchantsSettledActivity;
import com.pelvino.www.zhanqianmall.activity.MessageActivity;
import com.pelvino.www.zhanqianmall.activity.MyRecommendActivity;
import com.pelvino.www.zhanqianmall.activity.NeedMoneyActivity;
import com.pelvino.www.zhanqianmall.activity.OrderActivity;
import com.pelvino.www.zhanqianmall.activity.PayPwdSetActivity;
import com.pelvino.www.zhanqianmall.activity.PromotionIncomeActivity;
import com.pelvino.www.zhanqianmall.activity.RuzhuProcessActivity;
import com.pelvino.www.zhanqianmall.activity.SettingActivity;
import com.pelvino.www.zhanqianmall.activity.ShopDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SignActivity;
import com.pelvino.www.zhanqianmall.activity.SingingOrderActivity;
import com.pelvino.www.zhanqianmall.activity.UserInfoActivity;
import com.pelvino.www.zhanqianmall.activity.WaitBalanceActivity;
import com.pelvino.www.zhanqianmall.fragment.NoprofitFragment;
import com.pelvino.www.zhanqianmall.utils.SPUtils;
import com.pelvino.www.zhanqianmall.view.PayPwdEditText;
import com.pelvino.www.zhanqianmall.wxapi.WXEntryActivity;
import com.pelvino.www.zhanqianmall.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** J44-J51, J55: the mine tab, income, team, payout account, balance, recommendations, service contacts, share, merchant form. */
public class MineJobsTest extends AppTestBase {

    /**
     * A payout account in fastjson's lenient syntax, with unquoted keys and single-quoted values.
     * The withdraw test puts it straight into the first stored user's payAccounts to stand for an
     * already bound account, and its primaryNo A1 is checked when the account is handed back to
     * AddAccountActivity.
     */
    private static final String ACCOUNT = "{primaryNo:'A1',userId:'10001',status:'NORMAL',type:'ALIPAY',"
            + "payAccountNo:'zxm@example.com',userName:'张小免',cell:'13800138000'}";

    // ---- helpers ----
    private static String text(Activity a, int id) {
        // Works for EditText too, since EditText is a TextView; a wrong id gives a
        // NullPointerException or ClassCastException instead of a failed assert.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, which is enough for screens that read the field
     * when a button is clicked.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * getNextStartedActivity takes the recorded intent out of the shadow's record, so each call
     * consumes one start; null means nothing was started since the last call. The entry loops rely
     * on this, because each click is expected to start exactly one activity.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Counts the adapter's items, not the laid-out rows, so it is already correct before any
     * layout pass.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The text of view id in row position of a list (laid out first, as the screen would). */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null. The fixed 1080 by 1920 exact
        // size gives room for every row the tests read, which go up to index 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws a NullPointerException if the position is outside the adapter or not laid out
        // within that size.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Lays the list out again on every call through row, so text read after the adapter has
        // changed reflects the new data.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Unlike waitFor, this never returns early. It is used where a test must prove that nothing
     * happens, for example no dialog, so it has to give background replies time to arrive before
     * asserting.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks that background work has posted to the main thread; without it,
            // callbacks from the HTTP layer would never run under Robolectric's paused looper.
            // With 20 ms sleeps, 800 ms gives about 40 passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A call on the replacement server: GET, or POST of a form when one is given. */
    private JSONObject http(String path, String form) throws Exception {
        // Points at the server's own port on the loopback address, so setup and inspection calls
        // reach the same store that the app under test talks to.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (form != null) {
            // With setDoOutput, HttpURLConnection switches from GET to POST, and the form string
            // is sent as the raw body, which callers must already URL-encode.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static void guideSeen() {
        // commit writes synchronously, so the flag is stored before MainActivity reads the
        // preferences in its setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("mengceng", false).commit();
    }

    // ---- J44 mine tab ----
    @Test
    public void mineTabShowsAccountOrdersCommissionAndOpensEachEntry() throws Exception {
        // Preferences are written before the activity is built, and the order or cart is placed on
        // the server before the tab loads, so the first load already sees them.
        guideSeen();
        loginSeedUser();
        // The form posts a URL-encoded JSON array holding one cart id, which creates the single
        // unpaid order behind the wait-pay badge of 1.
        http("/mall/cartAddOrder.do", "userId=10001&carts=%5B%22CART1%22%5D"); // one order waiting for payment
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All four values arrive from separate asynchronous loads, so the test waits until every
        // one has arrived instead of asserting them one by one.
        waitFor(() -> "小免".equals(text(main, R.id.tv_user_name)) && "19.90".equals(text(main, R.id.tv_profit))
                && "1".equals(text(main, R.id.tv_order_wait_pay_num)) && "3".equals(text(main, R.id.tv_hongdian)));
        assertEquals("5.90", text(main, R.id.tv_deposit));
        assertEquals("1", text(main, R.id.tv_peopleNum));
        // The only order added is unpaid, and the test expects the count for the next order stage
        // to be hidden rather than showing zero.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_order_will_send_num).getVisibility());

        // Pairs each clickable view id with the activity class it must start; entries are Object
        // arrays, so the loop casts them back to Integer and Class.
        Object[][] entries = {{R.id.ll_account_balance, AccountBalanceActivity.class}, {R.id.ll_have_balance, HaveBalanceActivity.class},
                {R.id.ll_wait_balance, WaitBalanceActivity.class}, {R.id.ll_promotion_income, PromotionIncomeActivity.class},
                {R.id.ll_available_income, AvailableIncomeActivity.class}, {R.id.ll_contacts, ContactsActivity.class},
                {R.id.ll_me_recommend, MyRecommendActivity.class}, {R.id.ll_mine_merchant_tel, CustomerServiceActivity.class},
                {R.id.ll_mine_ruzhu, RuzhuProcessActivity.class}, {R.id.ll_setting, SettingActivity.class}, {R.id.rl_msg, MessageActivity.class},
                {R.id.ll_all_order, OrderActivity.class}, {R.id.ll_applyfree, SingingOrderActivity.class}, {R.id.iv_head, UserInfoActivity.class},
                {R.id.tv_consignee_address, AddressEditActivity.class}, {R.id.tv_mine_favorite, FavoriteListActivity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            assertEquals(((Class<?>) e[1]).getName(), started(main));
        }
        main.findViewById(R.id.ll_willpay).performClick();
        // getIntExtra defaults to 0, so a missing extra fails the check for index 2 instead of
        // passing by accident.
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("index", 0));
        // The click is repeated inside the poll because the PROMOTION extra comes from
        // configuration that loads asynchronously, and an early click would start
        // NeedMoneyActivity without it; each attempt consumes its own started intent.
        waitFor(() -> {
            main.findViewById(R.id.tv_i_need_money).performClick();
            Intent need = shadowOf(main).getNextStartedActivity();
            return NeedMoneyActivity.class.getName().equals(need.getComponent().getClassName())
                    && server.store().seed.getJSONObject("config").getString("PROMOTION").equals(need.getStringExtra("PROMOTION"));
        });
    }

    @Test
    public void mineEntriesOpenLoginWhenLoggedOut() {
        guideSeen();
        loginSeedUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_mine).performClick();
        // The app is logged in for setup and logged out afterwards; pause and resume make the tab
        // refresh its state, which is what shows the login panel.
        MyApplication.getInstance().setLogin(false);
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        // Each of these entries needs an account, so while logged out every one must lead to
        // LoginActivity; the sign entry after the loop does not need one and opens SignActivity
        // directly.
        for (int id : new int[]{R.id.ll_account_balance, R.id.ll_have_balance, R.id.tv_i_need_money, R.id.ll_me_recommend, R.id.tv_login}) {
            main.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        main.findViewById(R.id.tv_sign).performClick();
        assertEquals(SignActivity.class.getName(), started(main));
    }

    // ---- J45 commission rules ----
    @Test
    public void commissionRulesOpenAndClose() {
        // Needs no login, because only the rules dialog opened from the title bar is checked.
        PromotionIncomeActivity a = Robolectric.buildActivity(PromotionIncomeActivity.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.title)).getChildAt(2).performClick(); // 规则
        // The button is found by position, as the third child of the title view group.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        rules.findViewById(R.id.iv_close).performClick();
        assertFalse(rules.isShowing());
    }

    // ---- J46 pending income ----
    @Test
    public void pendingIncomeListsInviteesCommissionsAndCallsThem() throws Exception {
        loginSeedUser();
        // the invitee 13900139000 buys the mug (29.00) with balance: 10% waits for the inviter
        server.store().users.get(1).put("balance", 100);
        // The obj field of the order reply is the parent order number that orderPay needs.
        String parentNo = http("/mall/goodAddOrder.do", "userId=10002&goodNo=315075014924587010&goodNum=1").getString("obj");
        assertTrue(http("/mall/orderPay.do", "userId=10002&payType=BALANCE&parentNo=" + parentNo).getBooleanValue("bizSucc"));

        PromotionIncomeActivity a = Robolectric.buildActivity(PromotionIncomeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listview);
        // Two rows means the seeded commission plus the new one from this purchase.
        waitFor(() -> count(list) == 2);
        // Pending total: 19.90 already pending, plus 10% of 29.00, which is 2.90, makes 22.80.
        assertEquals("22.80", text(a, R.id.tv_daidaozhang));
        assertEquals("商品分享", rowText(list, 0, R.id.tv_shouyileixing));
        assertEquals("29.00", rowText(list, 1, R.id.tv_dingdanjine));
        assertEquals("2.90", rowText(list, 1, R.id.tv_huodeshouyi));
        assertEquals("推广分享", rowText(list, 1, R.id.tv_shouyileixing));

        // Tapping the phone number asks for confirmation first; only the confirm button starts the
        // call, with ACTION_CALL rather than a dialer.
        row(list, 1).findViewById(R.id.tv_shoujihao).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("呼叫13900139000", ((TextView) call.findViewById(R.id.tv_dialog_back_msg)).getText().toString());
        call.findViewById(R.id.tv_dialog_clear_confirm).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900139000", dial.getDataString());
    }

    // ---- J47 withdrawable income ----
    @Test
    public void withdrawableIncomeShowsTheAvailableCommissionAndMovesItToBalance() throws Exception {
        loginSeedUser();
        AvailableIncomeActivity a = Robolectric.buildActivity(AvailableIncomeActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listview);
        waitFor(() -> count(list) == 1);
        // 可提现 is the available commission (5.90), not the pending one (19.90)
        assertEquals("5.90", text(a, R.id.tv_ketixian));
        assertEquals("5.90", rowText(list, 0, R.id.tv_huodeshouyi));

        a.findViewById(R.id.tv_zhuanru).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ImageView status = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_status);
        // The dialog's outcome is told apart by the drawable resource id that Robolectric records,
        // not by any text.
        assertEquals(R.mipmap.tixian_success, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(94.4, server.store().users.get(0).getDoubleValue("balance"), 0.001);
        // After the transfer the list reloads empty and the withdrawable amount drops to 0.00.
        waitFor(() -> count(list) == 0);
        assertEquals("0.00", text(a, R.id.tv_ketixian));
    }

    @Test
    public void withdrawableIncomeOfZeroIsNotTransferred() throws Exception {
        // Logs in as the invitee directly instead of through loginSeedUser; this account has no
        // withdrawable commission.
        MyApplication.getInstance().setUserId("10002");
        MyApplication.getInstance().setLogin(true);
        AvailableIncomeActivity a = Robolectric.buildActivity(AvailableIncomeActivity.class).setup().get();
        // Fixed waits are used because the checks are for absence: a zero amount must not be
        // transferred, so no dialog may appear.
        idleFor(800);
        assertEquals("0.00", text(a, R.id.tv_ketixian));
        a.findViewById(R.id.tv_zhuanru).performClick();
        idleFor(800);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- J48 team ----
    @Test
    public void teamSplitsInviteesByIncome() throws Exception {
        loginSeedUser();
        // A second invitee of the seed user is added with no orders, so it must land in the group
        // without income; its fields are empty strings rather than missing.
        server.store().users.add(JSON.parseObject("{userId:'10003',userNo:'880003',cell:'13700137000',inviteCell:'880001',"
                + "registerTime:'2018-04-01 08:00:00',password:'',payPassword:'',nickname:'',sex:'',avatar:'',registerChannel:'',lastDraw:'',lastSign:''}"));
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitFor(() -> "产生收益（1人）".equals(text(a, R.id.tv_produce_income)));
        // The total equals 19.90 plus 5.90, the pending and available amounts seen in the other
        // tests, with both coming from the one invitee who has two purchases.
        assertEquals("25.80", text(a, R.id.tv_total_income));
        assertEquals("未产生收益（1人）", text(a, R.id.tv_notproduce_income));
        // this tab's list comes through the https:// address
        RecyclerView has = a.findViewById(R.id.listview1);
        waitFor(() -> count(has) == 1);
        assertEquals("13900139000", rowText(has, 0, R.id.tv_shoujihao));
        assertEquals("2", rowText(has, 0, R.id.tv_goumaicishu));
        assertEquals("25.80", rowText(has, 0, R.id.tv_huodezongshouyi));

        // The tab click swaps in NoprofitFragment; its list is found by scanning the fragment
        // manager, because that list lives in the fragment's view, not in the activity's own
        // layout.
        a.findViewById(R.id.tab_shop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment no = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof NoprofitFragment) no = f;
        RecyclerView none = no.getView().findViewById(R.id.listview1);
        waitFor(() -> count(none) == 1);
        assertEquals("13700137000", rowText(none, 0, R.id.tv_shoujihao));
        assertEquals("0", rowText(none, 0, R.id.tv_goumaicishu));
    }

    // ---- J49 payout account ----
    @Test
    public void bindAlipayAccountWithCodesAndPayPassword() throws Exception {
        loginSeedUser();
        // With the payPwd flag set, submitting opens the pay password dialog; without it, the next
        // test shows the screen sending the user to set one instead.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", true);
        AddAccountActivity a = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        assertEquals("13800138000", text(a, R.id.et_phone_number));
        ImageView captcha = a.findViewById(R.id.iv_ask_code);
        captcha.performClick();
        // A bitmap 200 pixels wide shows that the captcha image really came back from the server,
        // so the code read next from the admin endpoint belongs to it.
        waitFor(() -> captcha.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) captcha.getDrawable()).getBitmap().getWidth() == 200);
        type(a, R.id.et_ask_code, http("/admin/captcha", null).getString("code"));
        a.findViewById(R.id.btn_get_code).performClick();
        // Polls the admin endpoint until the server has recorded an SMS code for that number,
        // because the send is asynchronous.
        waitFor(() -> http("/admin/sms?cell=13800138000", null).containsKey("code"));
        type(a, R.id.et_name, "张小免");
        type(a, R.id.et_code, http("/admin/sms?cell=13800138000", null).getString("code"));
        type(a, R.id.et_account, "zxm@example.com");
        type(a, R.id.et_confirm_account, "zxm@example.com");
        a.findViewById(R.id.btn_add_commit).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((PayPwdEditText) pwd.findViewById(R.id.view_password)).getEditText().setText("123456");
        waitFor(() -> a.findViewById(R.id.ll_add_success).getVisibility() == View.VISIBLE);
        // The server's stored user is checked to confirm the binding really went through, not only
        // that the screen shows success.
        JSONObject account = server.store().users.get(0).getJSONArray("payAccounts").getJSONObject(0);
        assertEquals("zxm@example.com", account.getString("payAccountNo"));
        assertEquals("张小免", account.getString("userName"));
        // 我知道了 closes the page; it used to submit again and ask for the pay password anew
        Dialog last = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_i_know).performClick();
        assertTrue(a.isFinishing());
        // The same dialog is still the latest one, which shows that closing the page did not open
        // a new password prompt.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bindAccountChecksBothAccountsThenAsksForAPayPassword() {
        loginSeedUser();
        AddAccountActivity a = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
        type(a, R.id.et_name, "张小免");
        type(a, R.id.et_code, "123456");
        type(a, R.id.et_account, "zxm@example.com");
        // The two account fields differ, so validation must stop with a toast before any dialog
        // opens.
        type(a, R.id.et_confirm_account, "zxm@example.cn");
        a.findViewById(R.id.btn_add_commit).performClick();
        assertEquals("两次输入账号不一致！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        type(a, R.id.et_confirm_account, "zxm@example.com");
        // Once the accounts match and no pay password is known, the screen shows a toast and opens
        // PayPwdSetActivity instead of the password dialog.
        a.findViewById(R.id.btn_add_commit).performClick();
        assertEquals("请设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(PayPwdSetActivity.class.getName(), started(a));
    }

    // ---- balance: recharge ----
    @Test
    public void rechargeThroughWeChatAndAlipayIsNotPaidAndListed() throws Exception {
        loginSeedUser();
        ActivityController<AccountBalanceActivity> controller = Robolectric.buildActivity(AccountBalanceActivity.class).setup();
        AccountBalanceActivity a = controller.get();
        waitFor(() -> "88.50".equals(text(a, R.id.tv_balance)));
        type(a, R.id.et_amount, "100");
        // WeChat is the default channel, since no radio button is clicked before this first
        // submit.
        a.findViewById(R.id.btn_submit).performClick();
        // One-element arrays let the lambda passed to waitFor store the intent it captures,
        // because lambdas can only capture effectively final locals.
        Intent[] wechat = new Intent[1];
        waitFor(() -> (wechat[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(WXPayEntryActivity.class.getName(), wechat[0].getComponent().getClassName());
        // The payment kind is stored on the application object, which is how the WeChat entry
        // screen knows the payment was a recharge.
        assertEquals("chongzhi", MyApplication.getInstance().getPayResult());
        // WeChat answers in its entry screen: not paid
        WXPayEntryActivity answer = Robolectric.buildActivity(WXPayEntryActivity.class, wechat[0]).setup().get();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());

        // The toast history is cleared, so the next wait cannot match the WeChat failure toast
        // again.
        ShadowToast.reset();
        a.findViewById(R.id.rb_alipay).performClick();
        type(a, R.id.et_amount, "50");
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Pause and resume reload the list. The newest recharge, the 50 by Alipay, is row 0; the
        // amount is shown unformatted as 50.0, and the balance stays 88.50 because neither
        // recharge was paid.
        controller.pause().resume();
        RecyclerView list = a.findViewById(R.id.listview);
        waitFor(() -> count(list) == 2);
        assertEquals("支付宝", rowText(list, 0, R.id.tv_channel));
        assertEquals("50.0", rowText(list, 0, R.id.tv_operation_money));
        assertEquals("待支付", rowText(list, 0, R.id.tv_operation_money_status));
        assertEquals("微信", rowText(list, 1, R.id.tv_channel));
        assertEquals("88.50", text(a, R.id.tv_balance));
    }

    @Test
    public void rechargeNeedsAnAmount() {
        loginSeedUser();
        AccountBalanceActivity a = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // With the amount empty, the click stops at a toast and no payment screen is started.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // ---- balance: withdraw ----
    @Test
    public void withdrawToTheBoundAccount() throws Exception {
        loginSeedUser();
        ActivityController<HaveBalanceActivity> controller = Robolectric.buildActivity(HaveBalanceActivity.class).setup();
        HaveBalanceActivity a = controller.get();
        waitFor(() -> "添加提现账户".equals(text(a, R.id.tv_account)));
        assertEquals("88.50", text(a, R.id.tv_balance));
        a.findViewById(R.id.tv_account).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), add.getComponent().getClassName());
        // With no account bound, the account screen is opened without the KEY_ACCOUNT extra, so it
        // starts empty.
        assertNull(add.getSerializableExtra(AddAccountActivity.KEY_ACCOUNT));

        // Binds the account on the server directly, standing for the binding done in
        // AddAccountActivity; the resume then reloads it.
        server.store().users.get(0).put("payAccounts", JSON.parseArray("[" + ACCOUNT + "]")); // bound there
        controller.pause().resume();
        waitFor(() -> "支付宝 zxm@example.com（张小免）".equals(text(a, R.id.tv_account)));
        type(a, R.id.et_amount, "50");
        a.findViewById(R.id.btn_submit).performClick();
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(a).getNextStartedActivity()) != null);
        CheckMoneyResultActivity page = Robolectric.buildActivity(CheckMoneyResultActivity.class, result[0]).setup().get();
        assertEquals("提现申请已提交，请等待审核", text(page, R.id.tv_result));
        page.findViewById(R.id.btn_done).performClick();
        assertTrue(page.isFinishing());
        // The amount leaves the balance once the request is made: 88.50 minus 50 gives 38.50.
        assertEquals(38.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);

        controller.pause().resume();
        RecyclerView list = a.findViewById(R.id.listview);
        waitFor(() -> "38.50".equals(text(a, R.id.tv_balance)) && count(list) == 1);
        assertEquals("支付宝", rowText(list, 0, R.id.tv_channel));
        assertEquals("50.0", rowText(list, 0, R.id.tv_operation_money));
        assertEquals("审核中", rowText(list, 0, R.id.tv_operation_money_status));
        // Now that an account is bound, the same entry passes it along as a serializable bean, and
        // its primaryNo must be A1 from ACCOUNT.
        a.findViewById(R.id.tv_account).performClick();
        assertEquals("A1", ((com.pelvino.www.zhanqianmall.bean.CheckOutMoneyTipData.ObjBean.PayAccountInfoBean)
                shadowOf(a).getNextStartedActivity().getSerializableExtra(AddAccountActivity.KEY_ACCOUNT)).primaryNo);
    }

    @Test
    public void withdrawNeedsAnAmountAndABoundAccount() throws Exception {
        loginSeedUser();
        HaveBalanceActivity a = Robolectric.buildActivity(HaveBalanceActivity.class).setup().get();
        waitFor(() -> "添加提现账户".equals(text(a, R.id.tv_account)));
        // The amount is checked before the account, so the empty submit reports the missing amount
        // and the second one reports the missing account.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_amount, "20");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请先绑定提现账户", ShadowToast.getTextOfLatestToast());
        // Neither failed submit may touch the stored balance.
        assertEquals(88.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);
    }

    // ---- recommendations, service contacts ----
    @Test
    public void myRecommendListsGoodsNotInTheCartAndOpensOne() throws Exception {
        loginSeedUser();
        MyRecommendActivity a = Robolectric.buildActivity(MyRecommendActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listview);
        waitFor(() -> count(list) == 3);
        assertEquals("快充数据线1米", rowText(list, 0, R.id.tv_recommend_title));
        // A click on the whole row opens the goods detail, with the goods number as a string
        // extra.
        row(list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("315075014924587012", detail.getStringExtra("goodNo"));
    }

    @Test
    public void customerServiceListsMerchantsToCallOrCopy() throws Exception {
        // No login is needed; the merchant list loads on its own.
        CustomerServiceActivity a = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.listview);
        waitFor(() -> count(list) == 2);
        assertEquals("悦颜旗舰店", rowText(list, 0, R.id.tv_customer_name));
        assertEquals("QQ 800001", rowText(list, 0, R.id.tv_customer_qq));
        row(list, 0).findViewById(R.id.tv_customer_tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The merchant's phone uses ACTION_DIAL, which only fills the dialer, unlike the confirmed
        // ACTION_CALL in the invitee list.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02088886666", dial.getDataString());
        // The copied text is the bare number, without the QQ prefix that the row shows.
        row(list, 0).findViewById(R.id.tv_customer_qq).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功,请打开QQ搜索进行咨询", ShadowToast.getTextOfLatestToast());
    }

    // ---- NeedMoneyActivity share, J55 WeChat share result ----
    @Test
    public void promotionPageSharesAndWeChatAnswersCancelled() {
        JSONObject config = server.store().seed.getJSONObject("config");
        // The intent carries both links from the seed config, as the mine tab does; PROMOTION must
        // be the URL the WebView loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeedMoneyActivity.class)
                .putExtra("PROMOTION", config.getString("PROMOTION")).putExtra("SHARE_2_YOU", config.getString("SHARE_2_YOU"));
        NeedMoneyActivity a = Robolectric.buildActivity(NeedMoneyActivity.class, intent).setup().get();
        assertEquals(config.getString("PROMOTION"), shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        // Sharing completes at once as cancelled under the test environment, which the toast
        // shows.
        a.findViewById(R.id.tv_share).performClick();
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());

        // WeChat hands a share's result to WXEntryActivity: cancelled, so no 微信分享成功 and the screen stays
        ShadowToast.reset();
        // Built without an intent, the entry screen must neither toast success nor finish.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(entry.isFinishing());
    }

    // ---- J50 business cooperation, J51 merchant form ----
    @Test
    public void merchantFormIsSavedAndShownAgain() throws Exception {
        loginSeedUser();
        RuzhuProcessActivity ruzhu = Robolectric.buildActivity(RuzhuProcessActivity.class).setup().get();
        ((ViewGroup) ruzhu.findViewById(R.id.title)).getChildAt(2).performClick(); // 申请入驻
        assertEquals(MerchantsSettledActivity.class.getName(), started(ruzhu));

        MerchantsSettledActivity form = Robolectric.buildActivity(MerchantsSettledActivity.class).setup().get();
        // Lets the form's start-up load finish before typing, so a late reply cannot overwrite the
        // values typed next.
        idleFor(500);
        // values and ids are parallel arrays of the same length, seven; the loops depend on that
        // pairing.
        String[] values = {"广州悦颜化妆品有限公司", "悦颜", "李经理", "02088886666", "800001", "自有工厂", "无"};
        int[] ids = {R.id.et_company_name, R.id.et_brand_name, R.id.ev_contacts, R.id.et_phone_number, R.id.et_qq, R.id.et_advantage, R.id.et_other};
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        form.findViewById(R.id.btn_settled_commit).performClick();
        waitFor(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("悦颜", server.store().users.get(0).getJSONObject("merchantApply").getString("brandName"));

        // A fresh form must load the saved application from the server and fill every field back
        // in, checked pair by pair.
        MerchantsSettledActivity again = Robolectric.buildActivity(MerchantsSettledActivity.class).setup().get();
        waitFor(() -> values[0].equals(text(again, R.id.et_company_name)));
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], text(again, ids[i]));
    }

    @Test
    public void merchantFormAsksForQQ() {
        loginSeedUser();
        MerchantsSettledActivity form = Robolectric.buildActivity(MerchantsSettledActivity.class).setup().get();
        // Every field except the QQ field is filled, so validation must stop at that one field and
        // leave the form open.
        for (int id : new int[]{R.id.et_company_name, R.id.et_brand_name, R.id.ev_contacts, R.id.et_phone_number, R.id.et_advantage, R.id.et_other}) {
            type(form, id, "x");
        }
        form.findViewById(R.id.btn_settled_commit).performClick();
        assertEquals("请输入QQ", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
