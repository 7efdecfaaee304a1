/*
 * Drives the browsing screens with Robolectric against the stub servers, which are started before
 * each test. Each screen is reached by a route, a main tab or a tap, and the test checks its
 * joined visible text, where items are separated by " | ". A tap that starts another screen is
 * checked through nextStarted, which gives the started intent, or through startedNext, which gives
 * the started screen of the named class. The helpers shown and assertOpensDetail fold the usual
 * wait-then-read and detail-intent checks into one call. Some steps depend on earlier ones in the
 * same method, such as books opened in the reader before the history is read.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.tab;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.book.homepage.PageListActivity;
import com.syneren.book.book.search.SearchActivity;
import com.syneren.book.common.router.UriRouter;
import com.syneren.book.reader.ReaderActivity;

import net.hzread.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Browsing the books: the home and free tabs, the book store, page lists, book lists and the
 * condition filter, each reached as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BookBrowsingTest {

    /**
     * Runs before every test, so each test finds the stub servers up before any screen asks them
     * for data.
     */
    @Before
    public void setUp() {
        TestServers.start();
    }

    /**
     * Calls settle on the whole window before reading its text, so assertions see the screen after
     * a 1500 wait rather than its first frame.
     */
    private static String shown(Activity screen) throws InterruptedException {
        settle(1500, screen.getWindow().getDecorView());
        return visibleText(screen.getWindow().getDecorView());
    }

    /**
     * Checks that the latest started intent targets BookDetailActivity and carries the given
     * bookId extra. Since 0 is the fallback, a missing extra fails for any real id.
     */
    private static void assertOpensDetail(long bookId) {
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(bookId, detail.getLongExtra("bookId", 0));
    }

    @Test
    public void theHomeTabShowsTheServersTabsAndSectionsAndOpensWhatTheyLinkTo() throws Exception {
        MainActivity main = tab(1);
        View root = main.getWindow().getDecorView();
        String text = visibleText(root);
        assertTrue(text, text.contains("精选 | 男生 | 女生 | 主编推荐 | 更多 | 青石巷的灯")
                && text.contains("限时特价") && text.contains("热门新书"));
        // Each tap on the home tab is followed at once by a check of what it started, so taps and
        // started intents pair up in order. The section's 更多 opens a titled list, a book opens its
        // detail with id 1004, and the search icon opens SearchActivity.
        assertTrue(clickText(root, "更多"));
        assertTrue(shown(startedNext(TitleActivity.class)).startsWith("主编推荐 | 青石巷的灯"));
        assertTrue(clickText(root, "南风知我意"));
        assertOpensDetail(1004);
        main.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFreeTabShowsItsTabsAndSections() throws Exception {
        MainActivity main = tab(2);
        View root = main.getWindow().getDecorView();
        String text = visibleText(root);
        assertTrue(text, text.contains("限免 | 完本 | 限时免费") && text.contains("剑起青云") && text.contains("免费好书"));
        // Switching to the 完本 tab must replace the first tab's section, so the check below asserts
        // both that the new section appears and that the old one is gone.
        assertTrue(clickText(root, "完本"));
        settle(1500, root);
        text = visibleText(root);
        assertTrue(text, text.contains("完本免费读") && !text.contains("免费好书"));
    }

    @Test
    public void theBookStoreShowsTabsChannelsCategoriesAndRanks() throws Exception {
        TitleActivity store = route("/bookstore", TitleActivity.class);
        View root = store.getWindow().getDecorView();
        String text = shown(store);
        // At first only the first channel's categories show. The check that 言情 is absent proves
        // the channels are not all drawn at once.
        assertTrue(text, text.contains("分类 | 排行 | 男生 | 女生") && text.contains("科幻") && !text.contains("言情"));
        assertTrue(clickText(root, "科幻"));
        // A category tap starts a screen whose linkUrl carries the category's title,
        // percent-encoded, and its categoryId. It is the same link form that the condition filter
        // test routes to.
        assertTrue(nextStarted().getStringExtra("linkUrl").endsWith("/condition_query?title=%E7%A7%91%E5%B9%BB&categoryId=2"));
        assertTrue(clickText(root, "女生"));
        text = shown(store);
        assertTrue(text, text.contains("言情") && text.contains("悬疑") && !text.contains("科幻"));

        // The rank tab is settled before its entries are tapped by text, and the rank list opened
        // from it repeats its tab row before the books.
        assertTrue(clickText(root, "排行"));
        settle(1500, root);
        assertTrue(clickText(root, "人气榜"));
        TitleActivity rank = startedNext(TitleActivity.class);
        assertTrue(shown(rank).contains("人气榜 | 新书榜 | 完本榜 | 剑起青云"));
        assertTrue(clickText(rank.getWindow().getDecorView(), "星河渡口"));
        assertOpensDetail(1002);
    }

    @Test
    public void aPageListShowsItsTabsAndAnUnknownPageTypeOffersARetry() throws Exception {
        String text = shown(route("/list_page?pageId=31&pageType=rank", PageListActivity.class));
        // The rank page's first tab name appears twice: once in the tab row and again right after
        // it, before the list's books.
        assertTrue(text, text.startsWith("人气榜 | 新书榜 | 完本榜 | 人气榜") && text.contains("江湖夜雨"));
        PageListActivity unknown = route("/list_page?pageId=31&pageType=none", PageListActivity.class);
        // An unknown pageType gives the failure view. Retrying with the same type must fail the
        // same way, so the full text is compared before and after the retry.
        assertEquals("加载失败，请检查网络 | 重试 |", shown(unknown));
        assertTrue(clickText(unknown.getWindow().getDecorView(), "重试"));
        assertEquals("加载失败，请检查网络 | 重试 |", shown(unknown));
    }

    @Test
    public void bookListsShowTheirBooks() throws Exception {
        assertTrue(shown(route("/booklist?id=2&title=完本精选", TitleActivity.class)).startsWith("完本精选 | 青石巷的灯"));
        String text = shown(route("/discountlist?id=1&title=特价", TitleActivity.class));
        assertTrue(text, text.startsWith("特价 | 云上的信") && text.contains("江湖夜雨") && !text.contains("青石巷的灯"));

        BookDetailActivity detail = route("/bookdetail?bookId=1002", BookDetailActivity.class);
        settle(1500, detail.getWindow().getDecorView());
        // The author link and the recommendation link each open a titled list. startedNext follows
        // each tap at once, so each list is matched to the link that opened it.
        detail.findViewById(R.id.tv_author_more).performClick();
        assertTrue(shown(startedNext(TitleActivity.class)).startsWith("作者其他作品 | 机械之心 | 苏未央"));
        settle(100, detail.getWindow().getDecorView());
        detail.findViewById(R.id.tv_recommend_more).performClick();
        text = shown(startedNext(TitleActivity.class));
        assertTrue(text, text.startsWith("看过本书的人也在看 | 机械之心") && !text.contains("星河渡口"));

        // two books opened in the reader, the latest first
        for (long bookId : new long[]{1001, 1007}) {
            // Each book goes through the router's reader link. The reader screen is built from the
            // started intent, settled, then taken through pause, stop and destroy. Both visits end
            // before the history is read, and the history lists the book of 1007 first, with
            // 1001's 青石巷的灯 after it.
            UriRouter.handleUri(detail, Uri.parse("syneren://net.hzread.book/reader?bookId=" + bookId));
            ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, nextStarted()).setup();
            settle(1500, reader.get().getWindow().getDecorView());
            reader.pause().stop().destroy();
        }
        text = shown(route("/open_history", TitleActivity.class));
        assertTrue(text, text.startsWith("阅读记录 | 人间烟火 | 林照") && text.contains("青石巷的灯"));
    }

    @Test
    public void theConditionFiltersOptionsNarrowTheList() throws Exception {
        TitleActivity filter = route("/condition_query?title=科幻&categoryId=2", TitleActivity.class);
        View root = filter.getWindow().getDecorView();
        assertTrue(shown(filter).startsWith("科幻 | 星河渡口 | 苏未央"));
        // Every option tap is followed by shown, which waits and reads again. A subcategory
        // narrows the list to one book, the 连载 status from the 筛选 panel empties it, and 全部 brings
        // 星河渡口 back as a single-book list.
        assertTrue(clickText(root, "机械文明"));
        assertTrue(shown(filter).startsWith("科幻 | 机械之心 | 苏未央 | 最后一台维修机器人学会了做梦。 | 没有更多了"));
        assertTrue(clickText(root, "筛选"));
        // The 筛选 panel is given a 500 settle before its options are tapped by text; 确定 applies the
        // picked status.
        settle(500, root);
        assertTrue(clickText(root, "连载"));
        assertTrue(clickText(root, "确定"));
        assertTrue(shown(filter).startsWith("科幻 | 暂无书籍"));
        assertTrue(clickText(root, "全部"));
        assertTrue(shown(filter).startsWith("科幻 | 星河渡口 | 苏未央 | 一座漂在星河上的渡口，和最后一班船。 | 没有更多了"));
        assertTrue(clickText(root, "星河渡口"));
        assertOpensDetail(1002);
    }

    @Test
    public void theConditionFiltersSecondPageFollowsTheFirst() throws Exception {
        // Every category: ten books fill the first page, the eleventh follows on the second.
        TitleActivity title = route("/condition_query?title=t&categoryId=0", TitleActivity.class);
        View root = title.getWindow().getDecorView();
        settle(1500, root);
        RecyclerView list = title.findViewById(R.id.recycler_view);
        // The list is scrolled to its last item twice, with a settle between. The first scroll
        // reaches the end of the first page. The item count is then read again, so the second
        // scroll reaches whatever the list holds after that settle, where the last two books and
        // the end text must both show.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(1500, root);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500, root);
        String text = visibleText(root);
        assertTrue(text, text.contains("江湖夜雨 | 周行远 | 十年灯下，一壶浊酒，一把旧刀。 | 雾港来信 | 沈秋 | 一封寄错了港口的信，走了三十年。 | 没有更多了"));
        // the second page follows the first, which stays: eleven books, the closing divider, the footer
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
