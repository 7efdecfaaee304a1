package com.syneren.book.user.account;

import static com.syneren.book.WeChatSignIn.open;
import static com.syneren.book.WeChatSignIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.MainActivity;
import com.syneren.book.TestServers;
import com.syneren.book.WeChatSignIn;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.charge.FirstChargeTipBindAccountActivity;
import com.syneren.book.common.router.UriRouter;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.BetaGrayStrategy;
import com.tencent.bugly.proguard.t;
import com.tencent.bugly.proguard.u;
import com.tencent.bugly.proguard.v;
import com.tencent.bugly.proguard.y;

import net.hzread.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import stub.StubServer;

/**
 * The account area: binding a phone number to a signed-in WeChat user, and the upgrade dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StubServer server;
    private MainActivity main;
    private FirstChargeTipBindAccountActivity bind;
    private long uid;

    @Before
    public void setUp() {
        server = TestServers.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Signs in the WeChat user of this code, opens /bind_account and chooses phone: the phone
     * screen in bind mode.
     */
    private ActivityController<TitleActivity> openPhoneBind(String weChatCode) throws Exception {
        uid = WeChatSignIn.signIn(main, weChatCode);
        assertTrue(UriRouter.handleUri(main, Uri.parse("syneren://net.hzread.book/bind_account")));
        bind = open(FirstChargeTipBindAccountActivity.class).get();
        ((RecyclerView) bind.findViewById(R.id.bind_account_options)).getChildAt(0).performClick();
        return open(TitleActivity.class);
    }

    private static void enter(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gets the stub's code for the number and returns it.
     */
    private String requestCode(Activity phone, String number) {
        enter(phone, R.id.et_input_phone_num, number);
        click(phone, R.id.btn_get_verity_code);
        until(() -> server.state().phoneCode(number) != null);
        return server.state().phoneCode(number);
    }

    @Test
    public void aWeChatUserBindsAPhoneNumberWithTheCodeTheServerIssued() throws Exception {
        TitleActivity phone = openPhoneBind("bind-phone").get();
        enter(phone, R.id.et_input_verify_code, requestCode(phone, "13800000001"));
        click(phone, R.id.btn_phone_login);

        until(bind::isFinishing);
        assertEquals("完成绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().user(uid).grantTypes.contains("phone_auth_code"));
        assertEquals("13800000001", server.state().user(uid).phone);
    }

    @Test
    public void aTenDigitNumberShowsTheHintRowAndAsksForNoCode() throws Exception {
        ActivityController<TitleActivity> phone = openPhoneBind("bind-short");
        enter(phone.get(), R.id.et_input_phone_num, "1380000000");
        click(phone.get(), R.id.btn_get_verity_code);

        assertEquals(View.VISIBLE, phone.get().findViewById(R.id.tip_enter_right_num).getVisibility());
        assertNull(server.state().phoneCode("1380000000"));
        phone.close();
    }

    @Test
    public void aWrongCodeShowsTheCodesError() throws Exception {
        ActivityController<TitleActivity> phone = openPhoneBind("bind-wrong");
        String code = requestCode(phone.get(), "13800000003");
        enter(phone.get(), R.id.et_input_verify_code, code.equals("000000") ? "111111" : "000000");
        click(phone.get(), R.id.btn_phone_login);

        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.state().user(uid).grantTypes.contains("phone_auth_code"));

        // once the countdown ended, a refused request leaves the button ready for another
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        enter(phone.get(), R.id.et_input_phone_num, "23800000003");
        click(phone.get(), R.id.btn_get_verity_code);
        until(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.get().findViewById(R.id.btn_get_verity_code).isClickable());
        phone.close();
    }

    @Test
    public void anUpgradeBetaFindsOpensTheDialogAndStartsTheDownload() {
        // Plays Bugly's server: Beta keeps the upgrade strategy and its download task, then hands
        // the strategy to the app's listener.
        y strategy = new y();
        strategy.a = "新版本 2.0";
        strategy.b = "修复了阅读器的问题";
        strategy.g = 2;
        strategy.e = new v();
        strategy.f = new u();
        strategy.l = new HashMap<>();
        BetaGrayStrategy upgrade = new BetaGrayStrategy();
        upgrade.a = strategy;
        com.tencent.bugly.beta.upgrade.c.a.b = upgrade;
        // Beta starts only in the process named as the package, which Bugly reads from /proc by
        // the pid; Robolectric's pid has no such entry, so the test gives Beta the context its
        // start gives.
        com.tencent.bugly.beta.global.e.G.u = main.getApplicationContext();
        com.tencent.bugly.beta.upgrade.c.a.c = new t(server.url() + "app.apk",
                main.getCacheDir().getPath(), "app.apk", "");
        Beta.upgradeListener.onUpgrade(0, new UpgradeInfo(strategy), false, false);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本 2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("修复了阅读器的问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());

        dialog.findViewById(R.id.tv_start).performClick();
        // Beta marks the upgrade as started by the user and hands the task to its downloader,
        // which takes only https and so reports the download failed in its notification.
        assertTrue(upgrade.d);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(shown ->
                "下载失败".equals(String.valueOf(shown.extras.get(Notification.EXTRA_TITLE)).trim())));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
