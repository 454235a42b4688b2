/*
 * Robolectric tests of push handling. push starts MyFirebaseMessagingService with the data-message
 * fields as intent extras, checks the notification it posts and the local "notification"
 * broadcast, and returns the intent that tapping the notification would send. The tests build
 * MainActivity from that intent, or hand it to an already open screen, and check which child and
 * fragment appear. The second test runs the token refresh service and checks that the stored token
 * travels in the login request body.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import solvavio.edus.parents.activities.LoginActivity;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.fragments.DnevnikFragment;
import solvavio.edus.parents.fragments.MessageFragment;
import solvavio.edus.parents.services.FirebaseIDService;
import solvavio.edus.parents.services.MyFirebaseMessagingService;

/** Push message and push token: a push message as the push service delivers it, and the token. */
public class PushTest extends AppTestCase {

    /**
     * Plays the push server: starts the service with the data message as extras for child 202,
     * checks the notification and the local broadcast, and returns the intent its tap sends.
     */
    private Intent push(String type, String date) {
        // The receiver collects every intent broadcast locally with action "notification", and the
        // test waits for exactly one per push.
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("notification"));
        // Every push names child 202 and a title and body built from its type, so the
        // notification's title and text can be checked against the type.
        Intent data = new Intent(app, MyFirebaseMessagingService.class).putExtra("type", type)
                .putExtra("child", "202").putExtra("name", "Дана").putExtra("surname", "Сапарова")
                .putExtra("lastname", "Сериковна").putExtra("avatar", server.baseUrl())
                .putExtra("title", "Edus " + type).putExtra("body", "Текст " + type);
        // Only some pushes carry a date. The mark push passes one so that the diary opens on that
        // day.
        if (date != null) data.putExtra("date", date);
        // The service is started with the data-message intent, using start flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, data).create().startCommand(0, 1);
        waitFor(() -> broadcasts.size() == 1);
        // Reads the notification posted with id 0 and checks its channel, title and text.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("my_package_channel_1", n.getChannelId());
        assertEquals("Edus " + type, shadowOf(n).getContentTitle().toString());
        assertEquals("Текст " + type, shadowOf(n).getContentText().toString());
        // getSavedIntent gives the intent wrapped in the notification's content PendingIntent,
        // which is what a tap would deliver.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String childShown(MainActivity a) {
        return ((TextView) a.findViewById(R.id.child_full_name)).getText().toString();
    }

    @Test
    public void pushOpensMessagesOrTheDiaryOfThatDate() {
        loginAs("1", "201", "Алихан");
        // A message push for child 202, arriving while child 201 is logged in, must switch the
        // stored child to 202 and open MessageFragment.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, push("message", null)).setup().get();
        assertEquals("202", UserDatas.getChildId());
        assertEquals("Дана", childShown(a));
        waitFor(() -> shown(a) instanceof MessageFragment);

        // A later push's tap carries its own extras, also to a main screen already open.
        loginAs("1", "201", "Алихан");
        ActivityController<MainActivity> open = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shown(open.get()) instanceof DnevnikFragment);
        assertEquals("Алихан", childShown(open.get()));
        Intent tap = push("mark", "2026-12-15");
        // The tap intent's flags must be exactly SINGLE_TOP | CLEAR_TOP, so an open main screen
        // receives it through newIntent instead of a new instance.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
        // On the new intent the open screen finishes and starts another main screen. That screen
        // must show the pushed child and the diary on the pushed date.
        open.newIntent(tap);
        assertTrue(open.get().isFinishing());
        MainActivity b = Robolectric.buildActivity(MainActivity.class, shadowOf(open.get()).getNextStartedActivity()).setup().get();
        assertEquals("202", UserDatas.getChildId());
        assertEquals("Дана", childShown(b));
        waitFor(() -> shown(b) instanceof DnevnikFragment);
        assertEquals("2026-12-15", ((TextView) b.findViewById(R.id.dnevnik_date)).getText().toString());
    }

    @Test
    public void refreshedTokenIsStoredAndSentWithLogin() throws Exception {
        // Starts the token service with the instance-id event action. The token that
        // FirebaseInstanceId then reports must equal the one stored in UserDatas.
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, UserDatas.getToken());

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) l.findViewById(R.id.login_iin)).setText("123456789012");
        ((EditText) l.findViewById(R.id.login_password)).setText("parol123");
        l.findViewById(R.id.login_button).performClick();
        // Waits until a login request body contains the token, then parses the body as JSON to
        // check that the token sits in the "token" field.
        waitFor(() -> server.lastBody("login") != null && server.lastBody("login").contains(token));
        assertEquals(token, new JSONObject(server.lastBody("login")).getString("token"));
    }
}
