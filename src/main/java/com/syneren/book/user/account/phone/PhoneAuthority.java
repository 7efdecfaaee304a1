/*
 * Performs phone login or phone binding as a singleton Authority. authorize passes a callback to a
 * shared BlockHandler, and that callback opens TitleActivity with a title and type chosen by
 * bindMode. The handler's result becomes authorize's return value. PhoneGrantFragment later
 * completes that result with entity JSON through onSuccess, or with a cancel error through cancel.
 * setMode must be called before authorize for the chosen mode to apply.
 */
package com.syneren.book.user.account.phone;

import android.app.Activity;
import android.content.Context;

import com.syneren.android.log.Logger;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.auth.AuthFailureException;
import com.syneren.book.common.auth.AuthException;
import com.syneren.book.common.auth.Authority;
import com.syneren.book.common.auth.BlockHandler;
import com.syneren.book.common.auth.ContextCallback;
import com.syneren.book.util.DimenUtils;

import lombok.SneakyThrows;

import net.hzread.book.R;

public class PhoneAuthority implements Authority {

    private static PhoneAuthority INSTANCE = new PhoneAuthority();


    /**
     * Shared by every authorize call. handle's return value is supplied through setValue in
     * onSuccess, and errors come through setErrorIfAbsent in cancel.
     */
    private BlockHandler<AuthException, String> resultSubject = new BlockHandler<>();
    /**
     * Any value other than exactly "bind", including null, selects the login title and type.
     */
    private String bindMode = "login";

    private PhoneAuthority() {
    }

    public static PhoneAuthority getInstance() {
        return PhoneAuthority.INSTANCE;
    }

    public void setMode(String mode) {
        this.bindMode = mode;
    }

    @Override
    @SneakyThrows
    public String authorize(final Activity activity) {
        Logger.d("PhoneAuthority", "authorize() called with: activity = [" + activity + "]");

        try {
            return resultSubject.handle(new ContextCallback(activity) {
                                            @Override
                                            public void onContextAvailable(Context context) {
                                                String title = DimenUtils.getString("bind".equals(bindMode) ? R.string.phone_bind : R.string.phone_login);
                                                // These type strings match the "phone_bind" check
                                                // that PhoneGrantFragment applies to its "type"
                                                // argument.
                                                String type = "bind".equals(bindMode) ? "phone_bind" : "phone_login";
                                                TitleActivity.startForResult((Activity) context, title, type);
                                            }
                                        }
            );
        } catch (Exception e) {
            throw new AuthException(e);
        }
    }

    void cancel() {
        Logger.d("PhoneAuthority", "PhoneAuthority cancel");
        // Called from the fragment's onDestroy when login has not succeeded. The error is set only
        // if no result is present yet.
        resultSubject.setErrorIfAbsent(new AuthFailureException("cancel"));
    }

    void onSuccess(String entityJson) {
        Logger.d("PhoneAuthority", "PhoneAuthority success");
        // Receives the Gson JSON of the AuthEntity from a successful login or bind response.
        resultSubject.setValue(entityJson);
    }

    @Override
    public String getName() {
        return "PhoneAuthority";
    }
}
