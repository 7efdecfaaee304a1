/*
 * Marker for payment parameters. It is Serializable so WxPayActivity can carry them as an intent
 * extra.
 */
package com.syneren.book.common.pay;

import java.io.Serializable;

public interface PayParams extends Serializable {

}
