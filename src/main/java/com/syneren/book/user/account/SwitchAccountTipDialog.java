/*
 * A dialog with two buttons, tv_continue and tv_bind, that is stretched to the screen width when
 * shown and reports which button was tapped to a LoginCallback. ButterKnife.bind in onCreate
 * attaches the click handling from SwitchAccountTipDialog_ViewBinding. setListener has to be
 * called before the user taps; with no listener, taps do nothing.
 */
package com.syneren.book.user.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syneren.book.util.ScreenUtils;

import net.hzread.book.R;

public class SwitchAccountTipDialog extends Dialog {

    private LoginCallback listener;
    /**
     * Kept only so show() can measure the screen width.
     */
    private Activity activity;

    public SwitchAccountTipDialog(@NonNull Activity context) {
        super(context, R.style.CommonDialogTheme);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_switch_account_tip_hw);
        ButterKnife.bind(this);

    }

    /**
     * The width is set after super.show(), so it replaces the theme's width on the displayed
     * window; the height stays whatever the theme and layout give.
     */
    @Override public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ScreenUtils.getScreenWidth(activity);
        window.setAttributes(wlp);
    }

    /**
     * tv_continue maps to onFailed and tv_bind maps to onCancel. Nothing in this class dismisses
     * the dialog.
     */
    @OnClick({ R.id.tv_continue, R.id.tv_bind })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_continue:
                if (listener != null) {
                    listener.onFailed();
                }
                break;
            case R.id.tv_bind:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }
}
