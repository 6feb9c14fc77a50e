/*
 * Checks the paths by which the app stores and shows data: bookmarks kept through the menu,
 * messages handed to the messaging service, the notifications sheet and topic subscriptions. Each
 * test launches MainActivity and drives it through its views, its WebView client or the page's
 * JavaScript interface. It then reads back the activity's database adapter, posted notifications,
 * started intents or log lines. push builds a message Bundle as the push service delivers it and
 * calls the service's onMessageReceived directly, then idles so the activity's views catch up.
 */
package app.matka.one;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class DataTest extends AppTestBase {
    // hands a message to the messaging service as the push service would
    static void push(String title, String url) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("message", "Open it");
        data.putString("url", url);
        // setupService creates the service and runs its onCreate before the handler is called.
        Robolectric.setupService(DhirMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    View badge() {
        // Item 4 of the bottom bar is the notifications entry, and its second child is the unread
        // count, read as a TextView further down.
        return ((ViewGroup) bar(4)).getChildAt(1);
    }

    @Test
    public void bookmarksAreAddedListedNewestFirstAndRemovedOnLongPress() {
        launch();
        ViewGroup menu = activity.binding.vmenuContainer;
        browser.loadUrl("https://webapp.example/jodi");
        row("add bookmark").performClick();
        assertNotNull(row("remove bookmark"));
        browser.loadUrl("https://webapp.example/single");
        // The client is told the new page is shown because the shadow WebView runs no client
        // callbacks on loadUrl; this lets the menu's bookmark entry be set for this page before it
        // is pressed.
        web.getWebViewClient().onPageCommitVisible(browser, "https://webapp.example/single");
        row("add bookmark").performClick();
        // the page title under Robolectric is its url
        assertEquals("https://webapp.example/single", title(menu.getChildAt(menu.getChildCount() - 2)));
        assertEquals("https://webapp.example/jodi", title(menu.getChildAt(menu.getChildCount() - 1)));

        row("https://webapp.example/jodi").performLongClick();
        // A long press asks before deleting, and the positive button removes both the row and the
        // stored bookmark.
        press(dialog("Remove bookmark?"), BUTTON_POSITIVE);
        assertNull(row("https://webapp.example/jodi"));
        assertNull(activity.appDataBaseAdapter.getSinlgeBookmark("https://webapp.example/jodi"));
    }

    @Test
    public void pushedMessageIsStoredPostedAndRaisesTheBadge() {
        launch();
        assertEquals(View.GONE, badge().getVisibility());
        push("Result", "https://webapp.example/jodi");
        // get(0) relies on each test starting with an empty database, so the pushed message is the
        // only one stored.
        DhirNotification stored = activity.appDataBaseAdapter.getAllNotifications().get(0);
        assertFalse(stored.read);
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("promo_notices", posted.getChannelId());
        // The content intent carries the stored id and the message url, the same extras that
        // openingANotificationMarksItReadAndOpensItsLink feeds to a launch.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(stored.id, open.getStringExtra("notificationid"));
        assertEquals("https://webapp.example/jodi", open.getStringExtra("burl"));
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals("1", ((android.widget.TextView) badge()).getText().toString());
    }

    @Test
    public void sheetListsMessagesOrTheEmptyViewAndMarksAllRead() {
        launch();
        bar(4).performClick();
        idle();
        // With no messages stored, the sheet shows its empty view.
        assertEquals(View.VISIBLE, activity.binding.notificationErrorView.getVisibility());
        // Messages pushed while the sheet is open update its list: the first has an empty url and
        // the second has a link.
        push("First", "");
        push("Second", "https://webapp.example/jodi");
        assertEquals(View.GONE, activity.binding.notificationErrorView.getVisibility());
        assertEquals(2, activity.binding.notifrecyclerview.getAdapter().getItemCount());
        // Child 0 is the newest message, Second, since the link opened is the one it carries.
        activity.binding.notifrecyclerview.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("deeplink", open.getAction());
        assertEquals("https://webapp.example/jodi", open.getStringExtra("burl"));

        activity.binding.clearAllNotificationButton.performClick();
        idle();
        // Confirming mark all read hides the badge, since no unread message remains.
        press(dialog("Mark all notifications as read"), BUTTON_POSITIVE);
        assertEquals(View.GONE, badge().getVisibility());
    }

    @Test
    public void openingANotificationMarksItReadAndOpensItsLink() {
        // The notification is stored before launch so that the deeplink intent can name its real
        // id.
        DhirNotification stored = new AppDataBaseAdapter(RuntimeEnvironment.getApplication()).open()
                .insertNotification("Result", "Open it", "https://webapp.example/jodi");
        launch(new Intent("deeplink").putExtra("notificationid", stored.id).putExtra("burl", stored.url));
        assertTrue(activity.appDataBaseAdapter.getAllNotifications().get(0).read);
        assertEquals("https://webapp.example/jodi", web.getLastLoadedUrl());
    }

    @Test
    public void launchSubscribesToThePackageAndAll() {
        launch();
        String logs = ShadowLog.getLogsForTag("logevent").toString();
        // Launch subscribes to a topic named after the package and to one named all, and the
        // activity logs a success line for each under the tag logevent.
        assertTrue(logs.contains("subscribed successfully as:app.matka.one"));
        assertTrue(logs.contains("subscribed successfully as: all"));
    }

    @Test
    public void userSubscriptionStoresTheIdOnlyOnSuccessAndUnsubscribeDeletesIt() {
        launch();
        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) web.getJavascriptInterface("dhirapp");
        // The topic check refuses a name with spaces or '!', so the subscribe task fails and no
        // user id is stored.
        page.subscribeForNotif("not a topic!");
        // Idling lets the task's completion listener run on the main thread before the setting is
        // read.
        idle();
        assertNull(activity.getSetting("notifuserid"));
        // A name of digits passes the check, so the id is kept as the notifuserid setting, and
        // unsubscribing deletes it again.
        page.subscribeForNotif("42");
        idle();
        assertEquals("42", activity.getSetting("notifuserid"));
        page.unsubscribeForNotif();
        idle();
        assertNull(activity.getSetting("notifuserid"));
    }
}
