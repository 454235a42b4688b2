/*
 * Robolectric tests of four screens that the main screen's menu items open: child tracking,
 * curator, about the class and class teachers. open taps an item on a new MainActivity, checks
 * which activity the resulting intent names, and builds that activity from the same intent so its
 * extras carry over. rows lays a list out until it has children, and texts flattens a view's
 * TextViews into strings so a whole row can be compared at once. The offline test clears the
 * active network after the main screen exists but before the opened screen is built.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.AboutClass;
import solvavio.edus.parents.activities.ChildTracking;
import solvavio.edus.parents.activities.ClassTeachersActivity;
import solvavio.edus.parents.activities.KuratorActivity;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.configurations.UserDatas;

/**
 * Child tracking, curator, about the class and class teachers: the main screen's right menu items
 * third, four, five and eigth.
 */
public class MenuScreensTest extends AppTestCase {

    /** Opens the main screen, taps the menu item and starts the screen it asks for. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        // Built without an intent, so the main screen works from whatever the test's earlier
        // loginAs stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(item).performClick();
        // getNextStartedActivity takes the intent the tap started. Building the screen from that
        // intent, rather than from the class alone, passes its extras on.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lays the list out as a screen would and gives its rows once they are there. */
    private static <L extends ViewGroup> L rows(L list) {
        // Measuring and laying out inside the wait repeats the layout pass on each check, so rows
        // show up once the adapter arrives. The wait ends when at least one child exists.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 4000);
            return list.getChildCount() > 0;
        });
        return list;
    }

    /** The texts of all TextViews under v, in order. */
    private static List<String> texts(View v) {
        // Walks the tree depth first, adding a view before its children, so texts come in screen
        // order. Subclasses of TextView count as well.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void trackingShowsEntriesAndExitsPerDayOrTheOffPanel() {
        loginAs("1", "201", "Алихан");
        ChildTracking tracking = open(R.id.third, ChildTracking.class);
        RecyclerView days = rows((RecyclerView) tracking.findViewById(R.id.recyclerView));
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.have).getVisibility());
        assertEquals(View.GONE, tracking.findViewById(R.id.not).getVisibility());
        assertEquals("Алихан", ((TextView) tracking.findViewById(R.id.child_full_name)).getText().toString());
        // Three day rows are expected.
        assertEquals(3, days.getChildCount());
        // The latest day first, and within a day the latest event first.
        String in = tracking.getString(R.string.coming), out = tracking.getString(R.string.out_coming);
        // Each day gives its date, then one label and one time per event. Here the exit comes
        // before the entry because the latest event is listed first.
        assertEquals(Arrays.asList("2026-12-16", out, "14:30", in, "08:05"), texts(days.getChildAt(0)));

        loginAs("1", "202", "Дана");
        ChildTracking off = open(R.id.third, ChildTracking.class);
        // For the second child, the tracking request body must name "202", and the empty panel
        // "not" shows while "have" is hidden.
        waitFor(() -> server.lastBody("tracking").contains("\"202\"")
                && off.findViewById(R.id.not).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, off.findViewById(R.id.have).getVisibility());

        // An auth failure on the tracking request must end in the slow-connection toast.
        onAuthFailure("tracking", () -> open(R.id.third, ChildTracking.class));
        assertEquals(app.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kuratorShowsTheCuratorsNameAndSubject() {
        loginAs("1", "201", "Алихан");
        KuratorActivity kurator = open(R.id.four, KuratorActivity.class);
        assertEquals("Куратор класса", kurator.getTitle().toString());
        ListView list = rows((ListView) kurator.findViewById(R.id.listView));
        // A single curator row is expected, holding the name and then the subject.
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("Жумабеков Ерлан Маратович", "Математика"), texts(list.getChildAt(0)));
    }

    @Test
    public void aboutClassListsClassmatesWithTheOwnChildUnlocked() {
        loginAs("1", "201", "Алихан");
        AboutClass about = open(R.id.five, AboutClass.class);
        RecyclerView list = rows((RecyclerView) about.findViewById(R.id.recyclerView));
        assertEquals(4, list.getChildCount());
        int opened = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.child_full_name)).getText().toString();
            // getCreatedFromResId tells which drawable resource the lock image was made from.
            int lock = shadowOf(((ImageView) row.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId();
            // Only the logged-in child's row gets the opened lock and a birthday. Every other row
            // gets the closed lock, and the opened counter proves exactly one row matched.
            if (name.equals("Алихан Сапаров")) {
                opened++;
                assertEquals(R.drawable.lock_opened, lock);
                assertEquals("2013-05-14", ((TextView) row.findViewById(R.id.child_birhday)).getText().toString());
            } else {
                assertEquals(R.drawable.lock_closed, lock);
            }
        }
        assertEquals(1, opened);
    }

    @Test
    public void classTeachersListsTheChildsTeachersInTheChosenLanguage() {
        // The language is set before login and before the screen is built, so the title comes out
        // in English. texts(list) gives each teacher's name and then the subject, in list order.
        UserDatas.setLanguage("en");
        loginAs("1", "202", "Дана");
        ClassTeachersActivity teachers = open(R.id.eigth, ClassTeachersActivity.class);
        assertEquals("Class teachers", teachers.getTitle().toString());
        RecyclerView list = rows((RecyclerView) teachers.findViewById(R.id.recyclerView));
        assertEquals(Arrays.asList("Нурланова Сауле Ахметовна", "Primary school", "Абенова Динара Сериковна", "English"),
                texts(list));
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        loginAs("1", "201", "Алихан");
        // The network is cleared only after the main screen exists, so the offline state first
        // shows up in AboutClass, which must show the connection error dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.five).performClick();
        AboutClass about = Robolectric.buildActivity(AboutClass.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.internet_connection_error_title), shadowOf(dialog).getTitle().toString());
    }
}
