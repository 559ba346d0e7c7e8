/*
 * Drives the order screens under Robolectric against a local test server and checks both what the
 * screens show and what the server stores. Private helpers post form calls straight to the
 * server's /mall and /admin routes to put an order into a given state: bought, paid, shipped,
 * received, or ready for a free order. The tests then open activities with the same extras the app
 * passes and act on their views. Screen helpers find shown text, wait for it, click it, answer the
 * latest AlertDialog and pop the next started Intent. Every test starts logged in through the
 * @Before method.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.zhanqianmall.activity.ApplyFreeActivity;
import com.pelvino.www.zhanqianmall.activity.EvaluateActivity;
import com.pelvino.www.zhanqianmall.activity.KefuActivity;
import com.pelvino.www.zhanqianmall.activity.OrderActivity;
import com.pelvino.www.zhanqianmall.activity.OrderDetailActivity;
import com.pelvino.www.zhanqianmall.activity.SeeLogisticsActivity;
import com.pelvino.www.zhanqianmall.activity.SingingOrderActivity;
import com.pelvino.www.zhanqianmall.activity.SubmitOrderActivity;
import com.pelvino.www.zhanqianmall.activity.VoucherSampleActivity;
import com.pelvino.www.zhanqianmall.activity.WaitBalanceActivity;
import com.pelvino.www.zhanqianmall.activity.WaitBalanceDetailActivity;
import com.pelvino.www.zhanqianmall.avatar.ChangePortraitActivity;
import com.pelvino.www.zhanqianmall.avatar.Crop;
import com.pelvino.www.zhanqianmall.bean.OrderBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** J29-J39, J53: order list, detail, cancel, pay, refund, receipt, logistics, review, free order, returns. */
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every row of a list or detail is laid out
public class OrderJobsTest extends AppTestBase {
    /**
     * Goods numbers passed as goodNo to the server calls; MUG is the goods whose received order
     * can go on to a free order.
     */
    private static final String CABLE = "315075014924587012", MUG = "315075014924587010";

    /**
     * Runs before each test so the screens act for the logged-in user; post() separately sends
     * userId=10001 on every request.
     */
    @Before
    public void login() {
        loginSeedUser();
    }

    // ---- the server's own routes, as the app and the merchant use them ----
    private String post(String path, String... kv) throws Exception {
        // Builds a urlencoded form body in which userId=10001 always comes first, followed by each
        // name/value pair from kv; only values are encoded, so names must already be URL-safe.
        StringBuilder b = new StringBuilder("userId=10001");
        // kv is read in pairs, so it needs an even length; an odd one throws
        // ArrayIndexOutOfBoundsException at kv[i + 1]. For example, post(p, "a", "b c") sends
        // userId=10001&a=b+c.
        for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // Targets the loopback address on the port the test server reports, so every request stays
        // on this machine.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        // Enabling output makes HttpURLConnection send the body as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes("UTF-8"));
        }
        // The \A delimiter matches only the start of input, so next() returns the whole response
        // body as one token; an empty body would make next() throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * Fails the test with the server's errMsg unless bizSucc is true, so any helper built on it
     * stops at the first refused step.
     */
    private JSONObject call(String name, String... kv) throws Exception {
        JSONObject r = JSON.parseObject(post("/mall/" + name, kv));
        assertTrue(name + ": " + r.getString("errMsg"), r.getBooleanValue("bizSucc"));
        return r;
    }

    /**
     * Merchant-side routes for shipping, refund review and free-order review; only bizSucc is
     * checked, and no message is attached.
     */
    private void admin(String name, String... kv) throws Exception {
        assertTrue(JSON.parseObject(post("/admin/" + name, kv)).getBooleanValue("bizSucc"));
    }

    /** The order-list row of the order's goods line. */
    private JSONObject row(String parentNo) throws Exception {
        // Fetches the whole ALL list on each call and scans it linearly; null means no row has
        // that parentNo, which the cancel test relies on to prove the order is gone.
        for (Object o : call("orderList.do", "status", "ALL").getJSONArray("listObject"))
            if (((JSONObject) o).getString("parentNo").equals(parentNo)) return (JSONObject) o;
        return null;
    }

