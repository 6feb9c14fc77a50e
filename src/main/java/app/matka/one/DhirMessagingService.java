/*
 * Handles each Firebase Cloud Messaging data message in three steps. It first saves the title,
 * message and url as an unread row in the local database. It then shows a system notification
 * whose tap runs the stored notification's own intent. Finally it sends NOTIF_BROADCAST_ACTION.
 */
package app.matka.one;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

// stores each pushed message, posts it and tells MainActivity
public class DhirMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        DhirNotification notification = new AppDataBaseAdapter(this).open()
                .insertNotification(data.get("title"), data.get("message"), data.get("url"));
        // The row id is used as both the notification id and the pending intent request code, so
        // each message gets its own entry and intent instead of overwriting an earlier one under
        // FLAG_UPDATE_CURRENT.
        int id = Integer.parseInt(notification.id);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, notification.getIntent(this),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // On Android 8 and later, the notification appears only if a channel with this id exists.
        manager.notify(id, new NotificationCompat.Builder(this, "promo_notices")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(notification.title)
                .setContentText(notification.message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());

        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(new Intent(Constants.NOTIF_BROADCAST_ACTION).setPackage(getPackageName()));
    }
}
