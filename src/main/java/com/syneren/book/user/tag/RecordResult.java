/*
 * Reply body for a behavior record call, where result reports acceptance.
 */
package com.syneren.book.user.tag;

import com.syneren.network.ServiceBean;

@ServiceBean
public class RecordResult {

    public boolean result;
}
