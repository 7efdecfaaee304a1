package com.syneren.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown to a target time, shown as "HH:MM:SS" (with "N天 " in front when a day or more is
 * left) and updated every second while the view is attached. It stops at "00:00:00".
 * <p>
 * Times are in milliseconds. The jet is the server clock minus the device clock, so the countdown
 * runs against the server's time, not the device's.
 */
public class TimeView extends TextView {

    private long jet;
    private long targetTime;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param jet server time minus device time, in milliseconds
     */
    public void setJet(long jet) {
        this.jet = jet;
        update();
    }

    /**
     * @param targetTime the server time the countdown runs to, in milliseconds since the epoch
     */
    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
        update();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void update() {
        removeCallbacks(ticker);
        long remaining = targetTime - (System.currentTimeMillis() + jet);
        if (remaining <= 0) {
            setText(format(0));
            return;
        }
        setText(format(remaining));
        // The next tick comes when the shown second changes.
        long delay = remaining % 1000;
        postDelayed(ticker, delay == 0 ? 1000 : delay);
    }

    /**
     * Whole seconds are shown, rounded up, so the text reaches 00:00:00 when the time is up.
     */
    private static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        return days > 0 ? days + "天 " + time : time;
    }
}
