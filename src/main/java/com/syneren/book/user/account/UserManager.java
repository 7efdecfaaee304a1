/*
 * Process-wide singleton that owns the signed-in user. It stores the user through UserRepository,
 * runs logins, refreshes tokens and answers login and VIP checks. A login runs
 * AuthHelper.authorize, turns the code into an AuthEntity and loads the profile with the access
 * token. It then replaces the stored user, reloads the per-user data managers and posts the change
 * to listeners on the main thread. Calls that need a login screen go through one LoginHandler,
 * which blocks an io thread until the screen reports back, and the instance-synchronized methods
 * keep login, logout, save and token refresh from interleaving.
 */
package com.syneren.book.user.account;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.syneren.android.log.Logger;
import com.syneren.android.util.AppContext;
import com.syneren.android.util.GsonUtil;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.common.auth.AuthEntity;
import com.syneren.book.common.auth.AuthException;
import com.syneren.book.common.auth.AuthHelper;
import com.syneren.book.common.auth.AuthService;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.reader.bookmark.BookmarkManager;
import com.syneren.book.reader.note.NoteManager;
import com.syneren.book.reader.record.ReadingRecordManager;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.util.AppConfig;
import com.syneren.book.util.ServerTime;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.book.view.loading.LoadingTransformer;
import com.syneren.network.HttpResultBean;
import com.syneren.network.ServiceFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.hzread.book.R;

