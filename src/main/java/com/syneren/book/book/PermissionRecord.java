/*
 * One row of permission_record: a uid, bookId and chapterId triple.
 */
package com.syneren.book.book;

/**
 * 权限信息
 */
public class PermissionRecord
{
    public long uid;
    public long bookId;
    public long chapterId;
}
