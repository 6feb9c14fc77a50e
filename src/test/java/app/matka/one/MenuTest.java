/*
 * Checks MainActivity's bottom bar and menu sheet: opening and closing the sheet, hiding the bar
 * while the keyboard takes the screen, the menu entries and their pages, and how the page's login
 * status changes them. Tests act on views and on the activity's own fields, such as its sheet
 * behavior, its global layout listener vto and the JavaScript interface registered as dhirapp.
 */
package app.matka.one;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {
    @Test
    public void menuItemTogglesTheSheetAndATouchOutsideClosesIt() {
        launch();
        // Item 5 of the bar opens the menu sheet and selects itself, and a second click collapses
        // the sheet.
        bar(5).performClick();
        idle();
        assertEquals(STATE_EXPANDED, activity.bottomsheetbehavior.getState());
        assertTrue(bar(5).isSelected());
        bar(5).performClick();
        idle();
        assertEquals(STATE_COLLAPSED, activity.bottomsheetbehavior.getState());

        bar(5).performClick();
        idle();
        // A touch down at (1, 1), near the top left corner and away from the sheet, collapses the
        // open sheet.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(STATE_COLLAPSED, activity.bottomsheetbehavior.getState());
    }

    @Test
    public void barHidesWhileTheKeyboardIsUp() {
        launch();
        View root = activity.binding.getRoot();
        assertEquals(View.VISIBLE, activity.binding.bottomsheet.getVisibility());
        // Shrinking the root to a third of its height stands for the keyboard taking the rest.
        // Calling the listener by hand then hides the sheet that holds the bar.
        root.layout(0, 0, root.getWidth(), root.getHeight() / 3);
        activity.vto.onGlobalLayout();
        assertEquals(View.GONE, activity.binding.bottomsheet.getVisibility());
    }

    @Test
    public void entryCollapsesTheSheetAndLoadsItsPage() {
        launch();
        activity.bottomsheetbehavior.setState(STATE_EXPANDED);
        idle();
        // Log In is shown only after Join us opens its sub-entries.
        assertNull(row("Log In"));
        row("Join us").performClick();
        assertNotNull(row("Sign up"));
        row("Log In").performClick();
        idle();
        assertEquals(STATE_COLLAPSED, activity.bottomsheetbehavior.getState());
        assertEquals("https://webapp.example/login", web.getLastLoadedUrl());
    }

    @Test
    public void loginStatusSwapsJoinUsAndLogOut() {
        launch();
        MainActivity.WebAppInterface page = (MainActivity.WebAppInterface) web.getJavascriptInterface("dhirapp");
        // updatestatus(false) puts Log Out at the top of the menu in place of Join us, and true
        // does the opposite.
        page.updatestatus(false);
        assertEquals("Log Out", title(activity.binding.vmenuContainer.getChildAt(0)));
        assertNull(row("Join us"));
        page.updatestatus(true);
        assertEquals("Join us", title(activity.binding.vmenuContainer.getChildAt(0)));
        assertNull(row("Log Out"));
        // On the login page, Join us stays hidden even when the status is true.
        browser.loadUrl("https://webapp.example/login");
        page.updatestatus(true);
        assertNull(row("Join us"));
    }

    @Test
    public void shareAppShowsTheQrAndSharesThroughAChooser() {
        launch();
        row("Share Matka One").performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        // The share dialog holds a QR image drawn into a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrimg)).getDrawable()).getBitmap());
        qr.findViewById(R.id.sharebutton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text carries the store page for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=app.matka.one"));
    }

    @Test
    public void rateOpensTheStore() {
        launch();
        row("Rate Matka One").performClick();
        // Rating opens the store through a market link for this package.
        assertEquals("market://details?id=app.matka.one", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
