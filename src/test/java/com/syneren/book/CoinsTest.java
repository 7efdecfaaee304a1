/*
 * Tests the coins screens against the stub servers: the balance and plans, recharging with WeChat
 * or Alipay, the recharge routes, and the bill history. Users are signed in with a chosen balance.
 * The server's orders and credits are read back from state to check what a payment attempt really
 * changed. Screens are reached from the user tab through coins, or by route, and are read through
 * shown.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.tab;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.pay.WxPayActivity;
import com.syneren.book.reader.purchase.CoinRechargeActivity;
import com.syneren.book.user.purchase.PurchaseManager;
import com.syneren.book.user.recharge.CoinBillActivity;
import com.syneren.book.user.recharge.DialogActivity;
import com.syneren.book.user.recharge.RechargeActivity;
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
 * Coins: the balance and plans, recharging and paying, and the bills.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CoinsTest {

    /**
     * The servers are started and their state is taken once per test method, as JUnit builds a new
     * instance for each.
     */
    private final StubState state = TestServers.start().state();

    /**
     * The coins screen, opened from the user tab.
     */
    private static UserCoinsActivity coins() throws InterruptedException {
        // Opens main tab 3, then taps its 我的书币 entry; the coins screen is settled before it is
        // returned.
        assertTrue(clickText(tab(3).getWindow().getDecorView(), "我的书币"));
        UserCoinsActivity coins = startedNext(UserCoinsActivity.class);
        settle(1500, coins.getWindow().getDecorView());
        return coins;
    }

    private static String shown(Activity screen) throws InterruptedException {
        settle(1500, screen.getWindow().getDecorView());
        return visibleText(screen.getWindow().getDecorView());
    }

    @Test
    public void theCoinsScreenShowsTheBalancePlansAndDetail() throws Exception {
        TestServers.signIn(50);
        UserCoinsActivity coins = coins();
        String text = visibleText(coins.getWindow().getDecorView());
        assertTrue(text, text.startsWith("我的书币 | 书币余额 | 50 | 50 元 赠 10 元 | 5000 + 1000书币 | 多送1000书币 | 6元 | 600书币 | 12元")
                && text.endsWith("98元 | 9800书币 + 2000书币 | 送2000 |"));
        // The balance row opens a titled detail whose full text is compared, so the balance of 50
        // must appear there as well.
        coins.findViewById(R.id.ll_coins).performClick();
        assertEquals("书币详情 | 50书币 | 可用书币，永久有效 |", shown(startedNext(TitleActivity.class)));
    }

    @Test
    public void aPlanIsPaidWithWeChatWhichNeverPaysHere() throws Exception {
        StubState.User user = TestServers.signIn(50);
        // WeChat is marked installed but Alipay is not, which the recharge screen shows as 未安装
        // under 支付宝.
        WeChatSignIn.installWeChat();
        View root = coins().getWindow().getDecorView();
        assertTrue(clickText(root, "12元"));
        // The plan tap starts DialogActivity first and RechargeActivity next, so both are taken in
        // that order.
        startedNext(DialogActivity.class);
        RechargeActivity recharge = startedNext(RechargeActivity.class);
        root = recharge.getWindow().getDecorView();
        assertTrue(shown(recharge).startsWith("充值 | 支付金额 | 12.0元 | 微信支付 | 支付宝 | 未安装 | 立即支付"));
        // Alipay is not there: nothing is ordered
        assertTrue(clickText(root, "支付宝"));
        // Choosing the missing Alipay and paying only shows a toast. The order list stays empty,
        // so no order is placed before the install check.
        recharge.findViewById(R.id.tv_pay).performClick();
        settle(100, root);
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(state.orders(user).isEmpty());

        assertTrue(clickText(root, "微信支付"));
        recharge.findViewById(R.id.tv_pay).performClick();
        // WeChat opens, and the user comes back without paying
        WeChatSignIn.open(WxPayActivity.class).pause().resume();
        settle(1500, root);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[wxpay 1200 unpaid]", state.orders(user).toString());
        assertEquals(50, state.credits(user));
    }

    @Test
    public void theRechargeRoutesOpenTheirScreens() throws Exception {
        TestServers.signIn(0);
        String plans = "充值 | 50 元 赠 10 元 | 5000 + 1000书币 | 多送1000书币 | 6元 | 600书币 | 12元";
        assertTrue(shown(route("/coin_recharge?title=充值", DialogActivity.class)).startsWith(plans));
        assertTrue(shown(route("/coin_recharge_full_screen?title=充值", CoinRechargeActivity.class)).startsWith(plans));
        // page_pay skips the plan list and goes straight to paying. payAmount=600 shows as 6.0元,
        // the same hundredths scale as the WeChat order.
        route("/page_pay?payAmount=600&credits=600&creditsGift=0&packageId=1&rechargePlanId=1", DialogActivity.class);
        assertTrue(shown(startedNext(RechargeActivity.class)).startsWith("充值 | 支付金额 | 6.0元 | 微信支付"));
    }

    @Test
    public void theBillsListTheCoinsSpent() throws Exception {
        TestServers.signIn(60);
        // Both purchases run on a separate thread, and get() blocks until they end, so the bills
        // load only after both are recorded. The 60 coins cover 12 + 10. Only the second call's
        // result is returned, and it is not checked.
        Executors.newSingleThreadExecutor().submit(() -> {
            PurchaseManager.buyChapters(1002, new long[]{100203}, 12, false);
            return PurchaseManager.buyChapters(1004, new long[]{100402}, 10, false);
        }).get();
        coins().findViewById(R.id.iv_coin_bill).performClick();
        CoinBillActivity bills = startedNext(CoinBillActivity.class);
        View root = bills.getWindow().getDecorView();
        String text = shown(bills);
        // the latest first, each with its time
        assertTrue(text, text.matches("书币账单 \\| 消费记录 \\| 充值记录 \\| 过期记录 \\| 购买《南风知我意》1章 \\| [^|]+ \\| -10 \\| "
                + "购买《星河渡口》1章 \\| [^|]+ \\| -12 \\| 以上为最近三个月以内的消费记录 \\|"));
        // The other two bill tabs have no records for this user, and each shows its own empty
        // message.
        assertTrue(clickText(root, "充值记录"));
        assertTrue(shown(bills).endsWith("过期记录 | 没有找到充值记录 |"));
        assertTrue(clickText(root, "过期记录"));
        assertTrue(shown(bills).endsWith("过期记录 | 没有找到过期记录 |"));
    }
}
