/*
 * Phone-number screen that requests an SMS code and then logs in or binds the current guest
 * account. initData creates the AuthService, and onViewCreated reads the "type" argument and wires
 * up the inputs. Each network call runs on an io thread and reports back on the main thread. A
 * successful code request starts a 30-second countdown before the code button can be used again. A
 * successful login passes the entity JSON to PhoneAuthority and finishes the activity. onDestroy
 * reports a cancel to PhoneAuthority unless login succeeded, then stops the countdown.
 */
package com.syneren.book.user.account.phone;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.syneren.android.log.Logger;
import com.syneren.android.util.GsonUtil;
import com.syneren.android.util.ToastUtil;
import com.syneren.android.device.DeviceUtils;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.base.ui.BaseFragment;
import com.syneren.book.common.account.BindException;
import com.syneren.book.common.auth.AuthEntity;
import com.syneren.book.common.auth.AuthService;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.util.DimenUtils;
import com.syneren.network.HttpResultBean;
import com.syneren.network.NetworkStatus;
import com.syneren.network.ServiceFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.hzread.book.R;


public class PhoneGrantFragment extends BaseFragment {

    @BindView(R.id.btn_phone_login)
    TextView btnPhoneLogin;

    @BindView(R.id.et_input_phone_num)
    EditText etInputPhoneNum;

    @BindView(R.id.et_input_verify_code)
    EditText etInputVerifyCode;

    @BindView(R.id.btn_get_verity_code)
    TextView btnGetVerityCode;

    @BindView(R.id.tip_enter_right_num)
    TextView tipEnterRightNum;

    /**
     * Seconds remaining. beginCountdown sets it to 30 and each CountdownTask tick decrements it.
     */
    private int countdown;

    /**
     * Bound to the main looper so countdown ticks can update views safely.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable countdownRunnable = new CountdownTask();

    private AuthService authService;

    /**
     * Set after a successful response. cancelAuthority checks it so a completed login is not also
     * reported as a cancel.
     */
    private boolean loginSuccess;
    /**
     * Becomes true only when the code request succeeds. doFinally reads it to keep the button
     * disabled while the countdown runs.
     */
    private boolean codeSent;

    /**
     * Comes from the arguments. "phone_bind" selects the bind call, and any other value, including
     * null, selects login.
     */
    private String type;


