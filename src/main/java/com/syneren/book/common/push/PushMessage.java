/*
 * Empty ConditionQueryItem implementation; it adds no fields or methods of its own.
 */
package com.syneren.book.common.push;

import com.syneren.book.base.push.ConditionQueryItem;

public class PushMessage implements ConditionQueryItem {
}
