/*
 * Turns each incoming Firebase message into one system notification that opens MainActivity, then
 * sends an in-process "notification" broadcast. Title, body and type come from the data payload,
 * and type "message" or "mark" also copies sender details into the launch intent. On Android O and
 * later the notification is built on a high-importance channel created on first use; older
 * versions use a builder with no channel at high priority. Every notification uses id 0 and
 * pending-intent request code 0, so each new one replaces the last.
 */
package solvavio.edus.parents.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import solvavio.edus.parents.activities.MainActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Looked up on the first message and reused for later ones.
     */
    private NotificationManager notifManager;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; fields sent in a notification payload are not used for
        // the title or body here.
        Map<String, String> data = remoteMessage.getData();
        NotificationCompat.Builder notification;
        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            final String NOTIFICATION_CHANNEL_ID = "my_package_channel_1";
            // Returns null until the channel exists, so the channel is created once; Android
            // ignores later changes to an existing channel's importance or vibration, so changing
            // these settings takes a new channel id.
            NotificationChannel notificationChannel = notifManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_package_channel", importance);
                notificationChannel.setDescription("my_package_first_channel");
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationChannel.setShowBadge(true);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent intent = new Intent(this,MainActivity.class);
            // The payload must include type, since a missing one makes length() throw; an empty
            // type skips the switch and the intent carries no extras.
            if (data.get("type").length() > 0) {
                // Types other than "message" and "mark" add no extras. Each key read in a case
                // must be present, because toString is called on its value.
                switch (data.get("type")) {
                    case "message":
                        intent.putExtra("type", "message");
                        intent.putExtra("child", data.get("child").toString());
                        intent.putExtra("name", data.get("name").toString());
                        intent.putExtra("surname", data.get("surname").toString());
                        intent.putExtra("lastname", data.get("lastname").toString());
                        intent.putExtra("avatar", data.get("avatar").toString());
                        break;
                    // A "mark" opens the activity with type "dnevnik", here and in the branch below.
                    case "mark":
                        intent.putExtra("child", data.get("child").toString());
                        intent.putExtra("name", data.get("name").toString());
                        intent.putExtra("surname", data.get("surname").toString());
                        intent.putExtra("lastname", data.get("lastname").toString());
                        intent.putExtra("avatar", data.get("avatar").toString());
                        intent.putExtra("date", data.get("date").toString());
                        intent.putExtra("type", "dnevnik");
                        break;
                }
            }
            // With both flags, a MainActivity already in the task is brought forward and the
            // activities above it are cleared; if it is on top, it gets the intent through
            // onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one
            // PendingIntent, whose extras are replaced by those of the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification
                    .setContentTitle(data.get("title"))
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(data.get("body"))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setNumber(1)
                    .setContentIntent(pendingIntent)
                    .setTicker("a")
                    .setSound(alarmSound)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        } else {
            // Before O there are no channels, so the builder takes no channel id, and the priority
            // set below controls how the notification is shown.
            notification = new NotificationCompat.Builder(this);
            Intent intent = new Intent(this,MainActivity.class);
            if (data.get("type").length() > 0) {
                switch (data.get("type")) {
                    case "message":
                        intent.putExtra("type", "message");
                        intent.putExtra("child", data.get("child").toString());
                        intent.putExtra("name", data.get("name").toString());
                        intent.putExtra("surname", data.get("surname").toString());
                        intent.putExtra("lastname", data.get("lastname").toString());
                        intent.putExtra("avatar", data.get("avatar").toString());
                        break;
                    case "mark":
                        intent.putExtra("child", data.get("child").toString());
                        intent.putExtra("name", data.get("name").toString());
                        intent.putExtra("surname", data.get("surname").toString());
                        intent.putExtra("lastname", data.get("lastname").toString());
                        intent.putExtra("avatar", data.get("avatar").toString());
                        intent.putExtra("date", data.get("date").toString());
                        intent.putExtra("type", "dnevnik");
                        break;
                }
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification
                    .setContentTitle(data.get("title"))
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(data.get("body"))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true) //убирает иконку из статус бара по нажатию
                    .setContentIntent(pendingIntent)
                    .setTicker("a")
                    .setNumber(1)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setPriority(Notification.PRIORITY_HIGH);
        }

        Notification not = notification.build();
        notifManager.notify(0, not);
        // The broadcast is sent after the notification is posted, for every received message
        // whatever its type.
        broadcastIntent();
    }
    /**
     * Sends a local broadcast with action "notification" and a fixed message extra; only receivers
     * registered through LocalBroadcastManager in this app's process get it.
     */
    public void broadcastIntent() {
        Intent intent = new Intent();
        intent.setAction("notification");
        intent.putExtra("message", "notification !!!!");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
    }
}
