/*
 * Checks two things that happen outside any screen's visible text: the behaviour tag that opening
 * search sends to the stub server, and the tap action of a chapter-update notification. The
 * notification test shows notifications through NotificationHelper, reads them back from
 * Robolectric's notification manager by id, and then sends the first one's content intent.
 */
package com.syneren.book;

import static com.syneren.book.AppStartTest.nextStarted;
import static com.syneren.book.AppStartTest.route;
import static com.syneren.book.AppStartTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syneren.book.base.push.notification.NotificationHelper;
import com.syneren.book.base.push.notification.NotificationOptions;
import com.syneren.book.book.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubState;

/**
 * The user's behaviour tags sent to the server, and the chapter-update notification.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsAndNotificationsTest {

    /**
     * Keeping the server state lets the test read the behaviour tags the server received.
     */
    private final StubState state = TestServers.start().state();

    @Test
    public void aSearchIsRecordedAsOnlineSearch() throws Exception {
        TestServers.signIn(0);
        // Just opening the search screen is enough; nothing is typed.
        settle(1000, route("/search", SearchActivity.class).getWindow().getDecorView());
        // once per device: by whoever searched first
        assertTrue(state.behaviors().toString(), state.behaviors().stream().anyMatch(b -> b.endsWith(":online_search")));
    }

    @Test
    public void aChapterUpdateNotificationOpensItsLinkWhenTapped() throws Exception {
        Uri link = Uri.parse("syneren://net.hzread.book/reader?bookId=1002&chapterId=100204");
        // The id is also the key the notification is posted under, so it is used to look the
        // notification up below.
        NotificationOptions options = new NotificationOptions().setId(1002).setChannelId("update").setChannelName("更新提醒")
                .setTitle("星河渡口").setContent("第四章 风暴 已更新");
        options.intent = new Intent(Intent.ACTION_VIEW, link);
        NotificationHelper.getInstance().show(options);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification returns what was posted under id 1002, with title and text in its
        // extras.
        Notification shown = shadowOf(manager).getNotification(1002);
        assertEquals("星河渡口", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("第四章 风暴 已更新", shown.extras.getString(Notification.EXTRA_TEXT));
        // a later notification of another book leaves this one's tap working
        NotificationOptions other = new NotificationOptions().setId(1003).setChannelId("update").setChannelName("更新提醒")
                .setTitle("山河小记").setContent("新章节已更新");
        other.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("syneren://net.hzread.book/reader?bookId=1003"));
        // A second book's notification uses another id and another link.
        NotificationHelper.getInstance().show(other);
        // Sending the first notification's content intent after the second has been posted must
        // still start the first link, with its chapterId, and not the second book's link.
        shown.contentIntent.send();
        assertEquals(link, nextStarted().getData());
    }
}
