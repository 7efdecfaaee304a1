/*
 * Checks a book's detail screen and its catalog against the stub servers. The server state is read
 * back to confirm what a tap changed there. Each test signs a user in first, opens screens through
 * routes and reads their joined visible text; the detail helper routes and waits in one call.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.visibleText;
import static com.syneren.book.AppStartTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.syneren.book.book.BookManager;
import com.syneren.book.book.catalog.CatalogActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.reader.ReaderActivity;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stub.StubState;

/**
 * A book's detail and its catalog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookDetailTest {

    /**
     * JUnit builds a new instance for each test method, so the servers are started and their state
     * is taken once per test.
     */
    private final StubState state = TestServers.start().state();

    private static BookDetailActivity detail(long bookId) throws InterruptedException {
        BookDetailActivity detail = route("/bookdetail?bookId=" + bookId, BookDetailActivity.class);
        settle(1500, detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void theDetailShowsTheBookItsPriceByPayTypeAndOpensItsScreens() throws Exception {
        StubState.User user = TestServers.signIn(0);
        BookDetailActivity byChapter = detail(1002);
        String text = visibleText(byChapter.getWindow().getDecorView());
        assertTrue(text, text.startsWith("星河渡口 | 星河渡口 | 苏未央 | 436字 | 连载中 | 每章12书币 | 目录 | 第四章 风暴 | 渡口的管理员"));
        assertTrue(text, text.contains("作者其他作品 | 机械之心 | 看过本书的人也在看 | 更多 | 机械之心 | 剑起青云")
                && text.endsWith("加入书架 | 开始阅读 | 优惠下载 | 8折 |"));
        // 1002 is sold by chapter, so its price line is per chapter. The read button starts the
        // reader for that same bookId.
        byChapter.findViewById(R.id.tv_read).performClick();
        Intent reader = nextStarted();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1002, reader.getLongExtra("bookId", 0));
        settle(100, byChapter.getWindow().getDecorView());
        // The catalog is opened from the same detail screen, and its text begins with the book's
        // name before the first chapter.
        byChapter.findViewById(R.id.ll_catalog).performClick();
        View catalog = startedNext(CatalogActivity.class).getWindow().getDecorView();
        settle(1500, catalog);
        assertTrue(visibleText(catalog).startsWith("星河渡口 | 第一章 醒来"));

        // a whole book: its discounted price over the full one; a free one: none
        text = visibleText(detail(1003).getWindow().getDecorView());
        assertTrue(text, text.startsWith("山河小记 | 山河小记 | 周行远 | 327字 | 完结 | 全本32书币 | 全本40书币 | 目录"));
        BookDetailActivity free = detail(1001);
        text = visibleText(free.getWindow().getDecorView());
        assertTrue(text, text.startsWith("青石巷的灯 | 青石巷的灯 | 林照 | 327字 | 完结 | 目录"));
        // For a free book the download button downloads directly instead of opening a buy screen.
        // Afterwards the button row reads 已在书架, chapter 100103 is stored locally, and the server
        // shelf holds only 1001.
        free.findViewById(R.id.tv_download).performClick();
        settle(1500, free.getWindow().getDecorView());
        text = visibleText(free.getWindow().getDecorView());
        assertTrue(text, text.endsWith("已在书架 | 开始阅读 | 下载 |"));
        assertTrue(BookManager.getInstance().isChapterDownloaded(1001, 100103));
        assertEquals(Collections.singletonList(1001L), state.shelf(user));
        // a link to a book the server does not have: nothing to add
        BookDetailActivity none = detail(9999);
        // For an id the server lacks, the detail shows only the failure view. Tapping add-to-shelf
        // must leave the shelf as it was, still just 1001.
        none.findViewById(R.id.tv_add_shelf).performClick();
        settle(100, none.getWindow().getDecorView());
        assertEquals("加载失败，请检查网络 | 重试 | 加入书架 | 开始阅读 | 下载 |", visibleText(none.getWindow().getDecorView()));
        assertEquals(Collections.singletonList(1001L), state.shelf(user));
    }

    @Test
    public void theCatalogMarksLockedAndBoughtChaptersAndOpensOneInTheReader() throws Exception {
        StubState.User user = TestServers.signIn(0);
        // Marking 100203 as bought before the catalog loads lets the one list show a bought
        // chapter beside the still locked 100204.
        state.markPurchased(user, 100203);
        CatalogActivity catalog = route("/catalog?bookId=1002&bookName=星河渡口", CatalogActivity.class);
        View root = catalog.getWindow().getDecorView();
        settle(1500, root);
        String text = visibleText(root);
        assertTrue(text, text.endsWith("第二章 旅人 | 109 | 第三章 航线 | 109 | 第四章 风暴 |"));
        // The lock icon is looked up in the row holding the chapter title, by going from the title
        // view to its parent.
        assertEquals(View.VISIBLE, ((View) withText(root, "第四章 风暴").getParent()).findViewById(R.id.iv_lock).getVisibility());
        assertTrue(clickText(root, "第四章 风暴"));
        Intent reader = nextStarted();
        assertEquals(1002, reader.getLongExtra("bookId", 0));
        // Tapping a locked chapter still opens the reader, passing that chapter's id.
        assertEquals(100204, reader.getLongExtra("chapterId", 0));
    }
}
