/*
 * Holds direct references to the views of the main layout. inflate() builds the layout tree with a
 * CoordinatorLayout root, and the private constructor looks up each child by id once. Callers then
 * use the fields instead of repeated lookups, and getRoot() returns the tree for attaching to a
 * screen.
 */
package app.matka.one.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.matka.one.DhirView;
import app.matka.one.R;

// view binding for activity_main.xml
public final class ActivityMainBinding {
    private final CoordinatorLayout rootView;
    public final View bottomnavspace;
    public final LinearLayoutCompat bottomsheet;
    /**
     * The view with this id must be a DhirView, or the generic lookup fails with a
     * ClassCastException.
     */
    public final DhirView browserview;
    public final Button clearAllNotificationButton;
    public final View menuoverlay;
    public final View notificationDragicon;
    public final TextView notificationErrorView;
    public final View notifoverlay;
    public final RecyclerView notifrecyclerview;
    public final LinearLayout notifsheet;
    public final LinearLayout vmenuContainer;

    private ActivityMainBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        // A field is null when the layout has no view with that id, because findViewById returns
        // null.
        bottomnavspace = rootView.findViewById(R.id.bottomnavspace);
        bottomsheet = rootView.findViewById(R.id.bottomsheet);
        browserview = rootView.findViewById(R.id.browserview);
        clearAllNotificationButton = rootView.findViewById(R.id.clear_all_notification_button);
        menuoverlay = rootView.findViewById(R.id.menuoverlay);
        notificationDragicon = rootView.findViewById(R.id.notification_dragicon);
        notificationErrorView = rootView.findViewById(R.id.notification_error_view);
        notifoverlay = rootView.findViewById(R.id.notifoverlay);
        notifrecyclerview = rootView.findViewById(R.id.notifrecyclerview);
        notifsheet = rootView.findViewById(R.id.notifsheet);
        vmenuContainer = rootView.findViewById(R.id.vmenu_container);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent and attach false returns the layout's own root, which the cast
        // requires to be a CoordinatorLayout; with no parent, the root's layout params from XML
        // are not applied.
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
