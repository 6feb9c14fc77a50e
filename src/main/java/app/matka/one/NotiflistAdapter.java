/*
 * RecyclerView adapter that shows DhirNotification objects as inflated rows with a title and
 * message. Unread rows have a bold title, and tapping a row opens that notification's intent.
 */
package app.matka.one;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NotiflistAdapter extends RecyclerView.Adapter<NotiflistAdapter.Holder> {
    private final Context context;
    /**
     * The list is kept by reference, not copied, so whoever changes it must also notify the
     * adapter.
     */
    private final List<DhirNotification> notificationlist;

    public NotiflistAdapter(Context context, List<DhirNotification> notificationlist) {
        this.context = context;
        this.notificationlist = notificationlist;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets proper layout params, but attach is false because
        // RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.notification_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final DhirNotification notification = notificationlist.get(position);
        holder.title.setText(notification.title);
        holder.message.setText(notification.message);
        // unread rows are bold
        holder.title.setTypeface(null, notification.read ? Typeface.NORMAL : Typeface.BOLD);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts MainActivity with the same intent the system notification uses,
                // carrying the id and, when present, the link.
                context.startActivity(notification.getIntent(context));
            }
        });
    }

    @Override
    public int getItemCount() {
        return notificationlist.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, message;

        Holder(View view) {
            super(view);
            // Both views must exist in notification_row, or binding a row fails on a null view.
            title = view.findViewById(R.id.notification_title);
            message = view.findViewById(R.id.notification_message);
        }
    }
}