    /**
     * Places a one-piece order with an empty spec and returns the server's obj, which the other
     * helpers use as the parent order number.
     */
    private String bought(String goodNo) throws Exception {
        return call("goodAddOrder.do", "goodNo", goodNo, "goodNum", "1", "valuees", "").getString("obj");
    }

    /**
     * The state helpers chain: bought, then paid by balance, then shipped, then received, so a
     * test names the state it needs with a single call.
     */
    private String paid(String goodNo) throws Exception {
        String parentNo = bought(goodNo);
        call("orderPay.do", "parentNo", parentNo, "payType", "BALANCE");
        return parentNo;
    }

    private String shipped(String goodNo) throws Exception {
        String parentNo = paid(goodNo);
        // Shipping needs the child orderNo, which is looked up through the list row; the express
        // number given here is the one the logistics test later expects in its pickup line.
        admin("ship", "orderNo", row(parentNo).getString("orderNo"), "expressNo", "ZT1001");
        return parentNo;
    }

    private String received(String goodNo) throws Exception {
        String parentNo = shipped(goodNo);
        // Uses the app's own receipt route, after which the order is no longer evaluated, as the
        // detail test sees.
        call("confirmReceipt.do", "orderNo", row(parentNo).getString("orderNo"));
        return parentNo;
    }

    /** A received mug (12 sign-ins), signed in on 12 days: its free order can be applied for. */
    private JSONObject freeReady() throws Exception {
        String parentNo = received(MUG);
        for (int day = 0; day < 12; day++) {
            // Clearing lastSign before each post lets twelve sign posts in one run count as twelve
            // sign-ins, matching the 12 of 12 the free-order screen must show.
            server.store().users.get(0).put("lastSign", "");
            post("/freestatic/sign.html", "act", "sign");
        }
        // Returns the list row rather than the parent number, because the free-order tests need
        // its orderGoodsNo, orderNo and parentNo.
        return row(parentNo);
    }

