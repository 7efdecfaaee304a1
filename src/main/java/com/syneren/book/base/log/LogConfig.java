package com.syneren.book.base.log;

import com.syneren.android.log.Logger;

/**
 * Settings of the file log: the file name inside the app's files dir, the lowest level written
 * and the size at which the file is rotated.
 */
public class LogConfig {

    private final String fileName;
    private final int minLevel;
    private final long maxFileSize;

    public LogConfig(String fileName, int minLevel, long maxFileSize) {
        this.fileName = fileName;
        this.minLevel = minLevel;
        this.maxFileSize = maxFileSize;
    }

    /**
     * "app.log", INFO and above, rotated at 1 MB.
     */
    public static LogConfig getDefault() {
        return new LogConfig("app.log", Logger.INFO, 1024 * 1024);
    }

    public String getFileName() {
        return fileName;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }
}
