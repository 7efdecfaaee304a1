package com.syneren.book.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's runtime permissions: external storage (write) and phone state, the two that decide
 * in SplashActivity. Requests go through the current activity from PageRouter, and runnables
 * given to runWhenGranted wait until both are granted.
 */
public class PermissionChecker {

    private static final String TAG = "PermissionChecker";
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * SplashActivity uses 1001 for its own request.
     */
    private static final int REQUEST_CODE = 1002;

    private Application application;
    private boolean required;
    private PermissionDialogFactory dialogFactory;
    /**
     * Runnables from runWhenGranted that wait for the grants. Main thread only.
     */
    private final List<Runnable> pending = new ArrayList<>();

    /**
     * Builds the app's permission dialog for an activity.
     */
    public interface PermissionDialogFactory {
        Dialog create(Activity activity);
    }

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    private PermissionChecker() {
    }

    /**
     * @param required true when the app may not go on without the permissions: hasPermission is
     *                 then true only once they are granted. With false the app goes on either way
     *                 and only the runnables of runWhenGranted wait for them.
     * @param factory  builds the dialog of showPermissionDialog
     */
    public void init(Application application, boolean required, PermissionDialogFactory factory) {
        this.required = required;
        this.dialogFactory = factory;
        if (this.application == application) {
            return;
        }
        this.application = application;
        // A system permission dialog pauses the activity below it, so every resume is a chance
        // that the answer came in, from this class's request or from SplashActivity's own.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                runPendingIfGranted();
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether the app may go on: the permissions are granted, or they are not required.
     */
    public boolean hasPermission() {
        return !required || isGranted();
    }

    /**
     * Builds the app's permission dialog and shows it.
     */
    public Dialog showPermissionDialog(Activity activity) {
        Dialog dialog = dialogFactory.create(activity);
        dialog.show();
        return dialog;
    }

    /**
     * Asks the system for the permissions not granted yet, through the current activity. The
     * answer is picked up when that activity resumes.
     */
    public void requestPermissions() {
        Activity activity = PageRouter.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.warn(TAG, "requestPermissions: no current activity");
            return;
        }
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            runPendingIfGranted();
            return;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Runs the runnable now when the permissions are granted, otherwise on the first activity
     * resume after they are. Call it on the main thread.
     */
    public void runWhenGranted(Runnable runnable) {
        if (isGranted()) {
            runnable.run();
        } else {
            pending.add(runnable);
        }
    }

    private void runPendingIfGranted() {
        if (pending.isEmpty() || !isGranted()) {
            return;
        }
        List<Runnable> runnables = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    private boolean isGranted() {
        return getMissingPermissions().isEmpty();
    }

    private List<String> getMissingPermissions() {
        Context context = application != null ? application : AppContext.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
