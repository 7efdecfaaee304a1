/*
 * Tests the user tab with users signed in on the stub server: where each row leads, the WeChat
 * login and account switch, the purchased list, and recovery from an expired access token.
 * WeChatSignIn plays the WeChat side of a login, and the code it answers with decides which server
 * user is signed in. Tokens are read from UserManager on a worker thread and mapped back to server
 * users through the kept state.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.tab;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.user.account.AccountActivity;
import com.syneren.book.user.account.UserManager;
import com.syneren.book.user.feedback.UserFeedbackActivity;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.recharge.UserCoinsActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import stub.StubState;

/**
 * The user tab: its rows and the screens they open, the books bought, signing in with WeChat and
 * the account screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class UserTest {

    /**
     * Starting the shared server when the test instance is created makes it run before any
     * sign-in.
     */
    private final StubState state = TestServers.start().state();

    @Test
    public void theUserTabsRowsOpenTheirScreens() throws Exception {
        // A signed-in user with 0 coins, so the tab shows its rows for a signed-in user.
        TestServers.signIn(0);
        MainActivity main = tab(3);
        View root = main.getWindow().getDecorView();
        assertTrue(clickText(root, "我的书币"));
        // Each row is checked by the intent it started; the short settle between taps lets the tab
        // take the next click.
        assertEquals(UserCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle(100, root);
        assertTrue(clickText(root, "已购买"));
        // The purchased list and settings share TitleActivity and are told apart by its type
        // extra.
        assertEquals("purchased_book", nextStarted().getStringExtra("type"));
        settle(100, root);
        assertTrue(clickText(root, "帮助"));
        startedNext(UserFeedbackActivity.class);
        settle(100, root);
        assertTrue(clickText(root, "关于"));
        // The about page is read as a whole, so its title, the app name and the version text must
        // all match exactly.
        assertEquals("关于 | 好阅读书 | 版本 | 1.0.001 |", visibleText(startedNext(TitleActivity.class).getWindow().getDecorView()));
        settle(100, root);
        main.findViewById(R.id.img_setting).performClick();
        assertEquals("setting", nextStarted().getStringExtra("type"));
    }

    @Test
    public void aWeChatLoginFromTheUserTabShowsTheUserAndTheAccountScreenSwitchesAccount() throws Exception {
        // Logging out first makes the tab show its login prompt.
        WeChatSignIn.logOut();
        MainActivity main = tab(3);
        View root = main.getWindow().getDecorView();
        assertTrue(clickText(root, "点击登录"));
        // The code decides the WeChat account, so answering the same code again later means the
        // same account.
        WeChatSignIn.answer("user-tab");
        settle(1000, root);
        // The token now held by the app identifies the user the server created for this code.
        StubState.User first = state.userByAccessToken(token());
        String text = visibleText(root);
        assertTrue(text, text.contains(first.nickname + " | 我的书币"));

        assertTrue(clickText(root, first.nickname));
        AccountActivity account = startedNext(AccountActivity.class);
        View accountRoot = account.getWindow().getDecorView();
        settle(500, accountRoot);
        // The account screen shows the same user's name next to the switch button.
        assertTrue(visibleText(accountRoot).contains(first.nickname + " | 切换账号"));
        // the same WeChat account again
        assertTrue(clickText(accountRoot, "切换账号"));
        WeChatSignIn.answer("user-tab");
        settle(1000, accountRoot);
        // Switching to the account already signed in is refused with this toast.
        assertEquals("授权账号为同一个账号", ShadowToast.getTextOfLatestToast());
        assertTrue(clickText(accountRoot, "切换账号"));
        // A different code means a different WeChat account, which the server turns into a new
        // user.
        WeChatSignIn.answer("user-tab-other");
        settle(1000, accountRoot);
        StubState.User second = state.userByAccessToken(token());
        // The ids must differ, and the account screen must already show the new name.
        assertTrue(second.id != first.id && visibleText(accountRoot).contains(second.nickname + " | 切换账号"));
        settle(500, root);
        // The user tab, still open underneath, updates to the new user as well.
        assertTrue(visibleText(root).contains(second.nickname + " | 我的书币"));
    }

    /**
     * The token is read on a worker thread, and get() waits for it.
     */
    private static String token() throws Exception {
        return Executors.newSingleThreadExecutor().submit(UserManager.getInstance()::getAccessToken).get();
    }

    @Test
    public void thePurchasedBooksListTheBooksBoughtLatestFirst() throws Exception {
        // The user starts with 60 coins before the two chapter purchases are made.
        TestServers.signIn(60);
        Executors.newSingleThreadExecutor().submit(() -> {
            PurchaseManager.buyChapters(1002, new long[]{100203}, 12, false);
            return PurchaseManager.buyChapters(1004, new long[]{100402}, 10, false);
        }).get();
        View root = tab(3).getWindow().getDecorView();
        assertTrue(clickText(root, "已购买"));
        TitleActivity bought = startedNext(TitleActivity.class);
        settle(1500, bought.getWindow().getDecorView());
        // The book bought second comes first, each book followed by its author.
        assertEquals("已购买 | 南风知我意 | 温小满 | 星河渡口 | 苏未央 |", visibleText(bought.getWindow().getDecorView()));
        assertTrue(clickText(bought.getWindow().getDecorView(), "星河渡口"));
        // Tapping a bought book starts a screen for that book's id.
        assertEquals(1002, nextStarted().getLongExtra("bookId", 0));
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        TestServers.signIn(30);
        // All access tokens on the server expire, so the user tab's first request with the old
        // token fails.
        state.expireAccessTokens();
        String text = visibleText(tab(3).getWindow().getDecorView());
        // The 30 coins given at sign-in still appear, which requires a refreshed token and a
        // repeated request.
        assertTrue(text, text.contains("我的书币 | 30书币"));
    }
}
