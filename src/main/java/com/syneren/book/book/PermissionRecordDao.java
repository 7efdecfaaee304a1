/*
 * Access contract for permission records keyed by user, book and chapter; PermissionRecordDaoImpl
 * backs it with SQLite through Room.
 */
package com.syneren.book.book;

import java.util.List;

public interface PermissionRecordDao {
    void insert(PermissionRecord record);

    void deleteAll(List<PermissionRecord> records);

    void delete(PermissionRecord record);

    PermissionRecord find(long uid,long bookId,long chapterId);

    List<Long> findChapterIds(long uid,long bookId);

    /**
     * 按书籍id查询权限记录
     * @param bookId 书籍id
     * @return 列表
     */
    List<PermissionRecord> findByBookId(long bookId);
}