@SuppressWarnings("unchecked")
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    /**
     * Touched by add and remove and by notifyUserChanged's posted runnable, all on the main
     * thread; a HashSet keeps a listener added twice only once.
     */
    private Set<UserChangeListener> userListeners = new HashSet<>();
    private UserDao userDao = new UserRepository();
    private UserService userService = ServiceFactory.getInstance().create(UserService.class);
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single handler is shared by requireLogin, requireLoginThen and switchAccount, so their
     * waits all join whichever login is already running.
     */
    private LoginHandler loginHandler = new LoginHandler();

    /**
     * Name of the AuthType last passed to login; it is set even if that login then fails.
     */
    private volatile String loginType;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private UserManager() {
    }

    public String getLoginType() {
        return loginType;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    private LoginHandler.LoginResult startLogin(Context context) throws AccountException {
        return loginHandler.waitForLogin(context, LoginType.LOGIN);
    }

    /**
     * Exchanges an authorization code for tokens at FUSER_HOST using the auth type's grant type,
     * and returns the value of the service response.
     */
    public synchronized AuthEntity fetchAuthEntity(AuthType authType, String authCode) {
        return ServiceFactory.getInstance()
                .create(AuthService.class)
                .validateToken(ApiHost.FUSER_HOST.getUrl(), authType.getGrantType(), "YOUR_CLIENT_ID", authCode)
                .getValue();
    }

    /**
     * Reloads the user's grant types from the profile service with the user's own access token,
     * then saves the user and returns the same object.
     */
    @WorkerThread
    public User refreshGrantTypes(User user) {
        try {
            // On any failure the user keeps its old grantTypes but is still saved below.
            user.grantTypes = userService.loadUserInfo(ApiHost.FUSER_HOST.getUrl(), user.accessToken)
                    .getValue().grantTypes;
        } catch (Exception e) {
            Logger.error("UserManager", "updateGrantTypes: ", e);
        }

        UserManager.getInstance().saveUser(user);
        return user;
    }

    @WorkerThread
    public User loginWithEntity(@NonNull AuthEntity authEntity, boolean fromNet) {
        //用户信息
        User user = userService.loadUserInfo(ApiHost.FUSER_HOST.getUrl(), authEntity.accessToken)
                .getValue();
        // Tokens come from authEntity; when its refreshToken is null, the stored user's refresh
        // token is carried over, and it is read here before logout removes that user.
        user.accessToken = authEntity.accessToken;
        if (authEntity.refreshToken != null) {
            user.refreshToken = authEntity.refreshToken;
        } else if(getCurrentUser() != null){
            user.refreshToken = getCurrentUser().refreshToken;
        }
        //清除之前登录信息
        logout();
        //保存新登录信息
        UserManager.getInstance().saveUser(user);

        // Each per-user manager reloads for the new id only after the new user has been saved.
        ReadingRecordManager.getInstance().loadForUser(user.id);
        BookmarkManager.getInstance().loadForUser(user.id);
        NoteManager.getInstance().loadForUser(user.id);
        BookShelfManager.getInstance().loadForUser(user.id);

        // When a user was stored before, listeners first receive null from logout and then the new
        // user, and both are posted to the main looper in that order.
        notifyUserChanged(user);

        return user;
    }

    private void notifyUserChanged(final User user) {
        // Posting keeps listener calls on the main thread even though login runs on a worker
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("onUserChanged: " + user);

                for (UserChangeListener listener : userListeners) {
                    listener.onUserChanged(user);
                }
            }
        });
    }

    @MainThread
    public void addUserListener(@NonNull UserChangeListener listener) {
        userListeners.add(listener);
    }

    @MainThread
    public void removeUserListener(@NonNull UserChangeListener listener) {
        userListeners.remove(listener);
    }

    /**
     * Listeners are notified only when a stored user was actually deleted.
     */
    @WorkerThread
    public synchronized void logout() {
        User user = userDao.getUser();
        if (user != null) {
            userDao.delete(user);
            notifyUserChanged(null);
        } else {
            Logger.debug("user is null");
        }
    }

    @WorkerThread
    @Nullable
    public synchronized User getCurrentUser() {
        return userDao.getUser();
    }

    @Nullable
    @WorkerThread
    private synchronized void saveUser(User user) {
        userDao.insert(user);
    }

    /**
     * 刷新accessToken
     */
    @WorkerThread
    public synchronized boolean refreshAccessToken() {
        // Returns false when no user is stored or when AuthHelper.refreshToken gives null; on
        // success only the access token changes and the row is rewritten through INSERT OR
        // REPLACE.
        User user = getCurrentUser();
        if (user == null) {
            Logger.debug("UserManager", "user=null");
            return false;
        } else {
            Logger.debug("refreshToken", "refreshing access token");

            AuthEntity authEntity = AuthHelper.getInstance().refreshToken(user.refreshToken);
            if (authEntity != null) {

                user.accessToken = authEntity.accessToken;
                userDao.insert(user);
                return true;
            } else {
                return false;
            }
        }
    }

    @WorkerThread
    public long getUserId() {
        User user = userDao.getUser();
        if (user != null) {
            return user.id;
        }
        return User.UID_NONE;
    }

    @WorkerThread
    public String getAccessToken() {
        User user = userDao.getUser();
        if (user != null) {
            return user.accessToken;
        }
        // Returns an empty string, not null, when nobody is logged in.
        return "";
    }

    @WorkerThread
    public boolean isLoggedIn() {
        User user = getCurrentUser();
        // A stored user whose id equals UID_NONE still counts as logged out.
        return user != null && user.id != User.UID_NONE;
    }

    // 是否要登录
    public Observable<Boolean> checkLoggedIn() {
        // Runs the database read on the io scheduler and emits a single Boolean.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().isLoggedIn();
            }
        }).subscribeOn(Schedulers.io());
    }

    // 请求登录
    @SuppressWarnings("all")
    public Observable<Long> requireLogin(final Context context) {
        return checkLoggedIn()
                .map(isLoggedIn -> {
                    // startLogin blocks the thread running this map until the login screen reports
                    // back, and its LoginResult is dropped; the id read afterwards is UID_NONE if
                    // that login failed or was cancelled.
                    if(!isLoggedIn){
                        startLogin(context);
                    }
                    return UserManager.getInstance().getUserId();
                })
                .compose(new LoadingTransformer(new LoadingTransformer.LoadingViewProvider() {
                    @Override
                    public LoadingTransformer.LoadingView createLoadingView() {
                        return new LoadingDialog(context,
                                AppContext.get().getResources().getString(R.string.loading_to_login));
                    }
                }));
    }

    public Observable<Boolean> requireLoginThen(final Activity activity, final Runnable runnable) {
        return checkLoggedIn()
                .map(isLoggedIn -> {
                    // After a login attempt this emits the new login state without running the
                    // runnable; when already logged in it runs the runnable on the thread running
                    // this map and emits false.
                    if(!isLoggedIn){
                        startLogin(activity);
                        return UserManager.getInstance().isLoggedIn();
                    }else{
                        if(runnable != null){
                            runnable.run();
                        }
                    }
                    return false;
                })
                .compose(new LoadingTransformer(new LoadingTransformer.LoadingViewProvider() {
                    @Override
                    public LoadingTransformer.LoadingView createLoadingView() {
                        return new LoadingDialog(activity,
                                AppContext.get().getResources().getString(R.string.loading_to_login));
                    }
                }));
    }

    @WorkerThread
    public synchronized User login(@NonNull AuthType authType) throws AuthException {
        // Set before authorization, so it names this attempt even if authorize throws.
        this.loginType = authType.name();

        //授权码
        String authCode = AuthHelper.getInstance().authorize(authType);
        AuthEntity authEntity;
        // For phone login the value from authorize is parsed directly as AuthEntity JSON; every
        // other type trades the code with the server through fetchAuthEntity.
        if(authType != AuthType.PHONE){
            authEntity = fetchAuthEntity(authType, authCode);
        } else {
            authEntity = GsonUtil.fromJson(authCode, AuthEntity.class);
        }

        //授权信息
        if (authEntity == null) {
            // A null entity is replaced with a new AuthEntity, so loginWithEntity always gets a
            // non-null argument.
            authEntity = new AuthEntity("");
        }
        Logger.debug("UserManager", "authEntity = " + authEntity);

        return loginWithEntity(authEntity, false);
    }

    /**
     * Claims the free VIP period. On a positive server result it caches the end time under
     * VIP_END_ plus the returned userId, or removes the current user's cached entry when no data
     * comes back, and returns true. A network error or a negative result returns false and leaves
     * the cache as it was.
     */
    public boolean obtainFreeStatus() {
        HttpResultBean<VipBeanResult> result = null;
        try {
            result = ServiceFactory.getInstance().create(VipService.class).receiveFreeStatus();
        } catch (Exception e) {
            Logger.warn("UserManager", "obtainFreeStatus: ", e);
            return false;
        }

        if (result != null && result.getValue() != null && result.getValue().result) {
            if (result.getValue().data != null) {
                VipBean vipBean = result.getValue().data;
                AppConfig.putLong("VIP_END_" + vipBean.userId, vipBean.endTime);
            } else {
                User user = getCurrentUser();
                if (user != null) {
                    AppConfig.remove("VIP_END_" + user.id);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * A uid of -1 returns false. Without forceUpdate, a positive cached end time is compared
     * locally: an end of 1000 against a server time of 900 gives true, and 800 gives false. A
     * cached value of 0 or less falls through to the server.
     */
    public boolean isVipActive(boolean forceUpdate, long uid) {
        if(uid == -1) {
            return false;
        }
        String key = "VIP_END_" + uid;
        if (!forceUpdate) {
            long endTime = AppConfig.getLong(key);
            if (endTime > 0) {
                return endTime > ServerTime.currentTimeMillis();
            }
        }

        HttpResultBean<VipBean> result = null;
        try {
            result = ServiceFactory.getInstance().create(VipService.class).getFreeStatus();
        } catch (Exception e) {
            Logger.warn("UserManager", "getFreeStatus: ", e);
            return false;
        }

        // Any non-null server value stores its endTime and returns true, while a missing value
        // removes the cache entry and returns false.
        if (result != null && result.getValue() != null) {
            AppConfig.putLong(key, result.getValue().endTime);
            return true;
        } else {
            AppConfig.remove(key);
        }

        return false;
    }

    @SuppressWarnings("all")
    public Observable<LoginHandler.LoginResult> switchAccount(final Activity activity) {
        return Observable.fromCallable(new Callable<LoginHandler.LoginResult>() {
            @Override
            public LoginHandler.LoginResult call() throws AccountException {
                return loginHandler.waitForLogin(activity, LoginType.SWITCH_ACCOUNT);
            }
        }).subscribeOn(Schedulers.io())
                .compose(new LoadingTransformer(new LoadingTransformer.LoadingViewProvider() {
                    @Override
                    public LoadingTransformer.LoadingView createLoadingView() {
                        return new LoadingDialog(activity,
                                AppContext.get().getResources().getString(R.string.loading_to_login));
                    }
                }));
    }

    @NonNull
    public List<AuthType> getLoginTypes() {
        // Builds a new list on each call, so callers may change it without affecting later calls.
        List<AuthType> authTypes = new ArrayList<>();
        authTypes.add(AuthType.WX);
        return authTypes;
    }

    @NonNull
    public List<AuthType> getSwitchAccountTypes() {
        List<AuthType> authTypes = new ArrayList<>();
        authTypes.add(AuthType.WX);
        return authTypes;
    }

    public boolean isLoginEnabled() {
        return true;
    }
}
