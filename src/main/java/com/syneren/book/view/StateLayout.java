package com.syneren.book.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syneren.book.view.loading.LoadingTransformer;

import java.util.HashMap;
import java.util.Map;

/**
 * Frame that switches between its content and a loading, empty or error state. The content is
 * the children given in the layout; the state views are made in code the first time they are
 * needed and laid over the content, which is made invisible while a state shows and gets its own
 * visibility back on showContent. The error states carry a retry button that calls the listener
 * set with setOnRetryClickListener.
 */
public class StateLayout extends FrameLayout implements LoadingTransformer.LoadingView {

    /**
     * Called when the retry button of an error state is clicked.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    private static final String EMPTY_TEXT = "暂无内容";
    private static final String ERROR_TEXT = "加载失败，请检查网络";
    private static final String BOOK_ERROR_TEXT = "书籍打开失败";
    private static final String RETRY_TEXT = "重试";

    /**
     * 0x99 alpha is 153 of 255, black at about 60% opacity.
     */
    private static final int TEXT_COLOR = 0x99000000;
    private static final int RETRY_COLOR = 0xffd33d3e;

    private View loadingView;
    private View emptyView;
    private TextView emptyTextView;
    private View errorView;
    private TextView errorTextView;
    private OnRetryListener onRetryListener;

    /**
     * Visibility of each content child hidden by a state, restored by showContent.
     */
    private final Map<View, Integer> hiddenContent = new HashMap<>();

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showLoading() {
        if (loadingView == null) {
            LinearLayout layout = createStateContainer();
            // The loading state takes the touches meant for the content under it.
            layout.setClickable(true);
            layout.addView(new ProgressBar(getContext()),
                    new LinearLayout.LayoutParams(dp(40), dp(40)));
            loadingView = layout;
            addView(loadingView);
        }
        showState(loadingView);
    }

    @Override
    public void showContent() {
        showState(null);
    }

    public void showEmpty() {
        showEmpty(null);
    }

    /**
     * @param text shown in the empty state; null or empty shows the default text
     */
    public void showEmpty(String text) {
        if (emptyView == null) {
            LinearLayout layout = createStateContainer();
            emptyTextView = createTextView();
            layout.addView(emptyTextView);
            emptyView = layout;
            addView(emptyView);
        }
        emptyTextView.setText(TextUtils.isEmpty(text) ? EMPTY_TEXT : text);
        showState(emptyView);
    }

    public void showError() {
        showError(null);
    }

    /**
     * @param message shown in the error state; null or empty shows the default text
     */
    public void showError(String message) {
        showErrorState(TextUtils.isEmpty(message) ? ERROR_TEXT : message);
    }

    /**
     * The error state for a book that could not be opened.
     */
    public void showBookError() {
        showErrorState(BOOK_ERROR_TEXT);
    }

    public void setOnRetryClickListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }

    private void showErrorState(String text) {
        if (errorView == null) {
            LinearLayout layout = createStateContainer();
            errorTextView = createTextView();
            layout.addView(errorTextView);

            TextView retryButton = new TextView(getContext());
            retryButton.setText(RETRY_TEXT);
            retryButton.setTextColor(RETRY_COLOR);
            retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            retryButton.setGravity(Gravity.CENTER);
            retryButton.setPadding(dp(24), dp(6), dp(24), dp(6));
            GradientDrawable background = new GradientDrawable();
            background.setStroke(Math.max(1, dp(1)), RETRY_COLOR);
            background.setCornerRadius(dp(16));
            retryButton.setBackground(background);
            retryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRetryListener != null) {
                        onRetryListener.onRetry();
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(16);
            layout.addView(retryButton, params);

            errorView = layout;
            addView(errorView);
        }
        errorTextView.setText(text);
        showState(errorView);
    }

    /**
     * Shows the given state view, or the content when it is null.
     */
    private void showState(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == emptyView || child == errorView) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else if (stateView != null) {
                if (!hiddenContent.containsKey(child)) {
                    hiddenContent.put(child, child.getVisibility());
                    child.setVisibility(INVISIBLE);
                }
            } else {
                Integer visibility = hiddenContent.get(child);
                if (visibility != null) {
                    child.setVisibility(visibility);
                }
            }
        }
        if (stateView == null) {
            hiddenContent.clear();
        }
    }

    private LinearLayout createStateContainer() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        int padding = dp(16);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
