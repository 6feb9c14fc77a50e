/*
 * Configures a WebView for the site and turns its callbacks into app behaviour. setup() enables
 * JavaScript and DOM storage, keeps navigation to allowed domains inside the view and sends other
 * links to an external app. It also forwards page events to one DhirViewListener and drives a
 * ProgressBar. Pending file chooser and geolocation requests are parked in fields until the host
 * forwards onActivityResult and onRequestPermissionsResult here. For this to work, the view must
 * live in MainActivity and its setters must be called before setup().
 */
package app.matka.one;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class DhirView extends WebView {
    // request code of the file chooser
    static final int FILE_CHOOSER = 2;

    /**
     * The listener and the progress bar are used in every page callback without a null check, so
     * both must be set before pages load.
     */
    private DhirViewListener listener;
    private ProgressBar progressbar;
    /**
     * The list is empty by default, so until setAllowedDomains is called no host matches and every
     * link opens outside the view.
     */
    private String[] alloweddomains = {};
    private boolean locationenabled;

    // the page waiting for a file, and whether it waits for the permission answer first
    private ValueCallback<Uri[]> filecallback;
    private boolean filewaiting;
    // the page waiting for the location answer
    private String georigin;
    private GeolocationPermissions.Callback geocallback;

    public interface DhirViewListener {
        void onPageAppeared(String url);

        void onPageProgressed(WebView view, int prog);

        void onError(WebView view, int errcode, String desc, String failurl);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    public DhirView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDhirViewListener(DhirViewListener listener) {
        this.listener = listener;
    }

    public void setProgressbar(ProgressBar progressbar) {
        this.progressbar = progressbar;
    }

    public void setAllowedDomains(String[] alloweddomains) {
        this.alloweddomains = alloweddomains;
    }

    public void setLocationEnabled(boolean locationenabled) {
        this.locationenabled = locationenabled;
    }

    public boolean isLocationEnabled() {
        return locationenabled;
    }

    public void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The flag is read only at this point, so a later setLocationEnabled changes permission
        // answers but not this WebView setting.
        getSettings().setGeolocationEnabled(locationenabled);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the view load an allowed url itself; any other url is
                // offered to another app, and returning true cancels the load here.
                if (isAllowed(Uri.parse(url))) return false;
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the link, it is dropped and the current page stays.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                listener.onPageAppeared(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }

            // called for main frame errors only
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onError(view, errorCode, description, failingUrl);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again for any lower value, so it reappears on
                // every new load.
                progressbar.setProgress(newProgress);
                progressbar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                listener.onPageProgressed(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The origin and callback are kept because the answer may only come after the
                // permission dialog closes.
                georigin = origin;
                geocallback = callback;
                // The system dialog is shown only when location is enabled and fine location is
                // not granted; otherwise the page is answered at once, with a denial when location
                // is disabled.
                if (locationenabled && !hasLocation()) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 1);
                } else answerLocation();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                filecallback = callback;
                // When MainActivity.file_permission() returns false, the chooser is deferred, and
                // filewaiting lets onRequestPermissionsResult later open it or cancel the request.
                filewaiting = !((MainActivity) getContext()).file_permission();
                if (!filewaiting) openChooser();
                // Returning true takes over the request, so filecallback must later receive a
                // value, which sendFile delivers.
                return true;
            }
        });
    }

    // a host that is an allowed domain or one of its subdomains
    private boolean isAllowed(Uri uri) {
        String host = uri.getHost();
        // Urls such as tel: or mailto: have no host, so they always leave the view.
        if (host == null) return false;
        // Lowercasing with the root locale keeps matching independent of the device language, so
        // the allowed entries must be lowercase.
        host = host.toLowerCase(Locale.ROOT);
        for (String domain : alloweddomains) {
            // The leading dot limits matches to whole labels: with domain a.example, host
            // m.a.example matches but ba.example does not.
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

    private boolean hasLocation() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void answerLocation() {
        // Access is allowed only when location is enabled and fine location is granted, and the
        // false retain flag means the origin is asked again next time.
        geocallback.invoke(georigin, locationenabled && hasLocation(), false);
        geocallback = null;
    }

    private void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        ((Activity) getContext()).startActivityForResult(Intent.createChooser(intent, "Choose a file"), FILE_CHOOSER);
    }

    private void sendFile(Uri uri) {
        // A null array tells the page the choice was cancelled, and clearing the field keeps a
        // later result from reusing a spent callback.
        filecallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filecallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other codes, or results that arrive when no page is waiting, are ignored.
        if (requestCode == FILE_CHOOSER && filecallback != null) {
            sendFile(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
        }
    }

    // both the file and the location requests use code 1
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) return;
        if (filewaiting) {
            filewaiting = false;
            // An empty result, as when the request is interrupted, counts as denied; otherwise
            // every permission must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (granted) openChooser();
            else sendFile(null);
        }
        // A pending location request is answered after any code 1 result, because answerLocation
        // checks the permission again itself.
        if (geocallback != null) answerLocation();
    }
}
