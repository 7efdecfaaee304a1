package com.syneren.android.util;

import com.syneren.android.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the stream if it is not null, ignoring any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the data is already written or lost
        }
    }

    /**
     * Deletes the file if there is one; a null file is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Logger.w("IoUtils", "cannot delete " + file);
        }
    }
}
