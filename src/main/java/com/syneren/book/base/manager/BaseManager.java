package com.syneren.book.base.manager;

import com.syneren.android.log.Logger;
import com.syneren.book.reader.bookmark.BookmarkManager;
import com.syneren.book.reader.note.NoteManager;
import com.syneren.book.reader.record.ReadingRecordManager;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.shelf.BookShelfManager;

import io.reactivex.schedulers.Schedulers;

/**
 * Starts the per-user managers at app start. After a login UserManager.loginWithEntity loads them
 * for the new user; init does the same for the user stored by an earlier session, whom no login
 * brings in.
 */
public class BaseManager {

    private static final String TAG = "BaseManager";
    private static final BaseManager INSTANCE = new BaseManager();

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    private BaseManager() {
    }

    /**
     * The stored user is read from the database, so the work runs on the io scheduler.
     */
    public void init() {
        Schedulers.io().scheduleDirect(() -> {
            try {
                long uid = UserManager.getInstance().getUserId();
                if (uid == -1) {
                    Logger.info(TAG, "init: no stored user");
                    return;
                }
                ReadingRecordManager.getInstance().loadForUser(uid);
                BookmarkManager.getInstance().loadForUser(uid);
                NoteManager.getInstance().loadForUser(uid);
                BookShelfManager.getInstance().loadForUser(uid);
                Logger.info(TAG, "init: loaded the data of user " + uid);
            } catch (Exception e) {
                Logger.error(TAG, "init: loading the stored user's data failed", e);
            }
        });
    }
}
