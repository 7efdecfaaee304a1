/*
 * Shows the splash screen and moves on to MainActivity once permissions are settled and a fixed
 * delay has passed. Control runs from loadData through an app-level permission dialog when needed,
 * then onSplashReady and requestMissingPermissions. If the system prompt is needed, its answer
 * returns through onRequestPermissionsResult into handlePermissionResult, which starts a timer
 * whose task calls goToMain on the main thread. When a required permission stays denied and
 * forcing is on, a dialog either closes the app or sends the user to system settings, and onResume
 * re-checks on return. The countdown is cancelled in onStop and resumed with the remaining time in
 * onStart.
 */
package com.syneren.book.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.book.MainActivity;
import com.syneren.book.app.PageRouter;
import com.syneren.book.app.PermissionChecker;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseActivity;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.view.dialog.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.hzread.book.R;

public class SplashActivity extends BaseActivity implements PageRouter.PageRouteListener {
    /**
     * Set when the failure dialog sends the user to app settings; it stops that dialog's dismiss
     * from finishing the activity and makes onResume re-check permissions on return.
     */
    private boolean waitingForSettings;
    /**
     * Non-null while a countdown is scheduled or has fired; startTimer ignores calls while it is
     * set, and cancelTimer clears it.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Wall-clock millis of the onStop that cancelled a countdown; it stays 0 until that happens,
     * so the first onStart skips the resume step.
     */
    private long stopTime;
    /**
     * Countdown length in milliseconds, used for the first start and for the resume arithmetic in
     * onStart.
     */
    private int splashDuration = 3000;
    private Dialog permissionDialog;
    private Dialog permissionFailedDialog;
    /**
     * Routes collected by recordRoute; cleared on each onStart and in onDestroy.
     */
    private ArrayList<String> pageHistory = new ArrayList<>();
    /**
     * Deep link read from the "URI" extra; when non-null, goToMain opens MainActivity through
     * startFromUri instead of startMain.
     */
    private Uri pendingUri;
    /**
     * Read from the splash_just_finish extra in onStart; when true, goToMain only finishes and
     * starts no MainActivity.
     */
    private boolean justFinish;
    private boolean pendingFinish;

    public static void launch(Context context, Uri uri) {
        Intent intent = new Intent(context, SplashActivity.class);
        // Stored as a Parcelable extra under "URI", the key onCreate reads back into pendingUri.
        intent.putExtra("URI", uri);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isUserAMonkey is true while the monkey stress tool drives the UI, and logging is then
        // forced on.
        boolean monkey = ActivityManager.isUserAMonkey();
        if (monkey) {
            Logger.setEnabled(true);
        }
        Logger.info(TAG, "onCreate: isUserAMonkey: " + monkey);
        // Registered here and removed in onDestroy, so recordRoute gets routes for this activity's
        // whole lifetime.
        PageRouter.getInstance().addListener(this);
        pendingUri = getIntent().getParcelableExtra("URI");
    }

