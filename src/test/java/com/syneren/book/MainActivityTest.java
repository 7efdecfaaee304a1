/*
 * Tests MainActivity's own behaviour with Robolectric: the bottom bar and the pager moving
 * together, the double back press to exit, which page opens first, the static starters for the
 * user tab and the book store, and the recommendation dialog's load. Each test builds fresh main
 * screens from intents through start. Started intents are read from the application's shadow, and
 * the next screen is built by the test where its content matters.
 */
package com.syneren.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.book.bookstore.BookStoreFragment;
import com.syneren.book.util.AppConfig;
import com.syneren.book.view.recommenddialog.RecommendDialog;
import com.syneren.book.view.recommenddialog.RecommendDialogBean;

import net.hzread.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, used as the context for intents and, through its shadow, as the
     * record of started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs the screen through create, start and resume, so the returned screen is ready to
     * be tapped.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reaches a bottom tab by index through two nested first children of the bar. The tab's child
     * 1 holds the selected state checked below.
     */
    private static ViewGroup tab(MainActivity main, int index) {
        ViewGroup bar = main.findViewById(R.id.bottomNavigaBar);
        return (ViewGroup) ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void theBottomBarAndThePagerKeepInStep() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_page);

        // A tab tap must move the pager, and a pager move must select the matching tab and clear
        // the old one. Idling the main looper lets the page change reach the bar before it is
        // checked.
        tab(main, 2).performClick();
        assertEquals(2, pager.getCurrentItem());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(main, 1).getChildAt(1).isSelected());
        assertFalse(tab(main, 2).getChildAt(1).isSelected());
    }

    @Test
    public void aSecondBackWithinTwoSecondsExits() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // The first back press only arms the exit; a second press right after it finishes the
        // screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFirstTabFollowsTheStartPageSetting() {
        Intent intent = new Intent(app, MainActivity.class);
        // first open of the day: featured; a later open the same day: the shelf
        assertEquals(1, ((ViewPager) start(intent).findViewById(R.id.view_page)).getCurrentItem());
        assertEquals(0, ((ViewPager) start(intent).findViewById(R.id.view_page)).getCurrentItem());

        // With the setting at 2 the pager opens on item 1, and with 0 on item 0, so the setting
        // value is not the item index itself.
        AppConfig.putInt("default_start_page", 2);
        assertEquals(1, ((ViewPager) start(intent).findViewById(R.id.view_page)).getCurrentItem());
        AppConfig.putInt("default_start_page", 0);
        assertEquals(0, ((ViewPager) start(intent).findViewById(R.id.view_page)).getCurrentItem());
    }

    @Test
    public void theStartersOpenTheUserTabAndTheBookStore() {
        MainActivity main = start(new Intent(app, MainActivity.class));
        // startUserPage does not switch pages in place. It starts a new main screen with a
        // position extra of 3, which is then built to check that the pager lands there.
        MainActivity.startUserPage(main);
        Intent userPage = shadowOf(app).getNextStartedActivity();
        assertEquals(3, userPage.getIntExtra("position", -1));
        main = start(userPage);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_page)).getCurrentItem());

        // The book store channel opens in a TitleActivity whose container fragment carries the id
        // and the channel as its arguments.
        MainActivity.openBookStoreChannel(main, 7, "girl");
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        Fragment store = title.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(store instanceof BookStoreFragment);
        assertEquals(7, store.getArguments().getLong("id"));
        assertEquals("girl", store.getArguments().getString("channel"));
    }

    @Test
    public void theRecommendDialogLoadsTheServersRecommendation() throws Exception {
        AtomicReference<RecommendDialogBean> shown = new AtomicReference<>();
        // A minimal host that records the bean it is asked to show. It returns the application as
        // its context and null as its fragment manager, so no dialog is really displayed.
        new RecommendDialog(new RecommendDialogHost() {
            @Override
            public void showRecommendDialog(RecommendDialogBean bean) {
                shown.set(bean);
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return null;
            }

            @Override
            public Context getContext() {
                return app;
            }
        }).load();
        // Polls for up to 5000 in steps of 50 ms, idling the main looper each time so results
        // posted there are delivered. If nothing arrives, shown stays null and the assertion below
        // fails.
        for (int waited = 0; shown.get() == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.get().title.startsWith("新书推荐"));
    }
}
