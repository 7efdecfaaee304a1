package com.syneren.book.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneren.book.view.loading.LoadingTransformer;

/**
 * A small dark panel with a spinner and a message. As a LoadingTransformer.LoadingView it shows
 * itself with the message it was made with, and showContent dismisses it.
 */
public class LoadingDialog extends Dialog implements LoadingTransformer.LoadingView {

    private final TextView messageView;
    private CharSequence message;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp(20);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        // 0xcc alpha is 204 of 255, black at 80% opacity.
        background.setColor(0xcc000000);
        background.setCornerRadius(dp(8));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        panel.addView(messageView, textParams);

        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyMessage();
    }

    /**
     * Shows the dialog with the given message.
     */
    public void show(int resId) {
        message = getContext().getString(resId);
        applyMessage();
        show();
    }

    /**
     * Shows the dialog with the message it was made with (or the last one shown).
     */
    @Override
    public void showLoading() {
        show();
    }

    /**
     * Loading is over: the dialog goes away.
     */
    @Override
    public void showContent() {
        dismiss();
    }

    private void applyMessage() {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
