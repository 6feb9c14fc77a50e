/*
 * Checks what MainActivity does when it starts: the privacy policy dialog, the first page loaded,
 * the trial count, the notification channel, deep links at launch and later, and the order in
 * which back closes things. Each launch builds a new activity over the same Robolectric
 * application. Data stored by one launch, such as an accepted policy or the launch count, is
 * therefore seen by the next launch within a test.
 */
package app.matka.one;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchShowsThePolicyLoadsHomeAndMakesTheChannel() {
        launch();
        assertFalse(activity.isFinishing());
        assertNotNull(dialog("Privacy Policy"));
        assertEquals("https://webapp.example/", web.getLastLoadedUrl());
        // With twenty launches allowed, the first leaves 19; trialExpiresPastTwentyLaunches shows
        // a stored 20 becoming 21 and expiring.
        assertEquals("Trial remaining: 19 times", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("promo_notices"));
    }

    @Test
    public void declineFinishesAndAcceptStopsThePolicy() {
        launch();
        press(dialog("Privacy Policy"), BUTTON_NEGATIVE);
        // Declining finishes the activity, and the next launch shows the policy again because
        // nothing was stored.
        assertTrue(activity.isFinishing());
        launch();
        press(dialog("Privacy Policy"), BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        launch();
        // Once the policy is accepted, a later launch doesn't show it.
        assertNull(dialog("Privacy Policy"));
    }

    @Test
    public void trialExpiresPastTwentyLaunches() {
        AppDataBaseAdapter store = new AppDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
        // A stored 20 means every allowed launch is used, so this launch raises the count to 21
        // and loads the expiry page instead of home.
        store.insertSetting("launchcount", "20");
        launch();
        assertEquals("21", store.getSinlgeSetting("launchcount"));
        assertEquals("https://developer.example/convert-your-website-into-responsive-app", web.getLastLoadedUrl());
    }

    @Test
    public void deepLinksAtLaunch() {
        // A deep link without a scheme is given https; a link on the app's site loads in the
        // WebView and starts nothing else.
        launch(new Intent("deeplink").putExtra("burl", "m.webapp.example/jodi"));
        assertEquals("https://m.webapp.example/jodi", web.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A link to another site opens through ACTION_VIEW, and the WebView stays on the home
        // page.
        launch(new Intent("deeplink").putExtra("burl", "otherwebapp.example/x"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://otherwebapp.example/x", out.getDataString());
        assertEquals("https://webapp.example/", web.getLastLoadedUrl());
    }

    @Test
    public void deepLinksThroughNewIntent() {
        launch();
        activity.onNewIntent(new Intent("deeplink").putExtra("burl", "https://webapp.example/jodi"));
        assertEquals("https://webapp.example/jodi", web.getLastLoadedUrl());
        // A link with a scheme other than https, such as ftp, is handed out unchanged and not
        // loaded, so the WebView keeps its last page.
        activity.onNewIntent(new Intent("deeplink").putExtra("burl", "ftp://webapp.example/x"));
        assertEquals("ftp://webapp.example/x", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("https://webapp.example/jodi", web.getLastLoadedUrl());
    }

    @Test
    public void backClosesTheSheetThenGoesBackThenAsksToExit() {
        launch();
        // Back first collapses an expanded menu sheet, even when the WebView could go back.
        activity.bottomsheetbehavior.setState(STATE_EXPANDED);
        idle();
        web.setCanGoBack(true);
        activity.onBackPressed();
        idle();
        assertEquals(STATE_COLLAPSED, activity.bottomsheetbehavior.getState());
        assertEquals(0, web.getGoBackInvocations());
        // Next, an expanded notifications sheet is hidden, again without going back.
        activity.notifbottomsheetbehavior.setState(STATE_EXPANDED);
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(STATE_HIDDEN, activity.notifbottomsheetbehavior.getState());
        assertEquals(0, web.getGoBackInvocations());

        // With both sheets closed, back goes back in the WebView.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());

        web.setCanGoBack(false);
        // With no history left, back asks to exit, and accepting finishes the activity.
        activity.onBackPressed();
        idle();
        press(dialog("Exit Matka One"), BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
