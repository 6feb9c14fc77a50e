/*
 * On construction, compares the running package name with a fixed one; on a mismatch it shows a
 * long toast and finishes the given activity.
 */
package app.matka.one.verifier;

import android.app.Activity;
import android.widget.Toast;

public class verify {
    // the package this app is built for
    private static final String PACKAGE = "app.matka.one";

    public verify(Activity activity) {
        if (!PACKAGE.equals(activity.getPackageName())) {
            Toast.makeText(activity, "This copy of the app is not genuine.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }
}
