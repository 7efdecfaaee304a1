/*
 * Shows the current user's avatar and nickname and offers one action: switch account when login is
 * enabled, otherwise log out. The user is fetched on an io thread, kept in the user field and
 * drawn by refreshUserInfo on the main thread. onUserChanged and each code-1 switch result replace
 * that field and redraw. The activity listens to UserManager from initView until onDestroy, and
 * guest accounts see a tip dialog before switching.
 */
package com.syneren.book.user.account;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syneren.android.util.ToastUtil;
import com.syneren.book.base.img.ImageLoader;
import com.syneren.book.base.stats.Analytics;
import com.syneren.book.user.account.guest.GuestAccountManager;
import com.syneren.book.view.CommonTitleView;
import com.syneren.book.view.dialog.LoadingDialog;
import com.syneren.book.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;

import net.hzread.book.R;

public class AccountActivity extends SwipeBackActivity implements UserChangeListener {
    @BindView(R.id.ctv_title)
    CommonTitleView ctvTitle;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_exit_login)
    TextView tvExitLogin;
    private SwitchAccountTipDialog switchAccountDialog;
    private LoadingDialog loadingDialog;

    /**
     * Last known user; null until loadUser completes, and refreshUserInfo and handleSwitchAccount
     * do nothing while it is null.
     */
    private User user;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        UserManager.getInstance().addUserListener(this);
        ctvTitle.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label is fixed at init, while onViewClicked re-reads isLoginEnabled at click time.
        tvExitLogin.setText(UserManager.getInstance().isLoginEnabled() ? R.string.switch_account : R.string.exit_login);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void loadData() {
        loadUser();
    }

    private void loadUser() {
        // map runs on an io thread and writes the field there; the consumer ignores its argument
        // and reads the field after observeOn has moved to the main thread.
        addDisposable(Observable.just(true).map(new Function<Boolean, User>() {
            @Override
            public User apply(Boolean aBoolean) throws Exception {
                user = UserManager.getInstance().getCurrentUser();
                return user;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<User>() {
            @Override
            public void accept(User user) throws Exception {
                refreshUserInfo();
            }
        }));
    }

    private void refreshUserInfo() {
        if (user == null) {
            return;
        }
        // Views are null-checked because the binding's unbind sets these fields to null.
        if (null != ivAvatar) {
            boolean guest = GuestAccountManager.getInstance().isGuestAccount(user.id);
            // The drawable id passed with the icon depends on account type: the guest avatar for
            // guests, the failure avatar otherwise.
            int failure = guest ? R.drawable.icon_avatar_guest : R.drawable.icon_avatar_fail;
            ImageLoader.load(ivAvatar, user.icon, failure);
        }
        if (null != tvNickname) {
            tvNickname.setText(user.nickname);
        }

    }

    @OnClick(R.id.tv_exit_login)
    public void onViewClicked() {
        if (UserManager.getInstance().isLoginEnabled()) {
            handleSwitchAccount();
        } else {
            logout();
        }

    }

    private void handleSwitchAccount() {
        if (user == null) {
            return;
        }
        // A guest gets the tip dialog: its onFailed callback switches account and closes the
        // dialog, and onCancel starts binding the guest account and dismisses both dialogs.
        if (GuestAccountManager.getInstance().isGuestAccount(user.id)) {
            switchAccountDialog = new SwitchAccountTipDialog(this);
            switchAccountDialog.show();
            switchAccountDialog.setListener(new LoginCallback() {
                @Override
                public void onFailed() {
                    switchToAccount(user.id);
                    switchAccountDialog.dismiss();
                }

                @Override
                public void onCancel() {
                    GuestAccountManager.getInstance().startBindAccount(AccountActivity.this);
                    dismissDialogs();
                }
            });
        } else {
            if (user.id == User.UID_NONE) {
                switchToAccount(user.id);
            } else {
                switchToAccount(user.id);
            }
        }
    }


    /**
     * originId is the id before switching; the result's user is compared with it to choose the
     * message.
     */
    private void switchToAccount(final long originId) {
        addDisposable(UserManager.getInstance().switchAccount(this).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoginHandler.LoginResult>() {
            @Override
            public void accept(LoginHandler.LoginResult result) throws Exception {
                // Code 1 carries a user; 2 and 3 only show a message, other codes are ignored.
                // Example: originId 42 and a returned id of 42 gives the same-account message, yet
                // the field is still replaced and redrawn.
                switch (result.code) {
                    case 1:
                        User newUser = result.user;
                        if (User.UID_NONE == newUser.id) {
                            ToastUtil.showShort("账号不存在");
                        } else if (newUser.id == originId) {
                            ToastUtil.showShort("授权账号为同一个账号");
                        } else {
                            ToastUtil.showShort("登录成功");
                        }
                        // Runs for every code-1 result, including a returned id equal to UID_NONE.
                        user = newUser;
                        refreshUserInfo();
                        break;
                    case 2:
                        ToastUtil.showShort("登录失败");
                        break;
                    case 3:
                        ToastUtil.showShort("取消登录");
                        break;
                    default:
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            // Errors from the switch stream only show a message; the user field is left as it was.
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showShort("登录异常");
            }
        }));
    }


    /**
     * The event is tracked before logging out. The screen closes once UserManager.logout returns;
     * an error leaves it open and says so.
     */
    private void logout() {
        trackLogout();
        addDisposable(Observable.just(true).map(new Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) throws Exception {
                // Runs on an io thread; returning true only signals completion to the consumer.
                UserManager.getInstance().logout();
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtil.showShort("退出登录失败");
            }
        }));
    }

    /**
     * Null-safe, so it works whichever dialogs were created; called after starting the bind flow
     * and from onDestroy.
     */
    private void dismissDialogs() {
        if (switchAccountDialog != null) {
            switchAccountDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackPage("account");
    }

    /**
     * Static, so it runs without an instance; sends login_out for the account page with no extra
     * parameters.
     */
    public static void trackLogout() {
        Analytics.trackEvent("login_out", "account", new HashMap());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps onUserChanged from redrawing during teardown; dialogs are
        // dismissed after super.onDestroy.
        UserManager.getInstance().removeUserListener(this);
        super.onDestroy();
        dismissDialogs();
    }

    @Override
    public void onUserChanged(User user) {
        // A null user is ignored, so the last shown user stays on screen.
        if (user != null) {
            this.user = user;
            refreshUserInfo();
        }
    }
}
