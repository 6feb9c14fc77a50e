/*
 * Runs MainActivity once under Robolectric with native graphics and reports what it shows, so the
 * app can be looked at by hand. It starts from a launcher intent, or from a deeplink intent when
 * the burl system property is set, and drains the main looper. It then prints the loaded url, the
 * latest dialog's title and the latest toast, and draws the decor view into a bitmap saved as a
 * PNG.
 */
package app.matka.one;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

// Starts the app on its host, Robolectric: mvn -q test -Dtest=StartApp [-Dburl=<deep link>]
// Prints what the app shows and writes target/screen.png. It asserts nothing and is no test.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String burl = System.getProperty("burl");
        // A given burl replaces the launcher intent entirely, so the deep link path runs instead
        // of a plain start.
        if (burl != null) intent = new Intent("deeplink").putExtra("burl", burl);
        intent.setClassName("app.matka.one", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("loaded: " + shadowOf(activity.<android.webkit.WebView>findViewById(R.id.browserview)).getLastLoadedUrl());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must have an alert title view, or this line throws.
        if (dialog != null) System.out.println("dialog: " + ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode lets this draw put real pixels into the bitmap.
        root.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the target folder must already
            // exist, or the stream throws.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
