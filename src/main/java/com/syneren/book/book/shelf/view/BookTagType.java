package com.syneren.book.book.shelf.view;

/**
 * Each constant maps to one color in BookTagView.getTagColor.
 */
public enum BookTagType {
    FREE,//优惠
    LIMIT_FREE,//限时优惠
    DISCOUNT,//打折
    LIMIT_DISCOUNT,//限时打折
    UPDATE,//正在更新
    RECOMMEND,//推荐
    UPDATE_END//完结
}
