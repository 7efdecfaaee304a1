/*
 * Tests the shelf tab against the shared stub server, whose state the class keeps so it can
 * compare the server's shelf with what the screen shows. One test adds the recommendation card's
 * books and opens books in the reader. The other adds three books from their detail screens, then
 * deletes two of them in selection mode and checks that screen and server agree. assertOpensReader
 * checks the intent each tap started, so each call consumes one started activity.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.tab;
import static com.syneren.book.AppStartTest.visibleText;
import static com.syneren.book.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.ReaderActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.StubState;

/**
 * The shelf tab: the user's books, opened in the reader, the recommendation above them, and
 * books added from their detail and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShelfTest {

    /**
     * Starting the shared server when the test instance is created makes it run before any
     * sign-in, and state() lets the tests read the server-side shelf.
     */
    private final StubState state = TestServers.start().state();

    /**
     * Takes the next started intent and requires both the reader class and the given book id, so a
     * tap that started nothing or started another screen fails here.
     */
    private static void assertOpensReader(long bookId) {
        Intent reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(bookId, reader.getLongExtra("bookId", 0));
    }

    @Test
    public void theShelfShowsTheUsersBooksNewestFirstAndOpensThemInTheReader() throws Exception {
        TestServers.signIn(0);
        MainActivity main = tab(0);
        View root = main.getWindow().getDecorView();
        // the recommendation's books go on the shelf with its button
        assertTrue(clickText(root, "加入书架"));
        settle(1000, root);
        assertTrue(clickText(root, "加入书架"));
        settle(1000, root);
        String text = visibleText(root);
        // The ending holds the card, which now shows a third book, followed by the shelf list;
        // both added books carry the recommendation tag.
        assertTrue(text, text.endsWith("为你推荐 | 山河小记 | 一个驿卒走过的十二座城。 | 历史 | 加入书架 | 推荐 | 星河渡口 | 推荐 | 青石巷的灯 |"));
        assertTrue(clickText(root, "青石巷的灯"));
        assertOpensReader(1001);
        // Tapping the card's book also opens the reader, with that book's id, even though the book
        // is not on the shelf.
        assertTrue(clickText(root, "山河小记"));
        assertOpensReader(1003);
    }

    @Test
    public void booksAddedFromTheirDetailAreDeletedAsSelected() throws Exception {
        StubState.User user = TestServers.signIn(0);
        // Each book is opened through its detail route with the id in the query string.
        for (long bookId : new long[]{1004, 1006, 1008}) {
            BookDetailActivity detail = route("/bookdetail?bookId=" + bookId, BookDetailActivity.class);
            settle(1000, detail.getWindow().getDecorView());
            detail.findViewById(R.id.tv_add_shelf).performClick();
            settle(500, detail.getWindow().getDecorView());
            // a second tap finds the book there already
            detail.findViewById(R.id.tv_add_shelf).performClick();
            settle(500, detail.getWindow().getDecorView());
            assertEquals("已在书架", ((TextView) detail.findViewById(R.id.tv_add_shelf)).getText().toString());
        }
        // The server keeps the books in the order they were added.
        assertEquals(Arrays.asList(1004L, 1006L, 1008L), state.shelf(user));

        MainActivity main = tab(0);
        View root = main.getWindow().getDecorView();
        // The tab lists the same three books in reverse order: 1008, 1006, 1004, newest first.
        assertTrue(visibleText(root).contains("云上的信 | 长夜侦探社 | 南风知我意"));
        ((View) withText(root, "长夜侦探社").getParent()).performLongClick();
        settle(100, root);
        assertTrue(clickText(root, "全选"));
        // Select all counts all 3 books; select none then clears the count before the two single
        // picks bring it to 2.
        assertTrue(visibleText(root).contains("已选中 3 项"));
        assertTrue(clickText(root, "全不选"));
        assertTrue(clickText(root, "南风知我意"));
        assertTrue(clickText(root, "云上的信"));
        assertTrue(visibleText(root).contains("已选中 2 项"));
        assertTrue(clickText(root, "删除"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Deleting waits for confirmation in a dialog, found as the latest one shown.
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle(1000, root);
        String text = visibleText(root);
        assertTrue(text, text.contains("长夜侦探社") && !text.contains("南风知我意") && !text.contains("云上的信"));
        // Only 1006 remains on the server, matching the one title still shown.
        assertEquals(Arrays.asList(1006L), state.shelf(user));
    }
}
