/*
 * Exercises the settings screens and the feedback form that are reached from the user tab, with a
 * signed-in user on the stub server. The settings test puts books on the shelf and an auto-buy row
 * in the local database first, then opens each settings page from the same settings screen and
 * checks both its text and what the page writes. The start-page choice is checked by building a
 * fresh main screen and reading its first page. The feedback test checks the 20-character rule, a
 * successful send and the list of sent feedback.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.clickText;
import static com.syneren.book.AppStartTest.settle;
import static com.syneren.book.AppStartTest.startedNext;
import static com.syneren.book.AppStartTest.tab;
import static com.syneren.book.AppStartTest.visibleText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.syneren.book.book.TitleActivity;
import com.syneren.book.common.db.AppDatabase;
import com.syneren.book.user.feedback.UserFeedbackActivity;
import com.syneren.book.user.shelf.BookShelfManager;
import com.syneren.book.user.shelf.BookShelfRecord;
import com.syneren.book.util.AppConfig;

import net.hzread.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import stub.StubState;

/**
 * Settings (update notifications, the start page, auto-buy) and feedback, from the user tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SettingsTest {

    /**
     * Waits for the screen to settle before reading its text, so rows that load asynchronously are
     * included.
     */
    private static String shown(Activity screen) throws InterruptedException {
        settle(1000, screen.getWindow().getDecorView());
        return visibleText(screen.getWindow().getDecorView());
    }

    /**
     * A freshly built main screen reads the start-page setting when it is created, so its current
     * ViewPager page shows what the setting holds: 0 for the shelf, 1 for the featured page.
     */
    private static int firstTab() {
        return ((ViewPager) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.view_page)).getCurrentItem();
    }

    @Test
    public void settingsWriteTheNotificationSwitchAndStartPageAndListAutoBuyBooks() throws Exception {
        StubState.User user = TestServers.signIn(0);
        // The shelf and database writes run on a worker thread, and get() blocks until they
        // finish, so the rows exist before any screen reads them; an exception thrown there comes
        // back out of get().
        Executors.newSingleThreadExecutor().submit(() -> {
            BookShelfManager.getInstance().addToShelf(new BookShelfRecord(1001, "青石巷的灯", "", "cover", 1, 2), user.id);
            BookShelfManager.getInstance().addToShelf(new BookShelfRecord(1002, "星河渡口", "", "cover", 1, 3), user.id);
            // as the reader keeps a book bought without asking
            AppDatabase.getInstance().getOpenHelper().getWritableDatabase().execSQL(
                    "INSERT INTO auto_buy_record (uid, bookId, bookName) VALUES (?, ?, ?)", new Object[]{user.id, 1004, "南风知我意"});
        }).get();
        // Tab 3 is the user tab, which holds the settings icon.
        MainActivity main = tab(3);
        main.findViewById(R.id.img_setting).performClick();
        TitleActivity settings = startedNext(TitleActivity.class);
        View root = settings.getWindow().getDecorView();
        assertEquals("设置 | 自动购买 | 更新提醒 | 默认启动页 |", shown(settings));
        // recreated (the screen turned), it shows the restored list alone
        TitleActivity turned = Robolectric.buildActivity(TitleActivity.class, settings.getIntent()).setup().recreate().get();
        assertEquals("设置 | 自动购买 | 更新提醒 | 默认启动页 |", shown(turned));

        // Every sub-page is opened from the first settings screen's root, which stays in place
        // while startedNext builds each page started from it.
        assertTrue(clickText(root, "更新提醒"));
        TitleActivity notification = startedNext(TitleActivity.class);
        // a book paid by chapter and still updating has its own switch; a free one none
        assertEquals("更新提醒 | 接收书籍更新提醒 | 星河渡口 |", shown(notification));
        ((Switch) notification.findViewById(R.id.btn_switch)).setChecked(false);
        // The default passed is true, so this assertion fails unless the switch actually wrote
        // false under this key.
        assertFalse(AppConfig.getBoolean("update_notification", true));

        assertTrue(clickText(root, "默认启动页"));
        TitleActivity startPage = startedNext(TitleActivity.class);
        // Each choice is checked by building a new main screen, which must open on the chosen
        // page.
        assertTrue(clickText(startPage.getWindow().getDecorView(), "默认进入书架"));
        assertEquals(0, firstTab());
        assertTrue(clickText(startPage.getWindow().getDecorView(), "默认进入精选"));
        assertEquals(1, firstTab());

        assertTrue(clickText(root, "自动购买"));
        TitleActivity autoBuy = startedNext(TitleActivity.class);
        // Only the row inserted directly into auto_buy_record is listed; the shelf books do not
        // appear here.
        assertEquals("自动购买 | 南风知我意 |", shown(autoBuy));
        ((Switch) autoBuy.findViewById(R.id.btn_switch)).setChecked(false);
        // Turning auto-buy off empties the list, leaving only the title.
        assertEquals("自动购买 |", shown(autoBuy));
    }

    @Test
    public void feedbackUnderTwentyCharactersIsRefusedAndAValidOneIsSentAndListed() throws Exception {
        // The user is signed in first so that a sent feedback can be listed as theirs afterwards.
        TestServers.signIn(0);
        View root = tab(3).getWindow().getDecorView();
        assertTrue(clickText(root, "帮助"));
        UserFeedbackActivity feedback = startedNext(UserFeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_feedback_contact)).setText("13800000000");
        ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("目录里的章节顺序有时候会乱掉");
        // The first text has 14 characters, below the 20-character minimum, so the commit button
        // starts out disabled.
        assertFalse(feedback.findViewById(R.id.tv_commit).isEnabled());
        // performClick runs the click listener even on a disabled view, so the app's length check
        // still answers with its toast.
        feedback.findViewById(R.id.tv_commit).performClick();
        assertEquals("反馈内容不能少于20个字", ShadowToast.getTextOfLatestToast());
        settle(100, feedback.getWindow().getDecorView());
        // This text has 25 characters: the 14 above, a comma, 9 more and a full stop, so it passes
        // the minimum.
        String content = "目录里的章节顺序有时候会乱掉，希望能按章节号排列。";
        ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText(content);
        feedback.findViewById(R.id.tv_commit).performClick();
        settle(1000, feedback.getWindow().getDecorView());
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful send closes the form.
        assertTrue(feedback.isFinishing());

        // The help row is tapped again on the user tab, which still exists after the form has
        // closed.
        assertTrue(clickText(root, "帮助"));
        feedback = startedNext(UserFeedbackActivity.class);
        assertTrue(clickText(feedback.getWindow().getDecorView(), "我的反馈"));
        String text = shown(startedNext(TitleActivity.class));
        // The content is put into the regex as it stands, which works because it holds no regex
        // metacharacters; [^|]+ accepts any one field between the content and the closing "no
        // more" footer.
        assertTrue(text, text.matches("我的反馈 \\| " + content + " \\| [^|]+ \\| 没有更多了 \\|"));
    }
}
