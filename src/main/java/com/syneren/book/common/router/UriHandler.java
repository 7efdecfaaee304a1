/*
 * Contract pairing one exact URI path with the action that opens it.
 */
package com.syneren.book.common.router;

import android.content.Context;
import android.net.Uri;

public interface UriHandler {
    void handle(Context context, Uri uri);
    String getPath();
}