    // ---- screens ----
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // activity is on screen and its first loads have begun.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static OrderActivity orders(int index) {
        // The index extra picks the opening tab: the tests use 0 for all orders, 2 for to pay, 4
        // for to receive, 5 for to evaluate and 6 for refunds.
        return open(OrderActivity.class, new Intent().putExtra("index", index));
    }

    /** The shown page of an OrderActivity. */
    private static View page(OrderActivity a) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so the
        // current page is found by that tag. The result is null until the fragment is added;
        // find() returns null for a null root, so await keeps waiting.
        int item = ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem();
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + item);
        return f == null ? null : f.getView();
    }

    /** The first shown TextView under root showing text. */
    private static TextView find(View root, String text) {
        // Matches on trimmed text and only when isShown(), which also requires every ancestor to
        // be visible, so views on hidden tabs and collapsed rows are skipped.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().trim().equals(text)) return (TextView) root;
        // Searches depth-first in child order, so when texts repeat, the first match in layout
        // order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Java picks this overload for any OrderActivity, and it searches only the current pager page,
     * so text on other tabs can't satisfy it; the lookup is repeated because the lambda's result
     * is not kept.
     */
    private static TextView await(final OrderActivity a, final String text) throws Exception {
        waitFor(() -> find(page(a), text) != null);
        return find(page(a), text);
    }

    /**
     * For any other activity the whole decor view is searched; dialogs have their own windows and
     * are not part of it.
     */
    private static TextView await(final Activity a, final String text) throws Exception {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Row texts often have no listener of their own; the walk up reaches the first ancestor
        // that handles the click, as a real touch would.
        v.performClick();
    }

    /**
     * Clicks the positive or negative button of the most recently shown support AlertDialog, then
     * idles the main looper so work posted by the button's handler runs before the test goes on.
     */
    private static void confirm(boolean ok) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) throws Exception {
        // Compares only the latest toast's text, so a later toast replaces the one being waited
        // for.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent started(Activity a, Class<?> cls) {
        // Each call pops one Intent from the shadow's queue of started activities, so the next
        // call sees the following start; the check compares component class names.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** OrderDetailActivity as the list opens it for the row. */
    private OrderDetailActivity detail(String parentNo) throws Exception {
        // Copies the row's status, child order number, goods-line number and goods number into the
        // same extras the list passes.
        JSONObject r = row(parentNo);
        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent()
                .putExtra(OrderDetailActivity.ORDER_PARENT_NO, parentNo).putExtra(OrderDetailActivity.ORDER_STATUS, r.getString("status"))
                .putExtra(OrderDetailActivity.ORDER_NO, r.getString("orderNo")).putExtra(OrderDetailActivity.ORDER_GOOD_NO, r.getString("orderGoodsNo"))
                .putExtra(OrderDetailActivity.GOOD_NO, r.getJSONObject("orderGoods").getString("goodNo")));
        // The goods title appears only after the detail has loaded, so callers can read the other
        // views as soon as this returns.
        await(d, r.getJSONObject("orderGoods").getString("goodTitle"));
        return d;
    }

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    // ---- jobs ----
    @Test
    public void ordersAreListedByStatusTabAndOpenTheirDetail() throws Exception {
        // The CABLE order stays unpaid and the MUG order is paid, so the all tab shows one row in
        // each status and the to-pay tab shows only CABLE.
        String unpaid = bought(CABLE);
        paid(MUG);
        OrderActivity all = orders(0);
        await(all, "等待买家付款");
        assertNotNull(find(page(all), "待发货"));
        assertNotNull(find(page(all), "北欧陶瓷马克杯"));

        OrderActivity toPay = orders(2);
        // Tapping the goods title reaches the row's click handler, which opens the detail.
        tap(await(toPay, "快充数据线1米"));
        assertNull(find(page(toPay), "北欧陶瓷马克杯"));
        assertNotNull(find(page(toPay), "取消订单"));
        // The row passes the parent number and the raw status string, the same extras that
        // detail() passes.
        Intent i = started(toPay, OrderDetailActivity.class);
        assertEquals(unpaid, i.getStringExtra(OrderDetailActivity.ORDER_PARENT_NO));
        assertEquals("WAIT_PAY", i.getStringExtra(OrderDetailActivity.ORDER_STATUS));
    }

    @Test
    public void detailShowsEachStatusFamily() throws Exception {
        // Paid by balance, so the detail shows that pay type and offers a refund on its right
        // button.
        String paid = paid(CABLE);
        OrderDetailActivity d = detail(paid);
        assertEquals(row(paid).getString("orderNo"), view(d, R.id.tv_order_detail_no).getText().toString());
        assertEquals("收货人：张小免", view(d, R.id.tv_order_detail_receive_name).getText().toString());
        assertEquals("余额", view(d, R.id.tv_order_detail_pay_type).getText().toString());
        assertEquals("退款", view(d, R.id.tv_order_detail_right).getText().toString());

        // A received order is not yet evaluated, so the right button becomes the review action and
        // hands EvaluateActivity the row's OrderBean under the key EvaluateActivity.
        String unEvaluated = received(CABLE);
        d = detail(unEvaluated);
        assertEquals("评价", view(d, R.id.tv_order_detail_right).getText().toString());
        d.findViewById(R.id.tv_order_detail_right).performClick();
        OrderBean bean = (OrderBean) started(d, EvaluateActivity.class).getSerializableExtra("EvaluateActivity");
        assertEquals(row(unEvaluated).getString("orderGoodsNo"), bean.getOrderGoods().getOrderGoodsNo());

        // A received MUG order shows its sign-in cycle line and hides the bottom button bar.
        d = detail(received(MUG));
        assertNotNull(find(d.getWindow().getDecorView(), "签到周期：15天"));
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_bottom).getVisibility());
    }

    @Test
    public void unpaidOrderIsCancelledFromTheListAndFromTheDetail() throws Exception {
        String first = bought(CABLE);
        OrderActivity list = orders(2);
        // The cancel button is found on the to-pay tab; after the toast, the tab drops the row and
        // the server no longer lists the order.
        tap(await(list, "取消订单"));
        confirm(true);
        toast("订单已取消");
        waitFor(() -> find(page(list), "快充数据线1米") == null);
        assertNull(row(first));

        String second = bought(CABLE);
        OrderDetailActivity d = detail(second);
        // For an unpaid order, the shown number equals the parent number, whereas the paid order
        // in the detail test shows the child orderNo.
        assertEquals(second, view(d, R.id.tv_order_detail_no).getText().toString());
        // The left button cancels from the detail, which then finishes itself; by then the toast
        // is already shown.
        d.findViewById(R.id.tv_order_detail_left).performClick();
        confirm(true);
        waitFor(d::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertNull(row(second));
    }

    @Test
    public void cancellingTheCancelDialogKeepsTheOrder() throws Exception {
        String parentNo = bought(CABLE);
        OrderDetailActivity d = detail(parentNo);
        d.findViewById(R.id.tv_order_detail_left).performClick();
        // Answering no closes the dialog without cancelling: the activity stays open and the
        // status is still WAIT_PAY.
        confirm(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(d.isFinishing());
        assertEquals("WAIT_PAY", row(parentNo).getString("status"));
    }

    @Test
    public void payOpensTheSubmitScreen() throws Exception {
        String parentNo = bought(CABLE);
        OrderActivity list = orders(2);
        // The list's pay button doesn't pay; it hands SubmitOrderActivity the parent number, the
        // origin PAY and orderflg 1, all as strings.
        tap(await(list, "付款"));
        Intent i = started(list, SubmitOrderActivity.class);
        assertEquals(parentNo, i.getStringExtra("parentNo"));
        assertEquals("PAY", i.getStringExtra("pageCome"));
        assertEquals("1", i.getStringExtra("orderflg"));
    }

    @Test
    public void refundIsRequestedThenApprovedByTheMerchant() throws Exception {
        String parentNo = paid(CABLE);
        OrderActivity refunds = orders(6);
        // The refunds tab is opened while it is still empty, so the later await on the same
        // activity shows that it picks up the new refund without being reopened.
        waitFor(() -> page(refunds) != null && page(refunds).findViewById(R.id.ll_empty).isShown());
        OrderDetailActivity d = detail(parentNo);
        d.findViewById(R.id.tv_order_detail_right).performClick();
        confirm(true);
        toast("退款申请已提交，等待审核！");
        assertTrue(d.isFinishing());
        await(refunds, "退款中");

        // After approval with pass 1, the balance reads 88.5, the figure ShopJobsTest sees before
        // any payment, so the balance payment made by paid() has been returned.
        admin("refund", "orderNo", row(parentNo).getString("orderNo"), "pass", "1");
        await(orders(6), "已退款");
        assertEquals(88.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);
        assertEquals(500, call("goodsDetail.do", "goodNo", CABLE).getJSONObject("obj").getIntValue("stock"));
    }

    @Test
    public void receiptFromTheListOpensTheToEvaluateTab() throws Exception {
        String parentNo = shipped(CABLE);
        // Shipped orders are listed under index 4.
        OrderActivity list = orders(4);
        tap(await(list, "确认收货"));
        confirm(true);
        // The success notice is a custom dialog with its own btnOK, so its text is searched in its
        // own window; its OK starts the list on index 5 and finishes this one.
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "成功收货~~~") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals(5, started(list, OrderActivity.class).getIntExtra("index", 0));
        assertTrue(list.isFinishing());
        assertEquals("UN_EVALUATE", row(parentNo).getString("status"));
    }

    @Test
    public void receiptFromTheDetailHidesItsButtons() throws Exception {
        String parentNo = shipped(CABLE);
        OrderDetailActivity d = detail(parentNo);
        assertEquals("确认收货", view(d, R.id.tv_order_detail_right).getText().toString());
        d.findViewById(R.id.tv_order_detail_right).performClick();
        confirm(true);
        waitFor(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "成功收货~~~") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // After OK, the detail hides its bottom bar and finishes.
        assertEquals(View.GONE, d.findViewById(R.id.ll_order_detail_bottom).getVisibility());
        assertTrue(d.isFinishing());
        assertEquals("UN_EVALUATE", row(parentNo).getString("status"));
    }

    @Test
    public void logisticsShowTheExpressSteps() throws Exception {
        String parentNo = shipped(CABLE);
        // Read before receipt because the logistics intent must carry this orderNo.
        String orderNo = row(parentNo).getString("orderNo");
        OrderActivity list = orders(4);
        tap(await(list, "查看物流"));
        Intent i = started(list, SeeLogisticsActivity.class);
        assertEquals(orderNo, i.getStringExtra("orderNo"));
        // Receipt is confirmed before the logistics screen opens, so its data holds a delivered
        // step as well as the pickup step with the express number set by shipped().
        call("confirmReceipt.do", "orderNo", orderNo);

        SeeLogisticsActivity logistics = open(SeeLogisticsActivity.class, i);
        TextView delivered = await(logistics, "已签收，感谢使用中通快递");
        TextView picked = find(logistics.getWindow().getDecorView(), "中通快递已揽收，运单号：ZT1001");
        // Comparing window y positions checks the order of steps: the delivered step must be drawn
        // above the pickup step, newest first.
        int[] first = new int[2], second = new int[2];
        delivered.getLocationInWindow(first);
        picked.getLocationInWindow(second);
        assertTrue(first[1] < second[1]);
    }

    @Test
    public void reviewMakesTheOrderEvaluatedAndShowsInComments() throws Exception {
        String parentNo = received(CABLE);
        OrderActivity list = orders(5);
        tap(await(list, "去评价"));
        // The started intent is reused so the review screen gets the extras the list gave it.
        EvaluateActivity evaluate = open(EvaluateActivity.class, started(list, EvaluateActivity.class));
        ((RatingBar) evaluate.findViewById(R.id.rb_logistics)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.et_memo)).setText("线很结实，充电快");
        // Only the logistics rating and the memo are set, and the stored comment below shows
        // serviceAttitude at 5, the rating left untouched.
        evaluate.findViewById(R.id.tv_submit).performClick();
        toast("评价成功");
        assertTrue(evaluate.isFinishing());
        assertEquals("EVALUATEED", row(parentNo).getString("status"));
        // The list drops the row's review button without being reopened.
        waitFor(() -> find(page(list), "去评价") == null);

        // The first entry of the goods' comments is taken as the one just submitted.
        JSONObject comment = call("showEvaluate.do", "goodNo", CABLE).getJSONArray("listObject").getJSONObject(0);
        assertEquals("线很结实，充电快", comment.getString("memo"));
        assertEquals(3, comment.getIntValue("logisticsService"));
        assertEquals(5, comment.getIntValue("serviceAttitude"));
    }

    @Test
    public void freeOrderNeedsTheExpressNumberAndIsAppliedAgainAfterARefusal() throws Exception {
        JSONObject r = freeReady();
        SingingOrderActivity singing = open(SingingOrderActivity.class, new Intent());
        // Twelve sign-ins out of twelve make the row offer the free-order application.
        assertNotNull(await(singing, "应签到12次，已签到12次"));
        tap(find(page(singing), "申请免单"));
        ApplyFreeActivity apply = open(ApplyFreeActivity.class, started(singing, ApplyFreeActivity.class));
        // MUG must be sent back, so the form asks for an express number.
        assertEquals("需寄回，请填写快递单号", view(apply, R.id.tv_need_return).getText().toString());

        apply.findViewById(R.id.tv_sample).performClick();
        VoucherSampleActivity sample = open(VoucherSampleActivity.class, started(apply, VoucherSampleActivity.class));
        assertNotNull(find(sample.getWindow().getDecorView(), "凭证样本"));

        // Submitting without the express number is refused with a toast, and the form stays open.
        apply.findViewById(R.id.tv_submit).performClick();
        toast("请填写寄回商品的快递单号");
        assertFalse(apply.isFinishing());
        ((EditText) apply.findViewById(R.id.et_express_no)).setText("ZT20180301");
        apply.findViewById(R.id.tv_submit).performClick();
        toast("免单申请已提交，等待审核！");
        assertTrue(apply.isFinishing());
        await(singing, "已申请免单");

        // refused by the merchant, then applied for again
        admin("free", "orderGoodsNo", r.getString("orderGoodsNo"), "pass", "0");
        // A new screen is opened because the refusal happened on the server after the first screen
        // had loaded; the same goods line can then be applied for again.
        SingingOrderActivity again = open(SingingOrderActivity.class, new Intent());
        tap(await(again, "申请免单"));
        ApplyFreeActivity reapply = open(ApplyFreeActivity.class, started(again, ApplyFreeActivity.class));
        ((EditText) reapply.findViewById(R.id.et_express_no)).setText("ZT20180302");
        reapply.findViewById(R.id.tv_submit).performClick();
        waitFor(reapply::isFinishing);
        // Approval with pass 1 sets CONFIRM_SUCCESS and puts the balance back at 88.5, so the
        // balance payment is returned here too.
        admin("free", "orderGoodsNo", r.getString("orderGoodsNo"), "pass", "1");
        assertEquals("CONFIRM_SUCCESS", row(r.getString("parentNo")).getString("status"));
        assertEquals(88.5, server.store().users.get(0).getDoubleValue("balance"), 0.001);
    }

    @Test
    public void voucherPhotoGoesWithTheApplicationToTheReturnDetail() throws Exception {
        JSONObject r = freeReady();
        SingingOrderActivity singing = open(SingingOrderActivity.class, new Intent());
        tap(await(singing, "申请免单"));
        ApplyFreeActivity apply = open(ApplyFreeActivity.class, started(singing, ApplyFreeActivity.class));
        // Adding a voucher starts ChangePortraitActivity; instead of running it, the test writes a
        // 40×40 PNG to the cache directory and returns it as the cropped result.
        apply.findViewById(R.id.tv_add_voucher).performClick();
        Intent pick = started(apply, ChangePortraitActivity.class);
        File photo = new File(apply.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers to the activity's result handler as if the started pick had
        // finished with RESULT_CROPPED.
        shadowOf(apply).receiveResult(pick, ChangePortraitActivity.RESULT_CROPPED, new Intent().putExtra(Crop.EXTRA_OUTPUT, Uri.fromFile(photo)));
        // The first slot of the voucher strip turns visible once the picked image has been taken
        // in.
        waitFor(() -> ((ViewGroup) apply.findViewById(R.id.ll_voucher)).getChildAt(0).getVisibility() == View.VISIBLE);
        ((EditText) apply.findViewById(R.id.et_express_no)).setText("ZT20180301");
        apply.findViewById(R.id.tv_submit).performClick();
        waitFor(apply::isFinishing);

        // The returns list shows the application as under review, and its row opens a detail with
        // the return address.
        WaitBalanceActivity returns = open(WaitBalanceActivity.class, new Intent());
        await(returns, "审核中");
        tap(find(returns.getWindow().getDecorView(), "北欧陶瓷马克杯"));
        WaitBalanceDetailActivity detail = open(WaitBalanceDetailActivity.class, started(returns, WaitBalanceDetailActivity.class));
        assertEquals("审核中", view(detail, R.id.tv_order_state).getText().toString());
        assertEquals(r.getString("orderNo"), view(detail, R.id.tv_order_no).getText().toString());
        waitFor(() -> "王经理".equals(view(detail, R.id.tv_name).getText().toString()));
        assertEquals("上海市浦东新区世纪大道2号 优品仓库", view(detail, R.id.tv_address).getText().toString());
        // expressImgs must match one upload URL as a whole string, so exactly one uploaded image
        // was kept, not a local path or a list.
        String voucher = call("getGoodsBackInfo.do", "orderGoodsNo", r.getString("orderGoodsNo")).getString("expressImgs");
        assertTrue(voucher, voucher.matches("http://203\\.0\\.113\\.10:80/img/upload_\\d+\\.jpg"));
        // Only the first picture slot gets a loaded TransitionDrawable, matching the single
        // voucher.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_goods_pic_1)).getDrawable() instanceof TransitionDrawable);
        assertFalse(((ImageView) detail.findViewById(R.id.iv_goods_pic_2)).getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void merchantIsContactedFromTheDetail() throws Exception {
        OrderDetailActivity d = detail(paid(CABLE));
        // The service entry opens KefuActivity, whose WebView loads the service page.
        d.findViewById(R.id.ll_order_detail_kefu).performClick();
        KefuActivity kefu = open(KefuActivity.class, started(d, KefuActivity.class));
        WebView web = (WebView) kefu.findViewById(R.id.wv_ke_fu);
        assertEquals("http://203.0.113.10:8085/app/html/kefu.html", shadowOf(web).getLastLoadedUrl());

        // The call entry starts ACTION_DIAL, which opens the dialer with the merchant number
        // instead of placing the call.
        d.findViewById(R.id.ll_order_detail_call).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02166667777", dial.getDataString());
    }
}
