/*
 * Short-lived activity that sends the WeChat auth request when it is created, reports cancellation
 * to WxAuthority, and closes itself with no transition animation.
 */
package com.syneren.book.common.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.android.log.Logger;

public class WxAuthActivity extends Activity {

    private boolean paused;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WxAuthActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxAuthority.getInstance().sendAuthRequest(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("WxAuthActivity", "onResume() called");
        // Resuming after a pause means the user came back from WeChat. cancel records an error
        // only if no response has arrived yet, and then the activity closes.
        if (paused) {
            paused = false;
            WxAuthority.getInstance().cancel();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("WxAuthActivity", "onPause() called");
        paused = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not a cancellation is left for onResp to deliver; the activity closes
        // either way.
        if (resultCode == Activity.RESULT_CANCELED) {
            WxAuthority.getInstance().cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every path that destroys the activity ends a wait that is still pending, so the blocked
        // authorize call does not hang.
        WxAuthority.getInstance().cancel();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
