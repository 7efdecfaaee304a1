/*
 * Invisible trampoline activity that hosts the WeChat pay request. start puts the params into the
 * intent, and onCreate sends the request through WxPayHandler. When the user comes back (a resume
 * after a pause), when an activity result arrives or when the activity is destroyed, it calls
 * cancel. cancel fails the pending payment only if onResp has not already set an outcome. finish
 * suppresses the exit animation.
 */
package com.syneren.book.common.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.android.log.Logger;

public class WxPayActivity extends Activity {
    private boolean waitingForResult;

    public static void start(Context context, WxPayParams params) {
        Intent intent = new Intent(context, WxPayActivity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WxPayParams params = (WxPayParams) getIntent().getSerializableExtra("params");
        WxPayHandler.getInstance().sendPayRequest(this, params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.log("WxPayActivity", "onResume() called");
        // onPause sets the flag when another screen covers this one, so this resume means the user
        // has returned. Any outcome not delivered by then is treated as a cancel.
        if (waitingForResult) {
            waitingForResult = false;
            WxPayHandler.getInstance().cancel();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger.log("WxPayActivity", "onPause() called");
        waitingForResult = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_CANCELED cancels, but every result closes the screen.
        if (resultCode == Activity.RESULT_CANCELED) {
            WxPayHandler.getInstance().cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Makes sure a thread blocked in pay is released when this screen goes away, even if no
        // response ever came.
        WxPayHandler.getInstance().cancel();
    }

    @Override
    public void finish() {
        super.finish();

        // Passing 0, 0 removes the exit transition.
        overridePendingTransition(0, 0);
    }
}
