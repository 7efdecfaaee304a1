/*
 * Drives the search screen against the shared stub server in one test whose steps build on each
 * other. It checks the hot words and the hint, follows an author suggestion to that author's books
 * and into one of them, searches with an empty box, and deletes a history entry. The screen is
 * read as its visible texts joined by " | ", so each assertion fixes order as well as content.
 * Reopening the screen at the end checks that the deletion was stored, not just hidden.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.visibleText;
import static com.syneren.book.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.syneren.book.book.search.SearchActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search screen: hot words, suggestions, results and the kept history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SearchTest {

    @Test
    public void searchSuggestsFindsAndKeepsItsHistory() throws Exception {
        TestServers.start();
        // route opens the screen from its "/search" path; the pause that follows lets the hot
        // words fetched from the stub server reach the screen before its text is read.
        SearchActivity search = route("/search", SearchActivity.class);
        View root = search.getWindow().getDecorView();
        settle(1000, root);
        // the hot words, the most read first; the first is the hint
        String text = visibleText(root);
        // startsWith pins the order of the first three hot words right after the title and the
        // section label.
        assertTrue(text, text.startsWith("搜索 | 热门搜索 | 剑起青云 | 星河渡口 | 机械之心"));
        EditText input = search.findViewById(R.id.search_input);
        assertEquals("剑起青云", input.getHint().toString());

        // One character is enough to bring up suggestions, and one of them is an author name.
        input.setText("苏");
        settle(1000, root);
        assertTrue(clickText(root, "苏未央"));
        settle(1000, root);
        text = visibleText(root);
        // Both of that author's books must be listed, each with title, author and the start of its
        // blurb.
        assertTrue(text, text.contains("星河渡口 | 苏未央 | 一座漂在星河上的渡口") && text.contains("机械之心 | 苏未央 | 最后"));
        assertTrue(clickText(root, "一座漂在星河上的渡口，和最后一班船。"));
        // nextStarted returns the intent the tap started; its bookId extra identifies the book
        // whose blurb was tapped.
        assertEquals(1002, nextStarted().getLongExtra("bookId", 0));

        // an empty box searches the hint
        search.findViewById(R.id.iv_clear).performClick();
        settle(1000, root);
        search.findViewById(R.id.btn_search).performClick();
        settle(1000, root);
        // The results for the hint word show its author, which proves the search ran on the hint
        // and not on an empty string.
        assertTrue(visibleText(root).contains("剑起青云 | 凌霄客"));

        search.findViewById(R.id.iv_clear).performClick();
        settle(500, root);
        text = visibleText(root);
        // endsWith checks that the history list closes the screen text, in this order.
        assertTrue(text, text.endsWith("江湖夜雨 | 剑起青云 | 苏未央 |"));
        ((View) withText(root, "苏未央").getParent()).findViewById(R.id.iv_close).performClick();
        search.finish();
        // A new activity reads the history again from storage, so the entry must be gone there,
        // not only from the old list.
        root = route("/search", SearchActivity.class).getWindow().getDecorView();
        settle(1000, root);
        text = visibleText(root);
        assertTrue(text, text.endsWith("江湖夜雨 | 剑起青云 |"));
    }
}
