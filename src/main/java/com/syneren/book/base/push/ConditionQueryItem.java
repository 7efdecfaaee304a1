package com.syneren.book.base.push;

/**
 * What PushManager hands the messages it receives to (PushMessage).
 */
public interface ConditionQueryItem {
}
