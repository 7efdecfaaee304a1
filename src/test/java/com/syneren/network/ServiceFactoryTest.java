/*
 * Runs ServiceFactory's generated services against the stub server: an Rx call and a direct call,
 * a base URL passed in the call, token refresh after expiry, and refusal when no user is signed
 * in. Every network step goes through offMain, so a failure arrives as an ExecutionException and
 * each catch unwraps its cause.
 */
package com.syneren.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syneren.book.TestServers;
import com.syneren.book.base.config.ApiHost;
import com.syneren.book.book.BookApiService;
import com.syneren.book.book.homepage.HomePageBean;
import com.syneren.book.common.auth.AuthEntity;
import com.syneren.book.common.auth.AuthService;
import com.syneren.book.common.auth.AuthType;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.account.UserService;
import com.syneren.book.user.recharge.CreditsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceFactoryTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestServers.start();
    }

    @Test
    public void servicesReachTheServerOverRxAndDirectCallsAndTheBaseUrlHeader() throws Exception {
        HttpResultBean<List<HomePageBean>> home = offMain(() -> ServiceFactory.getInstance()
                .create(BookApiService.class).getHomePage(0L, 0).blockingFirst());
        assertTrue(home.isSuccess());
        assertEquals("精选", home.getValue().get(0).title);

        // The book server is now unreachable: only the auth server's base_url still answers.
        RuntimeEnvironment.getApplication().getSharedPreferences(ApiHost.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(ApiHost.CBOOK_HOST.name(), "http://127.0.0.1:9/").commit();
        // The auth server's URL is passed as the call's first argument, so this request still
        // succeeds after CBOOK_HOST was pointed at a dead address.
        AuthEntity entity = offMain(() -> ServiceFactory.getInstance().create(AuthService.class)
                .validateToken(ApiHost.FUSER_HOST.getUrl(), "wx_auth_code", "client", "wx-code-1").getValue());
        assertNotNull(entity.accessToken);
        try {
            offMain(() -> ServiceFactory.getInstance().create(BookApiService.class).getHomePage(0L, 0).blockingFirst());
            // An AssertionError is not an ExecutionException, so it escapes the catch and fails
            // the test if the request succeeds.
            throw new AssertionError("the book server answered from an unreachable address");
        } catch (ExecutionException e) {
            // The callable's exception is the first cause and wraps the connect failure, so the
            // refused connection sits two causes deep.
            assertTrue(e.getCause().getCause() instanceof ConnectException);
        }
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentOnceMore() throws Exception {
        String firstToken = offMain(() -> {
            AuthEntity entity = UserManager.getInstance().fetchAuthEntity(AuthType.WX, "wx-code-2");
            return UserManager.getInstance().loginWithEntity(entity, true).accessToken;
        });
        // The stub now rejects the token just issued, so getCredits can only succeed by refreshing
        // the token and sending the request again.
        server.state().expireAccessTokens();

        HttpResultBean<CreditsBean> credits = offMain(() ->
                ServiceFactory.getInstance().create(UserService.class).getCredits());
        assertTrue(credits.isSuccess());
        // A changed access token shows that a refresh took place rather than a retry with the old
        // token.
        assertNotEquals(firstToken, offMain(() -> UserManager.getInstance().getAccessToken()));
    }

    @Test
    public void aRequestThatNeedsAUserFailsWithoutOne() throws Exception {
        offMain(() -> {
            UserManager.getInstance().logout();
            return null;
        });
        try {
            offMain(() -> ServiceFactory.getInstance().create(UserService.class).getCredits());
            throw new AssertionError("sent without a signed-in user");
        } catch (ExecutionException e) {
            // Passing the cause as the assertion message shows what was thrown if its text lacks
            // the expected phrase.
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("No user is signed in"));
        }
    }

    /**
     * Each call makes a new single-thread executor and blocks on get(); anything the callable
     * throws comes back wrapped in an ExecutionException.
     */
    static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }
}
