/*
 * Starts TitleActivity for either switch account or plain login, chosen by the "login_action"
 * extra, and waits for its result. The result is relayed to UserManager's LoginHandler as success,
 * failure or cancel. The activity then finishes, so it lives only for one login round trip.
 */
package com.syneren.book.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.book.TitleActivity;

import net.hzread.book.R;

public class LoginBlankActivity extends Activity {

    public static void start(Context context, LoginType type) {
        Intent intent = new Intent(context, LoginBlankActivity.class);
        // Stored by enum name, which onCreate compares against SWITCH_ACCOUNT.
        intent.putExtra("login_action", type.name());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String action = getIntent().getStringExtra("login_action");
        // Only SWITCH_ACCOUNT selects the switch flow; any other name starts normal login.
        if (action.equals(LoginType.SWITCH_ACCOUNT.name())) {
            TitleActivity.startSwitchAccountForResult(this, getString(R.string.account_login));
        } else {
            TitleActivity.startLoginForResult(this, getString(R.string.account_login));
        }

    }

    @Override
    protected void onDestroy() {
        Logger.debug("LoginBlankActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled the same way; only resultCode decides the outcome.
        final LoginHandler loginHandler = UserManager.getInstance().getLoginHandler();
        switch (resultCode) {
            // 201 with data means success: user_info is parsed from JSON into a User and passed on
            // with login_type. Without data, it counts as a failure.
            case 201:
                if (data != null) {
                    final String user_info = data.getStringExtra("user_info");
                    final User user = GsonUtil.fromJson(user_info, User.class);
                    final String login_type = data.getStringExtra("login_type");
                    loginHandler.onLoginSuccess(user, login_type);
                } else {
                    loginHandler.onLoginFailed();
                }
                break;
            case 202:
                loginHandler.onLoginFailed();
                break;
            // Any other code lands here, including RESULT_CANCELED (0), which Android reports when
            // TitleActivity closes without setting a result.
            default:
                loginHandler.onLoginCancel();
        }
        // Finishes after every result, so this activity never stays behind the caller.
        finish();
    }
}
