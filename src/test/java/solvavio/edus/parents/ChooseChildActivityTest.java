/*
 * Drives ChooseChildActivity, the screen shown after login, against the test API server: parent
 * details and avatar, the children list, announcements, logout and language. open stores parent 1
 * with child 201 and full parent details, then builds the screen, which loads children and
 * announcements over the network, so tests wait with waitFor before reading views. Row contents
 * are checked after a forced layout, because a RecyclerView has no child views until laid out.
 * Auth failures use onAuthFailure to check that each request goes out once and ends in the
 * slow-connection toast.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.ChooseChildActivity;
import solvavio.edus.parents.activities.LoginActivity;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.configurations.UserDatas;

public class ChooseChildActivityTest extends AppTestCase {

    /** The stand-in's parent 1 as login stores her, then the chooser as the app starts it. */
    private ChooseChildActivity open() {
        loginAs("1", "201", "Алихан");
        // setUser overwrites the bare user from loginAs with name, birth date, IIN and email,
        // while the child chosen by loginAs stays stored.
        UserDatas.setUser("1", "Айгуль", "Сапарова", "Ериковна", "parent", "1984-03-21", "123456789012", "aigul.saparova@example.kz");
        return Robolectric.buildActivity(ChooseChildActivity.class).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsParentAndChildrenAndTapChoosesChild() {
        ChooseChildActivity a = open();
        assertEquals("Айгуль Сапарова", text(a, R.id.parent_full_name));
        ImageView icon = a.findViewById(R.id.parent_icon);
        // The drawable's class is checked by simple name, so the wait ends only once Picasso has
        // set its own drawable, not an earlier or placeholder one.
        waitFor(() -> icon.getDrawable() != null && icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        RecyclerView rv = a.findViewById(R.id.child_rv);
        waitFor(() -> rv.getAdapter() != null);
        // Measuring and laying out the list creates its rows; 4000 pixels leave room for both
        // children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        assertEquals(2, rv.getChildCount());
        View first = rv.getChildAt(0), second = rv.getChildAt(1);
        assertEquals("Алихан Сапаров", text(first, R.id.child_full_name));
        assertEquals("город Астана, Астана, Школа-гимназия №1", text(first, R.id.child_school_full_name));
        assertEquals("7«А»", text(first, R.id.class_and_group));
        // The row with pupil login and password is shown only when the server sends them; the
        // second child has none, so it is GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.child_dostup_row).getVisibility());
        assertEquals("alikhan201", text(first, R.id.child_dosput_login));
        assertEquals("pupil201", text(first, R.id.child_dosput_pass));
        assertEquals("Дана Сапарова", text(second, R.id.child_full_name));
        assertEquals("3«Б»", text(second, R.id.class_and_group));
        assertEquals(View.GONE, second.findViewById(R.id.child_dostup_row).getVisibility());

        // Tapping a child stores its id and starts MainActivity with it.
        second.performClick();
        assertEquals("202", UserDatas.getChildId());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void announcementsStepWithDots() {
        ChooseChildActivity a = open();
        View panel = a.findViewById(R.id.announcement_panel);
        // The panel turns visible only once the announcements have arrived.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        View next = a.findViewById(R.id.next_announcement), prev = a.findViewById(R.id.prev_announcement);
        assertEquals("Родительское собрание", text(a, R.id.announcement_title));
        assertEquals("Общешкольное собрание пройдёт 19 декабря в 18:00 в актовом зале.", text(a, R.id.announcement_text));
        // One dot per announcement, so two dots mean two announcements.
        assertEquals(2, ((android.view.ViewGroup) a.findViewById(R.id.announcement_dots)).getChildCount());
        assertEquals(View.VISIBLE, next.getVisibility());
        // On the first announcement there is no previous one, so prev is INVISIBLE; after stepping
        // forward to the last, next becomes INVISIBLE.
        assertEquals(View.INVISIBLE, prev.getVisibility());

        next.performClick();
        assertEquals("Зимние каникулы", text(a, R.id.announcement_title));
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        prev.performClick();
        assertEquals("Родительское собрание", text(a, R.id.announcement_title));
    }

    @Test
    public void logoutAsksThenTellsServerAndClears() throws Exception {
        // The token set here must reach the logout request unchanged.
        UserDatas.setToken("tok-chooser");
        ChooseChildActivity a = open();
        a.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.logout_body), shadowOf(dialog).getMessage().toString());
        // The positive button is labelled "no": pressing it only closes the dialog and the parent
        // stays logged in.
        assertEquals(a.getString(R.string.no), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(UserDatas.isLogged());

        a.findViewById(R.id.logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is labelled "yes" and confirms the logout.
        assertEquals(a.getString(R.string.yes), confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !UserDatas.isLogged());
        // The logout request carries the parent id and the stored token; afterwards the child id
        // is reset to "0" and the login screen starts.
        JSONObject body = new JSONObject(server.lastBody("logout"));
        assertEquals("1", body.getString("id"));
        assertEquals("tok-chooser", body.getString("token"));
        assertEquals("0", UserDatas.getChildId());
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void childrenAndLogoutOnAnAuthFailureGiveUpWithTheSlowConnectionToast() {
        // A one-element array lets the lambda hand back the built activity.
        ChooseChildActivity[] a = new ChooseChildActivity[1];
        onAuthFailure("childs", () -> a[0] = open());
        assertEquals(app.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
        // With childs failing, no adapter is ever set on the children list.
        assertEquals(null, ((RecyclerView) a[0].findViewById(R.id.child_rv)).getAdapter());

        // Clearing the toasts makes the next check see only a toast from the failed logout.
        ShadowToast.reset();
        onAuthFailure("logout", () -> {
            a[0].findViewById(R.id.logout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        });
        assertEquals(app.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
        // A failed logout leaves the parent logged in and the screen open.
        assertTrue(UserDatas.isLogged());
        assertFalse(a[0].isFinishing());
    }

    @Test
    public void languageChoiceIsKeptAndRestartsScreen() {
        ChooseChildActivity a = open();
        // Choosing Kazakh stores the language and finishes the screen to restart it.
        a.findViewById(R.id.kk).performClick();
        assertEquals("kk", UserDatas.getLanguage());
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseChildActivity.class.getName(), restart.getComponent().getClassName());

        // Rebuilding from the restart intent shows the screen in Kazakh, both in local resources
        // and in the announcements the server sends for that language.
        ChooseChildActivity again = Robolectric.buildActivity(ChooseChildActivity.class, restart).setup().get();
        assertEquals("Мектептер", again.getString(R.string.chooser_schools));
        waitFor(() -> text(again, R.id.announcement_title).equals("Ата-аналар жиналысы"));
        assertFalse(again.isFinishing());
    }
}
