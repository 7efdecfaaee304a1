package com.syneren.android.log;

import android.content.Context;
import android.util.Log;

import com.syneren.android.util.IoUtils;
import com.syneren.android.util.ThreadUtils;
import com.syneren.book.base.log.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends messages to a file in the app's files dir, one line per message (plus the stack trace
 * when there is one). The file name, the lowest level and the rotation size come from the
 * LogConfig; nothing is written before setConfig. Writes run in order on one background thread.
 * When the file outgrows the configured size it is renamed to "&lt;name&gt;.1", replacing the
 * previous one, and a new file is started.
 */
public class FileLogger extends Logger {

    private static final char[] LEVELS = {'V', 'V', 'V', 'D', 'I', 'W', 'E', 'A'};

    private final File dir;
    private final ExecutorService executor =
            Executors.newSingleThreadExecutor(ThreadUtils.newThreadFactory("FileLogger", true));
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile LogConfig config;

    public FileLogger(Context context) {
        this.dir = context.getFilesDir();
    }

    public void setConfig(LogConfig config) {
        this.config = config;
    }

    @Override
    protected void write(int level, String tag, String message, Throwable throwable) {
        final LogConfig config = this.config;
        if (config == null || level < config.getMinLevel()) {
            return;
        }
        final long time = System.currentTimeMillis();
        char levelChar = level >= 0 && level < LEVELS.length ? LEVELS[level] : '?';
        StringBuilder line = new StringBuilder()
                .append(' ').append(levelChar).append('/').append(tag).append(": ")
                .append(message).append('\n');
        if (throwable != null) {
            line.append(Log.getStackTraceString(throwable)).append('\n');
        }
        final String text = line.toString();
        executor.execute(() -> append(config, time, text));
    }

    /**
     * Runs on the logger thread only, which is also what keeps timeFormat to one thread.
     */
    private void append(LogConfig config, long time, String text) {
        File file = new File(dir, config.getFileName());
        if (file.length() > config.getMaxFileSize()) {
            File old = new File(dir, config.getFileName() + ".1");
            old.delete();
            file.renameTo(old);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            writer.write(timeFormat.format(new Date(time)));
            writer.write(text);
        } catch (IOException e) {
            // Not sent back through Logger: that would call this logger again.
            Log.w("FileLogger", "cannot write " + file, e);
        } finally {
            IoUtils.closeQuietly(writer);
        }
    }
}
