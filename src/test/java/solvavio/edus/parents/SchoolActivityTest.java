/*
 * Robolectric tests of the schools screen, which ChooseChildActivity's school item opens. The
 * schoolInfo request body must carry the parent id and the language, the list shows one row per
 * school with its fields, and the web button starts a VIEW intent. Without an active network the
 * connection error dialog appears instead.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import solvavio.edus.parents.activities.ChooseChildActivity;
import solvavio.edus.parents.activities.SchoolActivity;

public class SchoolActivityTest extends AppTestCase {

    /**
     * Casts without a check, so id must name a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void menuListsChildrensSchoolsAndWebOpensBrowser() throws Exception {
        loginAs("1", "201", "Алихан");
        ChooseChildActivity chooser = Robolectric.buildActivity(ChooseChildActivity.class).setup().get();
        chooser.findViewById(R.id.school).performClick();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SchoolActivity.class.getName(), started.getComponent().getClassName());

        SchoolActivity a = Robolectric.buildActivity(SchoolActivity.class, started).setup().get();
        assertEquals("Школы", a.getTitle().toString());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The adapter is set only once the answer arrives, so the request body is read only after
        // this wait.
        waitFor(() -> rv.getAdapter() != null);
        JSONObject body = new JSONObject(server.lastBody("schoolInfo"));
        // The body must send the logged-in parent id "1" as "id" and the current language "ru" as
        // "lang".
        assertEquals("1", body.getString("id"));
        assertEquals("ru", body.getString("lang"));
        // An exact measure and layout pass gives the list child views to read; two schools are
        // expected.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        assertEquals(2, rv.getChildCount());
        View first = rv.getChildAt(0);
        assertEquals("Школа-гимназия №1", text(first, R.id.name));
        assertEquals("Астана", text(first, R.id.punkt));
        assertEquals("ул. Бейбитшилик, 20", text(first, R.id.address));
        assertEquals("+7 7172 11-22-33", text(first, R.id.phone));
        assertEquals("school1@example.kz", text(first, R.id.email));
        // Only the end is compared, so any text the row puts before the director's name is
        // allowed.
        assertTrue(text(first, R.id.director).endsWith("Нурланов Бахыт Серикович"));
        assertEquals("Средняя школа №2", text(rv.getChildAt(1), R.id.name));

        // Tapping web must start an ACTION_VIEW intent whose data is that school's site address.
        first.findViewById(R.id.web).performClick();
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://school1.example.kz", browser.getDataString());
    }

    @Test
    public void offlineShowsDialog() {
        loginAs("1", "201", "Алихан");
        // The network is cleared before the screen is built, so the first load already sees no
        // connection. The alert dialog's title must then equal the internet_connection_error_title
        // string.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SchoolActivity a = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        assertEquals(a.getString(R.string.internet_connection_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
