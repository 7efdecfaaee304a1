/*
 * Sets up the app's shared services when the process starts. attachBaseContext registers the
 * application with AppContext before onCreate runs. onCreate then calls initServices, which in the
 * main process sets app ids, the notification icon, the channel, logging, the RxJava error
 * handler, routing, networking, the reader and base managers, permissions and push, then the
 * upgrade listener and Bugly. Other processes log their name and skip all of it.
 */
package com.syneren.book;

import android.content.Context;

import com.syneren.android.log.ConsoleLogger;
import com.syneren.android.log.FileLogger;
import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.android.util.ChannelManager;
import com.syneren.android.util.EnvironmentInitializer;
import com.syneren.book.base.config.BatchDiscountConfig;
import com.syneren.book.base.log.LogConfig;
import com.syneren.book.base.manager.BaseManager;
import com.syneren.book.base.push.PushManager;
import com.syneren.book.base.push.notification.NotificationHelper;
import com.syneren.book.common.auth.AuthHelper;
import com.syneren.book.common.auth.WxAuthority;
import com.syneren.book.common.network.AppNetworkConfig;
import com.syneren.book.common.pay.WxPayHandler;
import com.syneren.book.common.push.PushMessage;
import com.syneren.book.reader.core.manager.ReaderManager;
import com.syneren.book.splash.SplashActivity;
import com.syneren.book.app.PageRouter;
import com.syneren.book.app.PermissionChecker;
import com.syneren.book.user.version.UpgradeDialog;
import com.syneren.book.util.ProcessUtils;
import com.syneren.book.view.dialog.DialogFactory;
import com.syneren.network.NetworkManager;
import com.syneren.network.ServiceFactory;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import io.reactivex.plugins.RxJavaPlugins;

import net.hzread.book.R;

import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

public class MainApplication extends ZLAndroidApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here rather than in onCreate so code that runs during the rest of startup already
        // finds the application context.
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
        Logger.info("onCreate: 1.0.001");
    }

    private void initServices() {
        // Services are set up only in the main process; any other process of the app just logs its
        // name.
        boolean processCheck = ProcessUtils.isMainProcess(this);
        if (!processCheck) {
            Logger.error("MainApplication", "processName = " + ProcessUtils.getProcessName(this));
            return;
        }
        com.c.a.a_2.a(this);
        AuthHelper.getInstance().setClientId("YOUR_AUTH_APP_ID");
        WxAuthority.getInstance().setAppId("YOUR_WECHAT_APP_ID");
        WxPayHandler.getInstance().setAppId("YOUR_WECHAT_APP_ID");
        NotificationHelper.getInstance().setSmallIcon(R.drawable.push_small);

        ChannelManager.setChannel("default");

        //初始化日志
        initLogger();
        // Logging is set up first because this handler logs through Logger; errors RxJava can no
        // longer deliver, such as after a disposable is disposed, are logged instead of going to
        // the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(t -> Logger.error("Only catch exception after disposable has been disposed", t));

        EnvironmentInitializer.init(this);

        // PageRouter receives SplashActivity here and later supplies the current activity that the
        // upgrade dialog is shown on.
        PageRouter.getInstance().init(this, SplashActivity.class);
        NetworkManager.getInstance().init(this);
        AppNetworkConfig appNetworkConfig = new AppNetworkConfig(this);
        ServiceFactory.getInstance().init(this, appNetworkConfig);
        ReaderManager.getInstance().init();
        BaseManager.getInstance().init();

        BatchDiscountConfig.getInstance().init(this);
        initPermissionDialog();
        // Beta hands an upgrade it finds to this listener (no upgrade: null), on the main thread;
        // its settings come before Bugly starts it.
        Beta.upgradeListener = (ret, info, isManual, isSilence) -> {
            if (info != null) {
                new UpgradeDialog(PageRouter.getInstance().getCurrentActivity(), info).show();
            }
        };
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initLogger() {
        // Log output goes both to the console and to a file set up with LogConfig's defaults.
        Logger.addLogger(new ConsoleLogger());
        FileLogger fileLogger = new FileLogger(this);
        fileLogger.setConfig(LogConfig.getDefault());
        Logger.addLogger(fileLogger);
    }

    private void initPermissionDialog() {
        // The factory builds a non-cancelable prompt: confirm asks for the permissions again and
        // closes it, and exit only closes it.
        PermissionChecker.getInstance()
                .init(this, false, activity ->
                        new DialogFactory.DialogBuilder(activity)
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.permission_dialog_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                    PermissionChecker.getInstance().requestPermissions();
                                    dialog.dismiss();
                                })
                                .setNegativeButton(R.string.exit, (dialog, which) -> dialog.dismiss())
                                .create());

        // Push registration waits until the permissions are granted.
        PermissionChecker.getInstance().runWhenGranted(() -> PushManager.getInstance().register(new PushMessage()));
    }

}
