/*
 * Tests buying chapters or a whole book from a book's detail. Each test checks both the price text
 * on screen and the coins and purchases the stub server holds afterwards. download routes to a
 * detail and taps its download button, which opens a batch, custom or whole-book screen depending
 * on the book; buy reads the price, then taps buy. Each test signs a user in with a balance chosen
 * so the expected charge leaves a known remainder.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.book.download.DownloadActivity;
import com.syneren.book.reader.purchase.BuyBookDialogActivity;
import com.syneren.book.user.recharge.DialogActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubState;

/**
 * Buying from a book's detail: the batch and custom download screens and the whole-book dialog,
 * each paid at the price it shows on the first tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The servers are started and their state is taken once per test method, as JUnit builds a new
     * instance for each.
     */
    private final StubState state = TestServers.start().state();

    /**
     * Opens the book's detail by its link and taps its download button; answers the screen that
     * opens.
     */
    public static <T extends Activity> T download(long bookId, Class<T> screen) throws Exception {
        BookDetailActivity detail = route("/bookdetail?bookId=" + bookId, BookDetailActivity.class);
        settle(1500, detail.getWindow().getDecorView());
        detail.findViewById(R.id.tv_download).performClick();
        T opened = startedNext(screen);
        settle(1500, opened.getWindow().getDecorView());
        return opened;
    }

    public static String buy(Activity screen) throws Exception {
        // The price is read before the tap, so the returned text is what the user saw when buying,
        // not whatever the screen shows afterwards.
        String shown = ((TextView) screen.findViewById(R.id.tv_price)).getText().toString();
        screen.findViewById(R.id.tv_buy).performClick();
        settle(1500, screen.getWindow().getDecorView());
        return shown;
    }

    @Test
    public void batchDownloadBuysTheNextChaptersAtTheTierPrice() throws Exception {
        StubState.User user = TestServers.signIn(30);
        DownloadActivity batch = download(1002, DownloadActivity.class);
        // 星河渡口's two locked chapters, 12 each, at the 2-chapter tier's 9折
        assertEquals("22书币", buy(batch));
        assertTrue(batch.isFinishing());
        assertEquals(8, state.credits(user));
        assertTrue(state.isPurchased(user, 100203) && state.isPurchased(user, 100204));
    }

    @Test
    public void customDownloadBuysThePickedChaptersAtTheShownPrice() throws Exception {
        StubState.User user = TestServers.signIn(30);
        DownloadActivity custom = download(1010, DownloadActivity.class);
        String text = visibleText(custom.getWindow().getDecorView());
        // Book 1010 shows the same 9折 tier, and the 22 charged matches 30 − 8, so the price shown
        // is the price taken.
        assertTrue(text, text.contains("当前9折"));
        assertEquals("22书币", buy(custom));
        assertEquals(8, state.credits(user));
        assertTrue(state.isPurchased(user, 101002) && state.isPurchased(user, 101003));
    }

    @Test
    public void wholeBookBuyPaysTheDiscountedPriceTheDetailShows() throws Exception {
        StubState.User user = TestServers.signIn(35);
        BuyBookDialogActivity dialog = download(1003, BuyBookDialogActivity.class);
        // 1003 is sold whole: its full price of 40 at the discount the detail shows gives 32. The
        // dialog returns RESULT_OK, and 35 − 32 leaves 3.
        assertEquals("32书币", buy(dialog));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(3, state.credits(user));
    }

    @Test
    public void aBooksOwnDiscountBelowTheTiersIsTheOneCharged() throws Exception {
        StubState.User user = TestServers.signIn(30);
        // 云上的信 at 7折, below the 2-chapter tier's 9折: its two locked chapters, 10 each
        DownloadActivity custom = download(1008, DownloadActivity.class);
        String text = visibleText(custom.getWindow().getDecorView());
        assertTrue(text, text.contains("当前7折"));
        // 2 × 10 = 20, and 20 at 7折 is 14, so 30 − 14 leaves 16; the tier's 9折 would have charged
        // 18.
        assertEquals("14书币", buy(custom));
        assertEquals(16, state.credits(user));
    }

    @Test
    public void tooFewCoinsOpenTheRechargePanelAndBuyNothing() throws Exception {
        StubState.User user = TestServers.signIn(5);
        // 5 coins are below the 22 this batch costs, so buy opens the recharge dialog instead, and
        // neither the balance nor chapter 100203 changes.
        buy(download(1002, DownloadActivity.class));
        assertEquals(DialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(5, state.credits(user));
        assertFalse(state.isPurchased(user, 100203));
    }
}
