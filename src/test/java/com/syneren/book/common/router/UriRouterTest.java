/*
 * Checks under Robolectric that UriRouter turns each app path into the expected started screen and
 * extras, and that TitleActivity hosts the fragment its starter names. route puts the app's scheme
 * and host before the path and asserts that handleUri accepted it. It then takes the next started
 * intent off the shadow application's queue, and assertOpens compares that intent's component
 * class. Each route call consumes one queued intent, so every check has to read the intent of the
 * route just made. Test servers are started before each test.
 */
package com.syneren.book.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.syneren.book.MainActivity;
import com.syneren.book.TestServers;
import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.bookstore.filter.ExpandFilterFragment;
import com.syneren.book.book.catalog.CatalogActivity;
import com.syneren.book.book.detail.BookDetailActivity;
import com.syneren.book.book.homepage.PageListActivity;
import com.syneren.book.book.homepage.booklist.BookListFragment;
import com.syneren.book.book.search.SearchActivity;
import com.syneren.book.common.charge.FirstChargeTipBindAccountActivity;
import com.syneren.book.reader.ReaderActivity;
import com.syneren.book.reader.purchase.CoinRechargeActivity;
import com.syneren.book.splash.SplashActivity;
import com.syneren.book.user.AboutFragment;
import com.syneren.book.user.account.LoginFragment;
import com.syneren.book.user.recharge.DialogActivity;
import com.syneren.book.user.setting.SettingFragment;

import net.hzread.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    /**
     * The Robolectric application. Its shadow records every activity started, and both route and
     * assertHosts read intents back from it.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The uri is the assertion message, so a route that handleUri rejects names itself in the
     * failure. If nothing was started, the returned intent is null and the caller's first check on
     * it fails.
     */
    private Intent route(Activity from, String uri) {
        assertTrue(uri, UriRouter.handleUri(from, Uri.parse("syneren://net.hzread.book" + uri)));
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Compares class names because the intent's component carries only names, not classes.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void beforeTheMainScreenARouteGoesThroughTheSplash() {
        // The RouterActivity is only built, not set up, and it is the starting point for a route
        // taken before the main screen runs.
        Activity router = Robolectric.buildActivity(RouterActivity.class).get();
        Intent splash = route(router, "/search");
        assertOpens(SplashActivity.class, splash);
        // The splash receives the whole parsed Uri in its "URI" extra, and only the path is
        // checked here: "/search" goes in and "/search" comes out.
        assertEquals("/search", ((Uri) splash.getParcelableExtra("URI")).getPath());
    }

    @Test
    public void everyRouteReachesItsStarter() {
        // setup drives MainActivity through create, start and resume, so every later route starts
        // from a live main screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertOpens(MainActivity.class, route(main, "/main"));
        // The tab routes differ only in the "position" extra: bookshelf 0, featured 1, free 2 and
        // usercenter 3. The default of -1 would show that the extra is missing.
        assertEquals(1, route(main, "/featured").getIntExtra("position", -1));
        assertEquals(0, route(main, "/bookshelf").getIntExtra("position", -1));
        assertEquals(3, route(main, "/usercenter").getIntExtra("position", -1));
        assertEquals(2, route(main, "/free").getIntExtra("position", -1));

        // chapterId is read back as a long extra, so 100203 in the query becomes 100203L.
        Intent reader = route(main, "/reader?bookId=1002&chapterId=100203");
        assertOpens(ReaderActivity.class, reader);
        assertEquals(100203, reader.getLongExtra("chapterId", 0));
        // A path query needs no bookId, and the file path is passed on unchanged as a string
        // extra.
        assertEquals("/sdcard/a.txt", route(main, "/reader?path=/sdcard/a.txt").getStringExtra("path"));
        assertEquals(1002, route(main, "/catalog?bookId=1002&bookName=x").getLongExtra("bookId", 0));
        assertOpens(CatalogActivity.class, route(main, "/catalog?bookId=1002"));
        assertOpens(SearchActivity.class, route(main, "/search"));
        assertEquals(1003, route(main, "/bookdetail?bookId=1003").getLongExtra("bookId", 0));
        assertOpens(BookDetailActivity.class, route(main, "/bookdetail?bookId=1003"));
        assertOpens(PageListActivity.class, route(main, "/list_page?pageId=1&pageType=rank"));
        assertOpens(DialogActivity.class, route(main, "/coin_recharge?title=t"));
        // payAmount is carried as an int extra, unlike the long ids used elsewhere.
        assertEquals(600, route(main, "/page_pay?payAmount=600&credits=600&creditsGift=0&packageId=2&rechargePlanId=1")
                .getIntExtra("payAmount", 0));
        assertOpens(CoinRechargeActivity.class, route(main, "/coin_recharge_full_screen?title=t"));
        assertOpens(FirstChargeTipBindAccountActivity.class, route(main, "/bind_account"));

        // The bookstore and ranklist routes both put their id in a long "id" extra. Only the
        // bookstore route is checked for the "type" extra.
        Intent store = route(main, "/bookstore?id=3&channel=girl");
        assertEquals("bookstore", store.getStringExtra("type"));
        assertEquals(3, store.getLongExtra("id", 0));
        assertEquals(9, route(main, "/ranklist?pageId=9&channel=boy").getLongExtra("id", 0));
        // Each list route opens TitleActivity with a "linkUrl" that contains the route's path
        // before the "?". For example, "/booklist?id=1&title=t" must contain "/booklist", and
        // "/open_history" has no query, so split leaves it whole.
        for (String list : new String[]{"/booklist?id=1&title=t", "/discountlist?id=2&title=t",
                "/condition_query?title=t&categoryId=1", "/open_history"}) {
            Intent title = route(main, list);
            assertOpens(TitleActivity.class, title);
            assertTrue(list, title.getStringExtra("linkUrl").contains(list.split("\\?")[0]));
        }

        Intent web = route(main, "/website?url=http%3A%2F%2Fexample.com%2Fa&title=t");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/a", web.getDataString());
    }

    @Test
    public void titleActivityHostsTheFragmentItsStarterNames() {
        // Each starter queues one intent, and the assertHosts call right after it builds
        // TitleActivity from that intent. Starter and check therefore stay paired in queue order.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TitleActivity.startWithLink(main, "t", "/booklist?id=1");
        assertHosts(BookListFragment.class);
        // A condition_query link gets ExpandFilterFragment where a booklist link gets
        // BookListFragment, so the fragment follows the link's path.
        TitleActivity.startWithLink(main, "t", "/condition_query?categoryId=1");
        assertHosts(ExpandFilterFragment.class);
        TitleActivity.startSetting(main, "t");
        assertHosts(SettingFragment.class);
        TitleActivity.startAbout(main, "t");
        assertHosts(AboutFragment.class);
        TitleActivity.startLoginForResult(main, "t");
        assertHosts(LoginFragment.class);
    }

    /**
     * The activity is set up so that its fragment transaction has run before the lookup. The
     * comparison is on the exact class, so a subclass of the expected fragment would fail.
     */
    private void assertHosts(Class<? extends Fragment> fragment) {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertEquals(fragment, title.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
