/*
 * Immutable value for one stored notification: its row id as text, its content and its read state,
 * plus the intent that reopens MainActivity for it.
 */
package app.matka.one;

import android.content.Context;
import android.content.Intent;

// a stored pushed message
public class DhirNotification {
    public final String id, title, message, url;
    public final boolean read;

    public DhirNotification(String id, String title, String message, String url, boolean read) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.url = url;
        this.read = read;
    }

    // opens MainActivity, which marks it read and opens its link
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("notificationid", id);
        // Only a non-empty url adds the deeplink action and the burl extra; otherwise the intent
        // carries just the id.
        if (url != null && !url.isEmpty()) intent.setAction("deeplink").putExtra("burl", url);
        return intent;
    }
}
