/*
 * Checks how MainActivity's WebView handlers behave: which links stay in the app, the error page
 * and its retry, the progress bar, file picking and geolocation prompts. Tests call the
 * WebViewClient and WebChromeClient that the activity installed, because the shadow WebView loads
 * nothing by itself. The activity's permission requests are answered through
 * onRequestPermissionsResult, or by granting permissions to the application before the call.
 * Started intents are read back from the activity's shadow.
 */
package app.matka.one;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.Config;

public class DhirViewTest extends AppTestBase {
    @Test
    public void allowedLinksStayAndOthersOpenInAnotherApp() {
        launch();
        WebViewClient client = web.getWebViewClient();
        // False means the WebView loads the link itself and no other app is started; a subdomain
        // of the app's site counts as its own.
        assertFalse(client.shouldOverrideUrlLoading(browser, "https://m.webapp.example/jodi"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (String link : new String[]{"https://otherwebapp.example/", "tel:123"}) {
            // True means the app took the link away from the WebView: another site and a non-web
            // scheme such as tel both go to an ACTION_VIEW intent holding the link unchanged.
            assertTrue(client.shouldOverrideUrlLoading(browser, link));
            Intent out = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
    }

    @Test
    public void loadErrorShowsUntilACleanLoadAndTryAgainReloads() {
        launch();
        WebViewClient client = web.getWebViewClient();
        String url = "https://webapp.example/jodi";
        View errorlayout = activity.findViewById(R.id.errorlayout);
        client.onPageStarted(browser, url, null);
        // The error is reported between the start and the finish of one load. The shown text joins
        // the code and the description as "error -2. " followed by the description.
        client.onReceivedError(browser, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(browser, url);
        assertEquals(View.VISIBLE, errorlayout.getVisibility());
        assertEquals("error -2. net::ERR_NAME_NOT_RESOLVED", ((TextView) activity.findViewById(R.id.errortext)).getText().toString());

        ((ViewGroup) errorlayout).getChildAt(1).performClick();
        assertEquals(1, web.getReloadInvocations());
        // A later load with no error in between hides the error layout again.
        client.onPageStarted(browser, url, null);
        client.onPageFinished(browser, url);
        assertEquals(View.GONE, errorlayout.getVisibility());
    }

    @Test
    public void progressMovesTheBarAndMarksTheItemOfThePage() {
        launch();
        ProgressBar progress = activity.findViewById(R.id.progressBar2);
        // Item 1 of the bottom bar loads the Config.NAV2_PATH page.
        bar(1).performClick();
        assertEquals(Config.NAV2_PATH, web.getLastLoadedUrl());
        // At 40 percent the bar shows that value, and the bar item whose page is loading is
        // selected while item 0 is not.
        web.getWebChromeClient().onProgressChanged(browser, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(bar(1).isSelected());
        assertFalse(bar(0).isSelected());
        // At 100 the load is done and the bar is hidden.
        web.getWebChromeClient().onProgressChanged(browser, 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void fileInputOpensTheChooserOncePermittedAndGetsThePick() {
        launch();
        WebChromeClient chrome = web.getWebChromeClient();
        List<Uri[]> picks = new ArrayList<>();
        ValueCallback<Uri[]> page = picks::add;
        String[] asked = {WRITE_EXTERNAL_STORAGE, CAMERA};

        // Without the storage and camera permissions no chooser opens; the activity asks for both
        // first.
        chrome.onShowFileChooser(browser, page, null);
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Clearing started activities makes the later getNextStartedActivity give the chooser
        // rather than anything started earlier.
        shadowOf(activity).clearNextStartedActivities();
        // With both permissions denied, the page's callback gets null, so the file input is
        // released with no pick.
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertNull(picks.get(0));

        shadowOf(activity.getApplication()).grantPermissions(asked);
        Uri file = Uri.parse("content://files/photo.jpg");
        chrome.onShowFileChooser(browser, page, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A picked file comes back as the result's data and reaches the page as an array of one.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picks.get(1));

        chrome.onShowFileChooser(browser, page, null);
        // A cancelled pick with no data gives the page null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(picks.get(2));
    }

    @Test
    public void geolocationIsGrantedOnlyWithThePermission() {
        launch();
        List<Boolean> answers = new ArrayList<>();
        String[] asked = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        // Without the location permissions the prompt isn't answered at once; the activity asks
        // first and answers when the result arrives.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://webapp.example", (origin, allow, retain) -> answers.add(allow));
        assertTrue(answers.isEmpty());
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        // A denied result answers the origin with allow false.
        assertEquals(List.of(false), answers);

        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Once the permissions are granted, the prompt is answered at once with allow true and no
        // new request.
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://webapp.example", (origin, allow, retain) -> answers.add(allow));
        assertEquals(List.of(false, true), answers);
    }
}
