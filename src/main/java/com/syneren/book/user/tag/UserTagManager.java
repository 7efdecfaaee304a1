/*
 * Sends a behavior string to the server on an IO thread. When the server accepts it, the manager
 * stores that fact in private SharedPreferences keyed by the same string, so later calls for that
 * behavior skip the request. The single instance builds its preferences and its service in the
 * constructor, which runs when the class is first loaded, so AppContext must already hold a
 * context by then.
 */
package com.syneren.book.user.tag;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.SharedPreferences;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.book.util.DefaultSubscriber;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

public class UserTagManager {

    private static final UserTagManager instance = new UserTagManager();
    private SharedPreferences preferences;
    private UserTagService tagService;

    public static UserTagManager getInstance() {
        return instance;
    }

    private UserTagManager() {
        preferences = AppContext.getContext().getSharedPreferences("user_behavior", Context.MODE_PRIVATE);
        tagService = ServiceFactory.getInstance().create(UserTagService.class);
    }


    public void recordUserBehavior(String behavior) {
        Logger.debug("UserTagManager", "recordUserBehavior() called with: behavior = [" + behavior + "]");

        // subscribeOn(Schedulers.io()) moves the just/doOnNext chain off the caller's thread, so
        // the blocking service call below never runs on the UI thread.
        Observable
                .just(behavior)
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String behavior) {


                        // A stored true means the server already accepted this behavior, so no
                        // request is sent again.
                        if (preferences.getBoolean(behavior, false)) {
                            return;
                        }

                        HttpResultBean<RecordResult> resultBean = tagService.recordUserBehavior(behavior);
                        if (resultBean == null) {
                            return;
                        }
                        RecordResult result = resultBean.getValue();
                        // The flag is saved only when result is true, so a false result leaves the
                        // key unset and a later call tries again.
                        if (result.result) {
                            preferences.edit().putBoolean(behavior, true).apply();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultSubscriber());

    }
}