    @Override
    public void onViewCreated(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getString("type");
            // Without arguments, type stays null and the button keeps its layout text.
            btnPhoneLogin.setText(DimenUtils.getString("phone_bind".equals(type) ? R.string.bind : R.string.login));
        }
        bindListeners();
        trackPageView();
    }

    private void trackPageView() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Analytics.trackEvent("page_phone_grant", params);
    }

    private void bindListeners() {
        etInputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the invalid-number tip as soon as the user edits the phone field.
                tipEnterRightNum.setVisibility(View.INVISIBLE);
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etInputVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnGetVerityCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneInput()) {
                    requestVerifyCode();
                }
            }
        });

        btnPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state acts as the enabled flag and is set by updateLoginButton. It
                // is cleared here to block repeat taps until the error handler selects the button
                // again.
                if (btnPhoneLogin.isSelected() && checkPhoneInput()) {
                    btnPhoneLogin.setSelected(false);
                    PhoneGrantFragment.this.login();
                }
            }
        });
    }

    private void login() {
        // Observable.just(true).map moves the blocking service call onto an io thread.
        // addDisposable ties the subscription to the fragment.
        addDisposable(Observable.just(true).map(new Function<Boolean, HttpResultBean<AuthEntity>>() {
            @Override
            public HttpResultBean<AuthEntity> apply(Boolean aBoolean) throws Exception {
                // The bind path additionally sends the current access token from UserManager. Both
                // paths send the trimmed code and phone number.
                if ("phone_bind".equals(type)) {
                    Logger.d(TAG, "go bind method");
                    return authService.bindGuestAccount(ApiHost.FUSER_HOST.getString(), AuthType.PHONE.getGrantType(), "345234", etInputVerifyCode.getText().toString().trim(), etInputPhoneNum.getText().toString().trim(), UserManager.getInstance().getAccessToken());
                }
                return authService.validatePhoneToken(ApiHost.FUSER_HOST.getString(), AuthType.PHONE.getGrantType(), "345234", etInputVerifyCode.getText().toString().trim(), etInputPhoneNum.getText().toString().trim());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResultBean<AuthEntity>>() {
                    @Override
                    public void accept(HttpResultBean<AuthEntity> authEntityHttpResultBean) throws Exception {
                        Logger.d(TAG, "authEntityHttpResultBean");
                        AuthEntity entity = authEntityHttpResultBean.getValue();
                        // A null value is treated as failure. Throwing inside onNext sends the
                        // BindException, carrying the server message, to the error consumer below.
                        if (entity == null) {
                            throw new BindException(authEntityHttpResultBean.getMessage());
                        } else {
                            // The JSON is passed to PhoneAuthority before finishing so it receives
                            // the result first. loginSuccess is set before onDestroy runs, which
                            // stops cancelAuthority from reporting a cancel.
                            PhoneAuthority.getInstance().onSuccess(GsonUtil.toJson(entity));
                            getActivity().finish();
                            loginSuccess = true;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, throwable);
                        // Re-enables login. Offline users get a network toast. Otherwise the
                        // error's message is shown, or a generic bind failure when it is empty or
                        // the error is a NullPointerException.
                        btnPhoneLogin.setSelected(true);
                        if (!NetworkStatus.getInstance().isConnected()) {
                            ToastUtil.showShortResId(R.string.network_exception);
                            return;
                        }
                        if (!TextUtils.isEmpty(throwable.getMessage()) && !(throwable instanceof NullPointerException)) {
                            ToastUtil.showShort(throwable.getMessage());
                        } else {
                            ToastUtil.showShort(DimenUtils.getString(R.string.bind_fail_tip));
                        }
                    }
                }));
    }

    private void updateLoginButton() {
        String phone = etInputPhoneNum.getText().toString();
        String verifyCode = etInputVerifyCode.getText().toString();
        // Only checks that both fields are non-empty. The 11-character rule is applied on click.
        btnPhoneLogin.setSelected(!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)));
    }

    private void startCountdown() {
        beginCountdown();
    }

    private void beginCountdown() {
        // The first tick is posted immediately, so the button shows 30 right away.
        countdown = 30;
        handler.post(countdownRunnable);
    }

    /**
     * Removes pending ticks so nothing updates the views after the fragment is destroyed.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (countdownRunnable != null) {
            countdownRunnable = null;
        }
    }

    private boolean checkPhoneInput() {
        String phone = etInputPhoneNum.getText().toString().trim();
        // Valid only when the trimmed text is exactly 11 characters long. Characters are not
        // checked for digits, so "13800000000" passes and so would any 11 letters.
        boolean isValid = !(TextUtils.isEmpty(phone) || phone.length() != 11);
        tipEnterRightNum.setVisibility(isValid ? View.INVISIBLE : View.VISIBLE);
        return isValid;
    }

    private void requestVerifyCode() {
        // The button stays unclickable during the request. doFinally re-enables it unless the code
        // was sent.
        btnGetVerityCode.setClickable(false);
        codeSent = false;
        addDisposable(Observable.just(true).map(new Function<Boolean, HttpResultBean<Boolean>>() {
            @Override
            public HttpResultBean<Boolean> apply(Boolean aBoolean) throws Exception {
                String imei = DeviceUtils.getDeviceId();
                // A fixed fallback is used when no device id is available. Either value is
                // encrypted with GuestAccountManager.encrypt before sending.
                if (TextUtils.isEmpty(imei)) {
                    imei = "can_not_get_did";
                }
                imei = GuestAccountManager.getInstance().encrypt(imei);

                HttpResultBean<Boolean> resultBean = authService.getValidateCode(ApiHost.FUSER_HOST.getString(), AuthType.PHONE.getGrantType(), "345234", etInputPhoneNum.getText().toString().trim(), imei);
                // A success result whose value is not true throws ValidateCodeException, which
                // leads to the generic failure toast. A non-success result is returned unchanged
                // and its message is shown as a toast.
                if (resultBean.isSuccess()) {
                    if (resultBean.getValue() != null && resultBean.getValue()) {

                    } else {
                        throw new ValidateCodeException();
                    }
                }

                return resultBean;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after either onNext or onError. When the code was sent, the button
                        // stays disabled until CountdownTask reaches 0.
                        if (!codeSent) {
                            btnGetVerityCode.setClickable(true);
                        }
                    }
                })
                .subscribe(new Consumer<HttpResultBean<Boolean>>() {
                    @Override
                    public void accept(HttpResultBean<Boolean> resultBean) {
                        if (resultBean.isSuccess()) {
                            codeSent = true;
                            ToastUtil.showShort(DimenUtils.getString(R.string.get_validate_code_success));
                            startCountdown();
                        } else {
                            ToastUtil.showShort(resultBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.e(TAG, throwable);
                        ToastUtil.showShort(DimenUtils.getString(R.string.get_validate_code_failed));
                    }
                }));
    }

    @Override
    public void initData() {
        // The service must exist before login or requestVerifyCode run.
        authService = ServiceFactory.getInstance().create(AuthService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the cancel first, then removes any pending countdown ticks.
        cancelAuthority();
        stopCountdown();
    }

    public void cancelAuthority() {
        if (!loginSuccess)
            PhoneAuthority.getInstance().cancel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_phone_login;
    }

    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Each tick dims the button, decrements the count, and reschedules itself one second
            // later. Starting at 30, it ticks 30 times, then restores the label, the theme color
            // and clickability.
            if (countdown > 0) {
                btnGetVerityCode.setText(String.format(Locale.SIMPLIFIED_CHINESE, "", countdown));
                btnGetVerityCode.setTextColor(DimenUtils.getColor(R.color.color_black_20));
                countdown--;
                handler.postDelayed(countdownRunnable, 1 * 1000);
            } else {
                btnGetVerityCode.setText(DimenUtils.getString(R.string.get_verify_code));
                btnGetVerityCode.setTextColor(DimenUtils.getColor(R.color.main_theme_color));
                btnGetVerityCode.setClickable(true);
            }
        }
    }
}
