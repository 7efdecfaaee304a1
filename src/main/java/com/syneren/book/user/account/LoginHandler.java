/*
 * Lets a background thread open a login screen and block until that screen reports an outcome.
 * waitForLogin starts LoginBlankActivity only when no login is running, then waits on a shared
 * lock. onLoginSuccess, onLoginFailed and onLoginCancel each store a LoginResult, clear the
 * in-progress flag and wake every waiter. Callers that overlap therefore share one login and read
 * the same result.
 */
package com.syneren.book.user.account;

import android.content.Context;

import com.syneren.android.log.Logger;

public class LoginHandler {
    private final Object lock = new Object();
    private volatile boolean loggingIn = false;

    /**
     * Holds the last outcome; waiters read it once the flag clears, and the next callback replaces
     * it.
     */
    LoginResult result;

    LoginResult waitForLogin(Context context, LoginType loginType) throws AccountException {
        // 执行登录
        synchronized (lock) {
            // A caller that arrives while a login is running skips the launch and waits for that
            // same outcome.
            if (!loggingIn) {
                loggingIn = true;
                LoginBlankActivity.start(context, loginType);
            }

            // Waits in a loop, not once, so a spurious wakeup cannot return before a callback has
            // cleared the flag.
            while (loggingIn) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait with an AccountException but leaves loggingIn set
                    // until a callback clears it.
                    throw new AccountException(e);
                }
            }

            return result;
        }
    }

    public void onLoginSuccess(User user, String currentLoginType){
        synchronized (lock) {
            Logger.debug("LoginHandler","onLoginSuccess --- ");

            loggingIn = false;
            result = LoginResult.successResult(user, currentLoginType);

            lock.notifyAll();
        }
    }

    public void onLoginFailed(){
        synchronized (lock) {
            Logger.debug("LoginHandler","onLoginFailed --- ");

            loggingIn = false;
            result  = LoginResult.failedResult();

            lock.notifyAll();
        }
    }

    public void onLoginCancel(){
        synchronized (lock) {
            Logger.debug("LoginHandler","onLoginCancel --- ");
            loggingIn = false;
            result  = LoginResult.cancelResult();

            lock.notifyAll();
        }
    }

    /**
     * Outcome of one login: code 1 is success and carries the user and login type, 2 is failed and
     * 3 is cancelled, and user and loginType stay null for 2 and 3.
     */
    public static class LoginResult {
        // 1 = success, 2 = failed, 3 = cancelled
        int code;
        User user;
        String loginType;

        public static LoginResult successResult(User user, String loginType){
            LoginResult loginResult = new LoginResult();
            loginResult.code = 1;
            loginResult.user = user;
            loginResult.loginType = loginType;
            return loginResult;
        }

        public static LoginResult failedResult() {
            LoginResult loginResult = new LoginResult();
            loginResult.code = 2;

            return loginResult;
        }

        public static LoginResult cancelResult() {
            LoginResult loginResult = new LoginResult();
            loginResult.code = 3;

            return loginResult;
        }
    }
}
