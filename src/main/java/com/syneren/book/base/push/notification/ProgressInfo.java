/*
 * Holds a progress bar's maximum, current value and indeterminate flag, which
 * NotificationHelper.show passes to setProgress.
 */
package com.syneren.book.base.push.notification;

public class ProgressInfo {
    public int max;
    public int progress;
    public boolean indeterminate;

    public ProgressInfo(int max, int progress, boolean indeterminate) {
        this.max = max;
        this.progress = progress;
        this.indeterminate = indeterminate;
    }
}
