/*
 * Robolectric tests of the parent profile screen, which ChooseChildActivity's my_profile item
 * opens and the myProfile request fills. The first test checks every field, some of which join a
 * string-resource prefix, a space and the server value. The second covers a parent id the server
 * holds no profile for, and an auth failure.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.ChooseChildActivity;
import solvavio.edus.parents.activities.MyProfileActivity;

public class MyProfileActivityTest extends AppTestCase {

    /**
     * Casts without a check, so id must name a TextView in the activity's layout.
     */
    private static String text(MyProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensProfileFromServer() {
        loginAs("1", "201", "Алихан");
        ChooseChildActivity chooser = Robolectric.buildActivity(ChooseChildActivity.class).setup().get();
        chooser.findViewById(R.id.my_profile).performClick();
        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), started.getComponent().getClassName());

        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class, started).setup().get();
        // A non-empty full_name shows that the profile answer has been applied.
        waitFor(() -> text(a, R.id.full_name).length() > 0);
        assertEquals("Сапарова", text(a, R.id.full_name));
        assertEquals("Айгуль Ериковна", text(a, R.id.name_lastname));
        assertEquals(a.getString(R.string.iin) + " 123456789012", text(a, R.id.iin));
        assertEquals("Астана, ул. Кенесары, 12, кв. 45", text(a, R.id.homeaddress));
        assertEquals("+7 701 555 12 45", text(a, R.id.mobile));
        assertEquals("ТОО «Дала Инжиниринг»", text(a, R.id.work));
        assertEquals("aigul.saparova@example.kz", text(a, R.id.email));
        assertEquals(a.getString(R.string.last_visit) + " 2026-12-13 19:42", text(a, R.id.last_visit));
        assertEquals(a.getString(R.string.my_profile), a.getTitle().toString());
    }

    @Test
    public void profileTheServerDoesNotHoldOrAnAuthFailure() {
        // For parent id "9" the profile view still becomes visible, but full_name stays empty.
        loginAs("9", "201", "Алихан");
        MyProfileActivity unknown = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        waitFor(() -> unknown.findViewById(R.id.profile).getVisibility() == View.VISIBLE);
        assertEquals("", text(unknown, R.id.full_name));

        loginAs("1", "201", "Алихан");
        // A one-element array lets the lambda hand the built activity out, since a lambda can only
        // capture effectively final locals.
        MyProfileActivity[] a = new MyProfileActivity[1];
        onAuthFailure("myProfile", () -> a[0] = Robolectric.buildActivity(MyProfileActivity.class).setup().get());
        assertEquals(a[0].getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
        // After the auth failure the toast is shown and the profile view stays gone.
        assertEquals(View.GONE, a[0].findViewById(R.id.profile).getVisibility());
    }
}
