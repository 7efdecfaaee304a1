/*
 * Help screen whose title bar closes it and whose feedback entry opens the feedback form only
 * after the login check. It also watches volume key releases: five volume-down followed by five
 * volume-up toggle OOM memory analysis through OomHelper and show a toast with the new state. The
 * key sequence and its start time are two fields that onKeyUp fills and isKonamiCode reads.
 */
package com.syneren.book.user.feedback;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.log.Logger;
import com.syneren.android.util.OomHelper;
import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import net.hzread.book.R;

public class HelpAndFeedbackActivity extends SwipeBackActivity {

    @BindView(R.id.ctv_help_and_feedback)
    CommonTitleView mCtvTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mCtvTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @OnClick(R.id.tv_feedback)
    public void onViewClicked() {
        // Goes through the static login check instead of starting the form directly.
        UserFeedbackActivity.checkLoginAndOpen(HelpAndFeedbackActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackPage("faq");
    }

    /**
     * Elapsed-realtime stamp used for the 10-second window; zero means no window is running.
     */
    private long lastKeyTime;
    private List<Integer> keyPattern = new ArrayList<>();

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            // The window is measured from the first key, not the last. After a timeout the list
            // restarts with the current key, and the clock is restarted by the key after it.
            if (lastKeyTime == 0) {
                lastKeyTime = SystemClock.elapsedRealtime();
            } else if (SystemClock.elapsedRealtime() - lastKeyTime > 10000) {
                lastKeyTime = 0;
                keyPattern.clear();
            }

            // A wrong key does not clear the list; it grows past ten and cannot match until the
            // timeout clears it.
            keyPattern.add(keyCode);
            Logger.d(TAG, "onKeyUp: mPattern = " + keyPattern);
            if (isKonamiCode()) {
                // Reset the sequence
                lastKeyTime = 0;
                keyPattern.clear();
                // Toggle OOM memory analysis
                if (OomHelper.isOomEnabled()) {
                    OomHelper.disableOom();
                    ToastUtil.showShort("已关闭OOM内存分析");
                } else {
                    OomHelper.enableOom();
                    ToastUtil.showShort("已开启OOM内存分析");
                }
            }

        }
        // The key is never consumed here; the superclass result is returned in every case.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Matches only a list of exactly ten codes, with indices 0 to 4 volume-down and 5 to 9
     * volume-up. Five downs then five ups return true; four downs then six ups fail at index 4.
     */
    private boolean isKonamiCode() {
        int len = keyPattern.size();
        if (len != 10) {
            return false;
        }
        for (int i = 0; i < len; ++i) {
            int keyCode = keyPattern.get(i);
            if (i < 5 && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                return false;
            }
            if (i >= 5 && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                return false;
            }
        }
        return true;
    }
}
