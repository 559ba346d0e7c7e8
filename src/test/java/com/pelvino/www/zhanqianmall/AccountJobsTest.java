/*
 * Drives the account, profile, feedback, help, contact and logout screens end to end under
 * Robolectric, against the test server inherited from AppTestBase. That server's store and admin
 * endpoints let each test read the picture and SMS codes and check what was saved. Tests open an
 * activity, type into its fields and click, then follow the intent it started into the next
 * activity, so screens are chained the way a user moves through them. Validation toasts are
 * asserted right after the click. Results that depend on the server are passed to waitFor before
 * the store or shared preferences are checked.
 */
package com.pelvino.www.zhanqianmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.pelvino.www.zhanqianmall.activity.FeedBackActivity;
import com.pelvino.www.zhanqianmall.activity.ForgetLoginPwdActivity;
import com.pelvino.www.zhanqianmall.activity.ForgetPayPwdActivity;
import com.pelvino.www.zhanqianmall.activity.InputInfoActivity;
import com.pelvino.www.zhanqianmall.activity.KefuActivity;
import com.pelvino.www.zhanqianmall.activity.LoginActivity;
import com.pelvino.www.zhanqianmall.activity.LoginPwdModifyActivity;
import com.pelvino.www.zhanqianmall.activity.LoginPwdSetActivity;
import com.pelvino.www.zhanqianmall.activity.PayPwdSetActivity;
import com.pelvino.www.zhanqianmall.activity.SettingActivity;
import com.pelvino.www.zhanqianmall.activity.SignActivity;
import com.pelvino.www.zhanqianmall.activity.UserInfoActivity;
import com.pelvino.www.zhanqianmall.activity.WebViewActivity;
import com.pelvino.www.zhanqianmall.avatar.ChangePortraitActivity;
import com.pelvino.www.zhanqianmall.avatar.Crop;
import com.pelvino.www.zhanqianmall.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J07-J17 account and profile, J52 feedback, J54 help and contact, settings and log out. */
public class AccountJobsTest extends AppTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // are ready when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens what the activity last started, checking its class. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the next
        // started activity, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    /** The image Glide has put into the view (cross-faded from the placeholder unless cached), or null. */
    private static Drawable glide(ImageView view) {
        Drawable d = view.getDrawable();
        // Layer 1 of the cross-fade is the loaded image; layer 0 is the placeholder.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        return d instanceof GlideDrawable ? d : null;
    }

    private static byte[] get(String url) throws IOException {
        // A blocking GET that reads the whole response body into memory.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private JSONObject admin(String path) throws IOException {
        // The admin endpoints live on the local test server and answer with JSON, such as the
        // current picture code or the last SMS code sent to a cell.
        return JSON.parseObject(new String(get("http://127.0.0.1:" + server.port() + "/admin/" + path), StandardCharsets.UTF_8));
    }

    private JSONObject user(String cell) {
        // Linear scan of the server's user list. It returns the stored object itself, so a test
        // can edit it directly, as the test that blanks the password does. It returns null when no
        // user has that cell.
        for (JSONObject u : server.store().users) if (cell.equals(u.getString("cell"))) return u;
        return null;
    }

    /** Picture code (tap the image, read it), then the SMS code button; returns the code the phone got. */
    private String smsCode(Activity a, int codeButton, String cell) throws Exception {
        ImageView image = a.findViewById(R.id.iv_ask_code);
        // The old drawable is kept, so the wait below ends only once tapping the image has brought
        // in a new one.
        Drawable before = image.getDrawable();
        image.performClick();
        waitFor(() -> image.getDrawable() != before);
        // Reads the picture code the server just issued, so the SMS request that follows can pass
        // its check.
        type(a, R.id.et_ask_code, admin("captcha").getString("code"));
        View button = a.findViewById(codeButton);
        button.performClick();
        // The code button turning disabled is awaited before the server is asked which SMS code it
        // sent to that cell.
        waitFor(() -> !button.isEnabled());
        return admin("sms?cell=" + cell).getString("code");
    }

    private static LoginActivity login(String cell, String pwd) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_user_name, cell);
        type(login, R.id.et_login_user_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only on success, so a wrong password leaves this wait unmet.
        waitFor(login::isFinishing);
        return login;
    }

    private static Activity settingEntry(int id) {
        SettingActivity setting = open(SettingActivity.class, null);
        // The settings activity is returned, so follow can read the intent the clicked entry
        // started.
        setting.findViewById(id).performClick();
        return setting;
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = login("13800138000", "abc123");
        // The success toast and the start of MainActivity are checked first. The session fields in
        // MyApplication and the pay and login password flags in SPUtils come from the seed user's
        // record.
        assertEquals("登录成功", toast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        MyApplication my = MyApplication.getInstance();
        assertTrue(my.isLogin());
        assertEquals("10001", my.getLoginUserId());
        assertEquals("13800138000", my.getCell());
        assertEquals("880001", my.getMyInviteId());
        assertTrue(SPUtils.getBoolean(app(), "payPwd", false));
        assertTrue(SPUtils.getBoolean(app(), "loginPwd", false));
        assertEquals("小免", SPUtils.getString(app(), "nickName", ""));
        assertEquals("女", SPUtils.getString(app(), "sex", ""));
    }

    @Test
    public void loginWithAnEmptyFieldOrAWrongPasswordFails() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_login_user_name, "13800138000");
        login.findViewById(R.id.btn_login).performClick();
        // Asserted right after the click with no wait, so the empty-field check runs before any
        // request is sent.
        assertEquals("请输入用户名或密码", toast());
        type(login, R.id.et_login_user_pwd, "abc999");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password only fails on the server, so its toast is awaited and the screen stays
        // open without a session.
        waitToast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.getInstance().isLogin());
        // Login()'s own length check reads the password field
        type(login, R.id.et_login_user_pwd, "ab1");
        // Login() is called directly instead of through the button.
        login.Login();
        assertEquals("密码不能低于6位", toast());
    }

    @Test
    public void registerWithPictureAndSmsCodesLogsTheNewUserIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_sign).performClick();
        SignActivity sign = follow(login, SignActivity.class);

        TextView deal = sign.findViewById(R.id.tv_deal);
        ((Spanned) deal.getText()).getSpans(0, deal.length(), ClickableSpan.class)[0].onClick(deal);
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        Intent agreement = shadowOf(sign).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(server.store().seed.getJSONObject("config").getString("PROCOTOL"), agreement.getStringExtra("contactUs"));

        type(sign, R.id.et_sign_phone, "13700137000");
        type(sign, R.id.et_sign_code, smsCode(sign, R.id.btn_sign_code, "13700137000"));
        type(sign, R.id.et_pwd, "abc789");
        // In this flow the et_pwd_second field takes the invite code. Four characters are rejected
        // before any request; six are accepted below.
        type(sign, R.id.et_pwd_second, "8800");
        sign.findViewById(R.id.btn_sign_next).performClick();
        assertEquals("邀请码不能低于5位", toast());
        type(sign, R.id.et_pwd_second, "880001");
        sign.findViewById(R.id.btn_sign_next).performClick();
        waitFor(sign::isFinishing);

        JSONObject created = user("13700137000");
        // The new record holds the chosen password and the inviter's code. The app is left logged
        // in as that new user, with MainActivity started.
        assertEquals("abc789", created.getString("password"));
        assertEquals("880001", created.getString("inviteCell"));
        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
        assertEquals(created.getString("userId"), MyApplication.getInstance().getLoginUserId());
        assertTrue(MyApplication.getInstance().isLogin());
    }

    @Test
    public void forgottenLoginPasswordIsResetBySms() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_forget_pwd).performClick();
        ForgetLoginPwdActivity forget = follow(login, ForgetLoginPwdActivity.class);
        type(forget, R.id.et_forget_login_pwd_phone, "13900139000");
        type(forget, R.id.et_forget_login_pwd_code, smsCode(forget, R.id.btn_forget_login_pwd_code, "13900139000"));
        type(forget, R.id.et_forget_login_pwd_first, "xyz789");
        type(forget, R.id.et_forget_login_pwd_second, "xyz780");
        forget.findViewById(R.id.btn_forget_login_pwd_finish).performClick();
        // Mismatched passwords are rejected locally; the matching pair is sent, and the server
        // record then holds the new password.
        assertEquals("请输入相同密码", toast());
        type(forget, R.id.et_forget_login_pwd_second, "xyz789");
        forget.findViewById(R.id.btn_forget_login_pwd_finish).performClick();
        waitToast("重置密码成功！");
        assertTrue(forget.isFinishing());
        assertEquals("xyz789", user("13900139000").getString("password"));
    }

    @Test
    public void settingChangesTheLoginPassword() throws Exception {
        login("13800138000", "abc123");
        LoginPwdModifyActivity modify = follow(settingEntry(R.id.tv_setting_login_pwd), LoginPwdModifyActivity.class);
        type(modify, R.id.et_modify_login_pwd_old, "abc123");
        type(modify, R.id.et_modify_login_pwd_first, "abc123");
        type(modify, R.id.et_modify_login_pwd_second, "abc123");
        modify.findViewById(R.id.btn_modify_login_pwd_finish).performClick();
        // A new password equal to the old one is rejected before any request.
        assertEquals("新密码不得与旧密码相同", toast());
        type(modify, R.id.et_modify_login_pwd_first, "abc789");
        type(modify, R.id.et_modify_login_pwd_second, "abc789");
        modify.findViewById(R.id.btn_modify_login_pwd_finish).performClick();
        waitToast("修改成功");
        assertEquals("abc789", user("13800138000").getString("password"));
    }

    @Test
    public void settingSetsALoginPasswordWhenThereIsNone() throws Exception {
        // The stored password is blanked before login. The same settings entry then opens
        // LoginPwdSetActivity instead of LoginPwdModifyActivity.
        user("13800138000").put("password", "");
        loginSeedUser();
        LoginPwdSetActivity set = follow(settingEntry(R.id.tv_setting_login_pwd), LoginPwdSetActivity.class);
        type(set, R.id.et_login_pwd_set_first, "abc789");
        type(set, R.id.et_login_pwd_set_second, "abc780");
        set.findViewById(R.id.btn_login_pwd_set_finish).performClick();
        assertEquals("请输入两次相同的密码", toast());
        type(set, R.id.et_login_pwd_set_second, "abc789");
        set.findViewById(R.id.btn_login_pwd_set_finish).performClick();
        waitFor(set::isFinishing);
        assertEquals("abc789", user("13800138000").getString("password"));
        assertTrue(SPUtils.getBoolean(app(), "loginPwd", false));
        // After setting the password, this screen finishes, sets the loginPwd flag and starts
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingResetsThePayPasswordBySms() throws Exception {
        login("13800138000", "abc123");
        ForgetPayPwdActivity forget = follow(settingEntry(R.id.tv_setting_pay_pwd), ForgetPayPwdActivity.class);
        // The phone field is filled in from the session.
        assertEquals("13800138000", text(forget, R.id.et_forget_pay_pwd_phone));
        type(forget, R.id.et_forget_pay_pwd_code, smsCode(forget, R.id.btn_forget_pay_pwd_code, "13800138000"));
        type(forget, R.id.et_forget_pay_pwd_first, "65432");
        type(forget, R.id.et_forget_pay_pwd_second, "65432");
        forget.findViewById(R.id.btn_forget_pay_pwd_finish).performClick();
        // A five-digit pay password is rejected. The pay password must be exactly six digits.
        assertEquals("请输入6位交易密码", toast());
        type(forget, R.id.et_forget_pay_pwd_first, "654321");
        type(forget, R.id.et_forget_pay_pwd_second, "654321");
        forget.findViewById(R.id.btn_forget_pay_pwd_finish).performClick();
        waitToast("密码修改成功！");
        assertEquals("654321", user("13800138000").getString("payPassword"));
    }

    @Test
    public void settingSetsThePayPasswordTheFirstTime() throws Exception {
        login("13900139000", "abc654");
        // This seed user has no pay password, so the settings entry opens PayPwdSetActivity rather
        // than ForgetPayPwdActivity.
        PayPwdSetActivity set = follow(settingEntry(R.id.tv_setting_pay_pwd), PayPwdSetActivity.class);
        type(set, R.id.et_pay_pwd_set_first, "123456");
        type(set, R.id.et_pay_pwd_set_second, "123455");
        set.findViewById(R.id.btn_pay_pwd_set_finish).performClick();
        assertEquals("两次密码不一致，请重新输入", toast());
        type(set, R.id.et_pay_pwd_set_second, "123456");
        set.findViewById(R.id.btn_pay_pwd_set_finish).performClick();
        waitToast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals("123456", user("13900139000").getString("payPassword"));
        assertTrue(SPUtils.getBoolean(app(), "payPwd", false));
    }

    @Test
    public void profileShowsTheAccountAndSetsTheSex() throws Exception {
        login("13800138000", "abc123");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // The account is shown with the middle four digits of the cell masked.
        assertEquals("138****8000", text(info, R.id.tv_account));
        assertEquals("小免", text(info, R.id.tv_nickname));
        assertEquals("女", text(info, R.id.tv_sex));
        ImageView head = info.findViewById(R.id.iv_head);
        // The avatar must finish loading through Glide before the test goes on.
        waitFor(() -> glide(head) != null);

        info.findViewById(R.id.ll_sex).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tv_nan).performClick();
        // Picking an option closes the sheet and updates the label at once; the server save is
        // awaited after.
        assertFalse(sheet.isShowing());
        assertEquals("男", text(info, R.id.tv_sex));
        waitToast("修改成功");
        // The server stores sex as a one-letter code, while the app keeps the display text in
        // SPUtils.
        assertEquals("M", user("13800138000").getString("sex"));
        assertEquals("男", SPUtils.getString(app(), "sex", ""));

        // the input page's gender mode saves too
        InputInfoActivity input = open(InputInfoActivity.class, new Intent(info, InputInfoActivity.class).putExtra("type", UserInfoActivity.PAGE_TYPE_SEX));
        type(input, R.id.et_content, "女");
        input.findViewById(R.id.tv_save).performClick();
        waitFor(input::isFinishing);
        assertEquals("W", user("13800138000").getString("sex"));
        // The chosen value is returned under the extra named after InputInfoActivity.
        assertEquals("女", shadowOf(input).getResultIntent().getStringExtra("InputInfoActivity"));
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        login("13800138000", "abc123");
        // Both permissions are granted, so tapping the head row goes straight to the portrait
        // screen with no request dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.ll_head).performClick();
        Intent toPortrait = shadowOf(info).peekNextStartedActivity();
        // The request asks ChangePortraitActivity for a circular crop.
        assertTrue(toPortrait.getBooleanExtra("is_circle", false));
        ChangePortraitActivity portrait = follow(info, ChangePortraitActivity.class);

        // A real image from the test image host is written to a cache file, to stand as the picked
        // file.
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(get("http://203.0.113.10:80/img/photo.png"));
        }
        Intent pick = shadowOf(portrait).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the ACTION_GET_CONTENT pick with the file's URI. The portrait screen then crops
        // it and finishes with result code 2 and an output file.
        shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(portrait.isFinishing());
        assertEquals(2, shadowOf(portrait).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(Crop.getOutput(shadowOf(portrait).getResultIntent()).getPath());
        // A circular crop leaves the corner fully transparent and the centre fully opaque.
        assertEquals(0, Color.alpha(cropped.getPixel(0, 0)));
        assertEquals(255, Color.alpha(cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2)));

        ImageView head = info.findViewById(R.id.iv_head);
        waitFor(() -> glide(head) != null);
        Drawable before = glide(head);
        // The crop result is handed back to UserInfoActivity under the intent that started the
        // portrait screen, which starts the upload.
        shadowOf(info).receiveResult(toPortrait, 2, shadowOf(portrait).getResultIntent());
        waitToast("操作成功");
        String url = user("13800138000").getString("avatar");
        // The stored avatar URL must point at a new upload on the image host.
        assertTrue(url, url.startsWith("http://203.0.113.10:80/img/upload_"));
        byte[] served = get(url);
        // The first two bytes of the served upload are checked.
        assertEquals((byte) 0xFF, served[0]);
        assertEquals((byte) 0xD8, served[1]);
        // The head view must switch to a different Glide image than the one shown before the
        // upload.
        waitFor(() -> glide(head) != null && glide(head) != before);
    }

    @Test
    public void avatarAsksForEitherMissingPermission() {
        loginSeedUser();
        // Only the camera permission is granted, so tapping the head row requests permissions
        // instead of opening the portrait screen.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.ll_head).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        assertNotNull(asked);
        // Removes the intent the permission request started, so the final check only sees
        // activities started afterwards.
        shadowOf(info).getNextStartedActivity(); // the permission request
        // Each result array denies one of the two permissions, and both give the same toast.
        // ShadowToast.reset in between makes the second check independent of the first.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("请给予权限", toast());
        ShadowToast.reset();
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请给予权限", toast());
        // No screen is started after either denial.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        login("13800138000", "abc123");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.ll_name).performClick();
        Intent toInput = shadowOf(info).peekNextStartedActivity();
        InputInfoActivity input = follow(info, InputInfoActivity.class);
        // The input page opens filled with the current nickname.
        assertEquals("小免", text(input, R.id.et_content));
        type(input, R.id.et_content, "a");
        input.findViewById(R.id.tv_save).performClick();
        // A one-character nickname is rejected before any request. Nicknames must be 2 to 6
        // characters.
        assertEquals("请输入2-6位字符昵称！", toast());
        type(input, R.id.et_content, "小明");
        input.findViewById(R.id.tv_save).performClick();
        waitFor(input::isFinishing);
        assertEquals("小明", user("13800138000").getString("nickname"));
        assertEquals("小明", SPUtils.getString(app(), "nickName", ""));
        // The saved result is delivered back, so the profile row shows the new nickname.
        shadowOf(info).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("小明", text(info, R.id.tv_nickname));
    }

    @Test
    public void inviterIsBoundOnce() throws Exception {
        login("13800138000", "abc123");
        UserInfoActivity info = open(UserInfoActivity.class, null);
        info.findViewById(R.id.ll_invite_id).performClick();
        Intent toInput = shadowOf(info).peekNextStartedActivity();
        InputInfoActivity input = follow(info, InputInfoActivity.class);
        type(input, R.id.et_content, "13800138000");
        input.findViewById(R.id.tv_save).performClick();
        // Entering the user's own cell as inviter is rejected before any request.
        assertEquals("邀请人不能为自己！", toast());
        type(input, R.id.et_content, "880002");
        input.findViewById(R.id.tv_save).performClick();
        waitFor(input::isFinishing);
        assertEquals("880002", user("13800138000").getString("inviteCell"));
        assertEquals("880002", MyApplication.getInstance().getInviteCell());
        shadowOf(info).receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("880002", text(info, R.id.tv_invite_id));
        // A freshly opened profile disables the inviter row once an inviter is bound.
        assertFalse(open(UserInfoActivity.class, null).findViewById(R.id.ll_invite_id).isEnabled());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginSeedUser();
        FeedBackActivity feedback = follow(settingEntry(R.id.tv_setting_feedback), FeedBackActivity.class);
        type(feedback, R.id.et_feedback, "签到页面打不开");
        feedback.findViewById(R.id.tv_commit).performClick();
        // Missing title is reported even though content is present, and it is checked before any
        // request.
        assertEquals("请输入您的反馈标题", toast());
        type(feedback, R.id.et_feed_back_title, "签到");
        feedback.findViewById(R.id.tv_commit).performClick();
        waitToast("提交成功");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackStopsAt120Characters() {
        FeedBackActivity feedback = open(FeedBackActivity.class, null);
        // Types 130 characters. The field keeps 120, the counter shows none left, and a limit
        // toast appears.
        type(feedback, R.id.et_feedback, new String(new char[130]).replace('\0', '字'));
        assertEquals(120, text(feedback, R.id.et_feedback).length());
        assertEquals("还剩0个字", text(feedback, R.id.tv_content_length));
        assertEquals("最多可输入120个字符！", toast());
    }

    @Test
    public void helpAndContactPagesAreServed() throws Exception {
        loginSeedUser();
        WebViewActivity help = follow(settingEntry(R.id.tv_setting_help), WebViewActivity.class);
        String helpUrl = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL the help page loaded is fetched again, and its body must contain the help-center
        // heading.
        assertTrue(new String(get(helpUrl), StandardCharsets.UTF_8).contains("帮助中心"));

        Activity setting = settingEntry(R.id.tv_setting_contact);
        // The contact entry starts its activity only after some delay, so that start is awaited.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent toKefu = shadowOf(setting).peekNextStartedActivity();
        assertTrue(toKefu.getBooleanExtra(KefuActivity.TAG_HELP, false));
        KefuActivity kefu = follow(setting, KefuActivity.class);
        // With TAG_HELP set, KefuActivity shows its bottom bar and loads the config's
        // CONTACT_PLATFORM URL.
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.ll_bottom_bar).getVisibility());
        String contactUrl = shadowOf((WebView) kefu.findViewById(R.id.wv_ke_fu)).getLastLoadedUrl();
        assertEquals(server.store().seed.getJSONObject("config").getString("CONTACT_PLATFORM"), contactUrl);
        assertTrue(new String(get(contactUrl), StandardCharsets.UTF_8).contains("联系我们"));
    }

    @Test
    public void logoutClearsTheSessionAndOpensHomeLoggedOut() throws Exception {
        login("13800138000", "abc123");
        Activity setting = settingEntry(R.id.tv_setting_logout);
        // Logging out finishes settings and empties the session fields. It also sets both password
        // flags to false in SPUtils, not just removing them, since reading them with a default of
        // true still gives false.
        assertTrue(setting.isFinishing());
        MyApplication my = MyApplication.getInstance();
        assertFalse(my.isLogin());
        assertEquals("", my.getLoginUserId());
        assertEquals("", my.getCell());
        assertFalse(SPUtils.getBoolean(app(), "payPwd", true));
        assertFalse(SPUtils.getBoolean(app(), "loginPwd", true));
        Intent toMain = shadowOf(setting).peekNextStartedActivity();
        // MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity main = follow(setting, MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        // Once logged out, the mine tab sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next account on this phone, signed up as SignActivity leaves it, is not shown this one's profile
        my.setCell("13700137000");
        my.setLogin(true);
        UserInfoActivity info = open(UserInfoActivity.class, null);
        // The profile opened for the new cell must not show the previous account's sex or
        // nickname.
        assertEquals("", text(info, R.id.tv_sex));
        assertFalse("小免".equals(text(info, R.id.tv_nickname)));
    }
}
