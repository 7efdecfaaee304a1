package com.syneren.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, in the device time zone.
     */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Same as format, for a time in milliseconds given as text. Text that is not a number is
     * returned as it is.
     */
    public static String formatDate(String time, String pattern) {
        try {
            return format(Long.parseLong(time), pattern);
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /**
     * The start page resets once a day: this is the next local midnight after time. For example,
     * 2020-03-05 14:07 gives 2020-03-06 00:00.
     */
    public static long getNextResetTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