    /**
     * Back presses are swallowed, so the splash leaves only through goToMain or one of the finish
     * calls.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void loadData() {
        // PermissionChecker's own check runs first; if it fails, its dialog's dismiss runs the
        // check again and either continues to onSplashReady or closes the splash.
        boolean permission = PermissionChecker.getInstance().hasPermission();
        if (permission) {
            onSplashReady();
            return;
        }
        permissionDialog = PermissionChecker.getInstance().showPermissionDialog(this);
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean permission = PermissionChecker.getInstance().hasPermission();
                Logger.debug(TAG, "onDismiss: hasPermission = " + permission);
                if (permission) {
                    onSplashReady();
                } else {
                    // The qualified super is needed because a plain super inside the anonymous
                    // listener would name the listener's own superclass, not the activity's.
                    SplashActivity.super.finish();
                }
            }
        });
    }

    private void onSplashReady() {
        Analytics.trackPage("splash");
        Analytics.trackPage("desktop");
        // The runtime permission step follows the two page-tracking calls; the countdown starts
        // only from it.
        requestMissingPermissions();
    }

    @SuppressLint("InlinedApi")
    private void requestMissingPermissions() {
        // Each of the four runtime permissions is checked and only the missing ones are requested;
        // when all are granted, no prompt appears and the countdown starts at once.
        int read_external_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write_external_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_phone_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int access_fine_location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> permissions = new ArrayList<>();
        if (read_external_storage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (access_fine_location != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissions.isEmpty()) {
            startTimer(splashDuration);
            onPermissionsGranted();
            return;
        }
        // Copied into an array because requestPermissions takes String[]; request code 1001 is
        // matched in onRequestPermissionsResult.
        String[] target = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            target[i] = permissions.get(i);
        }
        ActivityCompat.requestPermissions(this, target, 1001);
        // Show events are tracked right after the request: one for storage if either storage
        // permission was missing, one for phone state; location has no event.
        if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            trackEvent("external_storage_permission_show");
        }
        if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            trackEvent("read_phone_state_permission_show");
        }
    }

    private void onPermissionsGranted() {
    }

    private void trackEvent(final String event) {
        Analytics.trackEvent(event, "splash", new HashMap());
    }

    @Override
    protected void onStart() {
        super.onStart();
        justFinish = getIntent().getBooleanExtra("splash_just_finish", false);
        // Resumes a countdown cut short by onStop. Example: with splashDuration 3000 and 1200 ms
        // spent stopped, time is 1200 and startTimer(1800) runs; after 3500 ms away, goToMain runs
        // at once.
        if (stopTime != 0) {
            long time = System.currentTimeMillis() - stopTime;
            if (time > splashDuration) {
                goToMain();
            } else {
                startTimer(splashDuration - time);
            }
        }
        pageHistory.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFinish) {
            goToMain();
        }
        //返回 SplashActivity 时再次检查权限
        if (waitingForSettings) {
            // report is false, so this re-check tracks no allow/deny events.
            handlePermissionResult(false);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * One-shot countdown of time milliseconds; the null check means a second call while a timer
     * exists schedules nothing more, so goToMain can't be queued twice.
     */
    private void startTimer(long time) {
        Logger.debug(TAG, "startTimer() called with: showTime = [" + time + "]");
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; the activity is left on the main thread.
                runOnUiThread(SplashActivity.this::goToMain);
            }
        };
        // java.util.Timer rejects a negative delay, but onStart only passes 3000 minus the time
        // away when that is at most 3000, so the value is never below 0.
        timer.schedule(timerTask, time);
    }


    /**
     * Idempotent. Both fields are nulled so startTimer can schedule again.
     */
    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When timerTask is set, the stop time is recorded and the timer cancelled, so goToMain
        // can't fire while stopped; onStart then reschedules it.
        if (timerTask != null) {
            stopTime = System.currentTimeMillis();
            cancelTimer();
        }
    }

    /**
     * 跳转至MainActivity
     */
    public void goToMain() {
        // With justFinish set, no MainActivity is started and the splash simply closes.
        if (!justFinish) {
            if (pendingUri != null) {
                MainActivity.startFromUri(this, pendingUri);
            } else {
                MainActivity.startMain(SplashActivity.this);
            }
        }
        // The splash finishes in every case; overridePendingTransition with 0 gives the next
        // screen no enter animation while the splash fades out.
        super.finish();
        GuestAccountManager.getInstance().dispose();
        overridePendingTransition(0, R.anim.splash_fade_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageRouter.getInstance().removeListener(this);
        pageHistory.clear();
        // Cancelling here stops a pending countdown from calling goToMain after destroy.
        cancelTimer();
        // Both dialogs are dismissed and dropped so they don't outlive the activity's window.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        if (permissionFailedDialog != null) {
            permissionFailedDialog.dismiss();
            permissionFailedDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the 1001 request is handled; the grant arrays go unread because
        // handlePermissionResult queries the current state itself.
        if (requestCode == 1001) {
            handlePermissionResult(true);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * report true tracks an allow or deny event for storage and phone state; both callers then
     * reach the same decision on whether to start the countdown.
     */
    private void handlePermissionResult(boolean report) {
        // Cleared first so a later onResume doesn't repeat this check unless the failure dialog
        // sets it again.
        waitingForSettings = false;
        int write_external_storage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_phone_state = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (report) {
            trackEvent(write_external_storage == PackageManager.PERMISSION_GRANTED ?
                    "external_storage_permission_allow" : "external_storage_permission_deny");
            trackEvent(read_phone_state == PackageManager.PERMISSION_GRANTED ?
                    "read_phone_state_permission_allow" : "read_phone_state_permission_deny");
        }

        // Only storage write and phone state gate the splash. Example: location and read storage
        // denied but these two granted still starts the countdown.
        if (write_external_storage == PackageManager.PERMISSION_GRANTED
                && read_phone_state == PackageManager.PERMISSION_GRANTED) {
            startTimer(splashDuration);
            onPermissionsGranted();
        } else {
            if (ApiHost.FORCE_REQUEST_PERMISSIONS.isEnabled()) {
                // Storage is checked first, so when both are denied only the storage dialog
                // appears; after returning from settings with storage granted, the re-check shows
                // the phone-state one.
                if (write_external_storage != PackageManager.PERMISSION_GRANTED) {
                    showPermissionFailed(
                            R.string.get_external_storage_permission,
                            "external_storage_tip_show",
                            "external_storage_tip_close_app",
                            "external_storage_tip_go_open");
                } else if (read_phone_state != PackageManager.PERMISSION_GRANTED) {
                    showPermissionFailed(
                            R.string.get_read_phone_state_permission,
                            "read_phone_state_tip_show",
                            "read_phone_state_tip_close_app",
                            "read_phone_state_tip_go_open");
                }
            } else {
                // With forcing off, the countdown starts whatever was denied.
                startTimer(splashDuration);
                onPermissionsGranted();
            }

        }
    }

    /**
     * The three strings are the analytics event names for showing the dialog, closing the app and
     * opening settings; the show event is tracked as the dialog is built.
     */
    private void showPermissionFailed(@StringRes int tip_resId,
                                      final String eventTipShow,
                                      final String countCloseApp,
                                      final String countGoOpen) {
        trackEvent(eventTipShow);
        // setCancelable(false) keeps back and outside taps from dismissing it, so the user must
        // pick one of the two buttons.
        permissionFailedDialog = new DialogFactory.DialogBuilder(this).setTitle(R.string.permission_failed).setCancelable(false).setMessage(tip_resId, getResources().getColor(R.color.text_color_26)).setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                trackEvent(countCloseApp);
                finish();
            }
        }).setPositiveButton(R.string.go_open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                trackEvent(countGoOpen);
                // Opens this app's page in system settings; the "package:" Uri names the app.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                // Must be set before dismiss, since the dismiss listener below finishes the
                // activity whenever this flag is false.
                waitingForSettings = true;
                permissionFailedDialog.dismiss();
            }
        }).create();
        // Any dismiss not caused by the go-open button finishes the activity.
        permissionFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!waitingForSettings) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged --- ");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void recordRoute(String route) {
        // Empty routes and routes beginning with this class's name are skipped, so the splash
        // never records itself.
        if (!TextUtils.isEmpty(route) && !route.startsWith(getClass().getName())) {
            pageHistory.add(route);
        }
    }
}
