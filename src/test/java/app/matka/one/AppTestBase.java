/*
 * Starts MainActivity under Robolectric and gives tests short ways to reach what it shows. launch
 * sets the activity, its WebView and that view's shadow, then drains the main looper, so every
 * other instance helper needs launch to have run first in a test. bar and row find views by
 * position or by a menu row's title text. dialog finds a shown alert by its title, and press
 * clicks one of its buttons.
 */
package app.matka.one;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

// launches MainActivity as the launcher does and finds what it shows
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    MainActivity activity;
    WebView browser;
    ShadowWebView web;

    void launch(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        browser = activity.findViewById(R.id.browserview);
        web = shadowOf(browser);
        idle();
    }

    void launch() {
        launch(new Intent(Intent.ACTION_MAIN));
    }

    // runs posted work and the sheets' animations
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // the bottom bar's item i
    View bar(int i) {
        return ((ViewGroup) activity.findViewById(R.id.dhirmenu)).getChildAt(i);
    }

    // the menu entry with this title, or null
    View row(String title) {
        ViewGroup menu = activity.binding.vmenuContainer;
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (title.equals(title(menu.getChildAt(i)))) return menu.getChildAt(i);
        }
        return null;
    }

    static String title(View row) {
        // A row's second child must be a TextView holding its title; a row of any other shape
        // throws a ClassCastException.
        return ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
    }

    // the newest shown dialog with this title, or null
    static AlertDialog dialog(String title) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleview = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            // Each match replaces the one before, so the result is the last match in the shown
            // list; dismissed dialogs and dialogs without an alert title are skipped.
            if (dialog.isShowing() && titleview != null && title.equals(titleview.getText().toString())) found = (AlertDialog) dialog;
        }
        return found;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets the work the click posts, such as a dismiss or a sheet
        // change, finish before the test checks.
        idle();
    }
}
