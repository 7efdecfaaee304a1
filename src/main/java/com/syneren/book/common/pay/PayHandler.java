/*
 * Contract for a payment channel: it pays with typed params and names itself for registry lookup.
 */
package com.syneren.book.common.pay;

import android.app.Activity;

public interface PayHandler<P extends PayParams> {
    boolean pay(Activity activity, P params) throws PayException;

    String getName();
}
