package net.hzread.book.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syneren.book.common.auth.WxAuthority;

/**
 * WeChat answers an auth request by starting this activity (the package and name it looks for).
 * The answer goes to WxAuthority, which ends the pending login or bind; then the screen closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxAuthority.getInstance().handleIntent(this, getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxAuthority.getInstance().handleIntent(this, intent);
        finish();
    }
}
