/*
 * Storage contract for the stored user: insert, delete, read.
 */
package com.syneren.book.user.account;

public interface UserDao {
    void insert(User user);

    void delete(User user);

    User getUser();
}
