/*
 * Trampoline activity that receives incoming links, routes them through UriRouter and then closes
 * itself. If the permission is already held, the intent is routed directly from onCreate.
 * Otherwise PermissionChecker's dialog is shown, and its dismiss listener checks the permission
 * again. On success it routes, and on refusal it finishes without routing.
 */
package com.syneren.book.common.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syneren.android.log.Logger;
import com.syneren.book.app.PermissionChecker;
import com.syneren.book.base.stats.Analytics;

public class RouterActivity extends Activity {

    /**
     * Set only when the permission dialog was needed, and kept so onDestroy can close it; it stays
     * null when permission was already granted.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionChecker.getInstance().hasPermission()) {
            handleIntent(getIntent());
        } else {
            dialog = PermissionChecker.getInstance().showPermissionDialog(this);
            // The listener runs however the dialog closes, so the permission is read again here
            // instead of being inferred from a button press.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean hasPermission = PermissionChecker.getInstance().hasPermission();
                    Logger.info("RouterActivity", "onDismiss: hasPermission = " + hasPermission);
                    if (hasPermission) {
                        handleIntent(getIntent());
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        // When there is no data or no source parameter, source tracking is skipped and routing
        // still proceeds.
        String source = data == null ? null : data.getQueryParameter("source");
        if (!TextUtils.isEmpty(source)) {
            handleSource(source);
        }
        if (!UriRouter.handleIntent(this, intent)) {
            Logger.error("RouterActivity", "intent can not handle!");
        }
        // Finishes whether or not routing succeeded, so this activity never stays on screen.
        finish();
    }

    private void handleSource(String source) {
        Analytics.trackSource(source);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here avoids a leaked window when the activity is destroyed while
        // the dialog is still up.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
