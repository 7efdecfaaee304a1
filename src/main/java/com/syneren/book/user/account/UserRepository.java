/*
 * Wraps the database UserDao behind the same interface. The stored record differs from the
 * in-memory one: the access token is encrypted with CipherUtil, and the grant types are kept as
 * JSON text.
 */
package com.syneren.book.user.account;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syneren.android.cipher.CipherUtil;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.common.db.AppDatabase;

import java.lang.reflect.Type;
import java.util.List;

public class UserRepository implements UserDao {

    private UserDao dao;

    public UserRepository() {
        dao = AppDatabase.getInstance().accountDao();
    }

    @Override
    public void insert(User user) {
        // Works on a copy so the caller's User keeps its plain token. If grantTypes is null, the
        // copy keeps whatever grantTypesStr the original had.
        User copy = new User(user);

        copy.accessToken = CipherUtil.encryptSafe(user.accessToken);
        if (user.grantTypes != null) {
            copy.setGrantTypesStr(GsonUtil.toJson(user.grantTypes));
        }

        dao.insert(copy);
    }

    @Override
    public User getUser() {
        User user = dao.getUser();
        if (user != null) {
            user.accessToken = CipherUtil.decryptSafe(user.accessToken);
            // Parses grantTypes only when the stored text is non-empty; otherwise the field is
            // left as the dao returned it.
            if(!TextUtils.isEmpty(user.getGrantTypesStr())){
                Type type = new TypeToken<List<String>>() {}.getType();

                user.grantTypes = GsonUtil.fromJson(user.getGrantTypesStr(), type);
            }

        }

        return user;
    }

    @Override
    public void delete(User user) {
        // Passed straight to the dao without encrypting or encoding anything.
        dao.delete(user);
    }
}
