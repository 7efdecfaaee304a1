package net.hzread.book.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.book.common.pay.WxPayHandler;

/**
 * The screen the WeChat app opens with its answer to a pay request (it looks for
 * <package>.wxapi.WXPayEntryActivity). The answer goes to WxPayHandler, which releases the waiting
 * payer; the screen then closes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayHandler.getInstance().handleIntent(this, getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxPayHandler.getInstance().handleIntent(this, intent);
        finish();
    }
}
