package com.syneren.book;

import com.syneren.book.common.auth.AuthEntity;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.UserManager;

import java.util.UUID;
import java.util.concurrent.Executors;

import stub.StubServer;
import stub.StubState;

/**
 * The stub server of this run, which TestApplication points the app's server setting (ApiHost)
 * at before the app starts; and a user signed in to it.
 */
public final class TestServers {

    private TestServers() {
    }

    public static StubServer start() {
        return StubServer.shared();
    }

    /**
     * Signs a new WeChat user in, as WeChat's answer to a login would, and gives it coins through
     * the stub's state.
     */
    public static StubState.User signIn(int coins) throws Exception {
        String token = Executors.newSingleThreadExecutor().submit(() -> {
            AuthEntity entity = UserManager.getInstance().fetchAuthEntity(AuthType.WX, UUID.randomUUID().toString());
            return UserManager.getInstance().loginWithEntity(entity, true).accessToken;
        }).get();
        StubState state = StubServer.shared().state();
        StubState.User user = state.userByAccessToken(token);
        state.changeCredits(user, coins);
        return user;
    }
}
