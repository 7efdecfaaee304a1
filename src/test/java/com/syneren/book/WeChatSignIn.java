package com.syneren.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.auth.WxAuthActivity;
import com.syneren.book.user.account.LoginBlankActivity;
import com.syneren.book.user.account.UserManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.hzread.book.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs a WeChat user in as the app does, playing WeChat: the app's login starter
 * (UserManager.requireLogin) opens the login relay and screen, which send an auth request to
 * WeChat (installed with the certificate the OpenSDK checks); WeChat answers with an auth code
 * through WXEntryActivity. The stub server makes one user per code.
 */
public final class WeChatSignIn {

    private WeChatSignIn() {
    }

    /**
     * Logs out whoever is signed in, then signs in the WeChat user of this code from the given
     * screen; returns the user's id.
     */
    public static long signIn(Activity from, String code) throws Exception {
        logOut();
        AtomicLong uid = new AtomicLong();
        UserManager.getInstance().requireLogin(from).subscribe(uid::set);
        answer(code);
        until(() -> uid.get() != 0);
        assertTrue("signed in", uid.get() > 0);
        return uid.get();
    }

    public static void logOut() {
        assertTrue("logged out", Completable.fromAction(UserManager.getInstance()::logout)
                .subscribeOn(Schedulers.io()).blockingAwait(10, TimeUnit.SECONDS));
    }

    /**
     * Plays WeChat for the login the app has just started: installs it, opens the login relay and
     * screen and the auth request, answers with the code, and closes them once the login screen
     * has reported back.
     */
    public static void answer(String code) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installWeChat();

        ActivityController<LoginBlankActivity> relay = open(LoginBlankActivity.class);
        ActivityController<TitleActivity> login = open(TitleActivity.class);
        ActivityController<WxAuthActivity> request = open(WxAuthActivity.class).pause();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answer.state = "none";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        answer.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        ActivityController<WXEntryActivity> entry = open(WXEntryActivity.class);
        request.resume();

        until(login.get()::isFinishing);
        shadowOf(relay.get()).receiveResult(login.get().getIntent(), shadowOf(login.get()).getResultCode(),
                shadowOf(login.get()).getResultIntent());
        for (ActivityController<?> screen : new ActivityController<?>[]{entry, request, login, relay}) {
            screen.close();
        }
    }

    /**
     * Installs WeChat with the certificate the OpenSDK checks.
     */
    public static void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Opens the next screen of this class the app has started, as the system would.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent[] started = new Intent[1];
        until(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Runs the main looper while the app's requests and worker threads go on, until the condition
     * holds (at most 10 s).
     */
    public static void until(BooleanSupplier condition) {
        for (long waited = 0; !condition.getAsBoolean(); waited += 20) {
            assertTrue("timed out", waited < 10000);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
