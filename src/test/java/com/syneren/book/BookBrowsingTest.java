package com.syneren.book;

import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneren.book.book.TitleActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing the book store's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class BookBrowsingTest {

    @Test
    public void theConditionFiltersSecondPageFollowsTheFirst() throws Exception {
        TestServers.start();
        // Every category: all ten books fill the first page, and the second has no more.
        TitleActivity title = route("/condition_query?title=t&categoryId=0", TitleActivity.class);
        View root = title.getWindow().getDecorView();
        settle(1500, root);
        RecyclerView list = title.findViewById(R.id.recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1500, root);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500, root);
        String text = visibleText(root);
        assertTrue(text, text.contains("江湖夜雨") && text.contains("没有更多了"));
    }
}
