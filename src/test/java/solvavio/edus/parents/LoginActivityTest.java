/*
 * Drives LoginActivity as the launcher shows it: field checks, the network check, a wrong and then
 * a right IIN and password pair, an auth failure, the language switch and the recovery link.
 * Checks run in the order the screen applies them, so each step fixes the previous error before
 * the next one is tested. Results are read from field errors, the latest dialog title, the next
 * started activity, UserDatas and the login request body.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.ChooseChildActivity;
import solvavio.edus.parents.activities.LoginActivity;
import solvavio.edus.parents.configurations.UserDatas;

/** Log in, interface language and forgot password, from the launcher. */
public class LoginActivityTest extends AppTestCase {

    /**
     * Null when no dialog has been shown, so a waitFor on this title keeps polling until one
     * appears.
     */
    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void loginChecksFieldsNetworkAndThePair() throws Exception {
        UserDatas.setToken("push-token-1");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText iin = a.findViewById(R.id.login_iin), pass = a.findViewById(R.id.login_password);
        Button button = a.findViewById(R.id.login_button);

        // An 11-digit IIN is refused; the 12-digit one below passes.
        iin.setText("12345678901");
        pass.setText("parol123");
        button.performClick();
        assertEquals(a.getString(R.string.login_iin_error), String.valueOf(iin.getError()));

        iin.setText("123456789012");
        pass.setText("");
        button.performClick();
        assertEquals(a.getString(R.string.login_password_error), String.valueOf(pass.getError()));
        // A field error shows no dialog, so the fields are checked before the network.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pass.setText("parol123");
        button.performClick();
        assertEquals(a.getString(R.string.internet_connection_error_title), dialogTitle());
        shadowOf(cm).setActiveNetworkInfo(online);

        // A wrong password reaches the server, which rejects the pair: the error dialog appears,
        // nothing starts and the user stays logged out.
        pass.setText("wrong");
        button.performClick();
        String badPair = a.getString(R.string.login_or_password_error_title);
        waitFor(() -> badPair.equals(dialogTitle()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!UserDatas.isLogged());

        pass.setText("parol123");
        button.performClick();
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it polls for.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(ChooseChildActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(UserDatas.isLogged());
        assertEquals("1", UserDatas.getID());
        JSONObject body = new JSONObject(server.lastBody("login"));
        assertEquals("123456789012", body.getString("iin"));
        // The push token stored before the screen opened is sent with the login.
        assertEquals("push-token-1", body.getString("token"));
    }

    @Test
    public void loginOnAnAuthFailureGivesUpWithTheSlowConnectionToast() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.login_iin)).setText("123456789012");
        ((EditText) a.findViewById(R.id.login_password)).setText("parol123");
        // Answered with 403, the login goes out once and ends in the slow-connection toast, not in
        // ChooseChildActivity.
        onAuthFailure("login", () -> a.findViewById(R.id.login_button).performClick());
        assertEquals(a.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(!UserDatas.isLogged());
    }

    @Test
    public void languageChoiceIsStoredAndRestartsTheScreenInThatLanguage() {
        // The button text in Russian is kept to compare with the Kazakh one.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String ru = ((Button) a.findViewById(R.id.login_button)).getText().toString();
        a.findViewById(R.id.kk).performClick();

        assertEquals("kk", UserDatas.getLanguage());
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());

        LoginActivity b = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        // The expected text is read from resources with a Kazakh locale, independently of the
        // app's own language switch.
        Configuration kk = new Configuration(app.getResources().getConfiguration());
        kk.setLocale(new Locale("kk"));
        String expected = app.createConfigurationContext(kk).getString(R.string.login_button);
        assertEquals(expected, ((Button) b.findViewById(R.id.login_button)).getText().toString());
        // The Russian and Kazakh texts must differ, or the check above would pass without any
        // switch.
        assertNotEquals(ru, expected);
        // After the restart the Kazakh radio button is shown as chosen.
        assertTrue(((android.widget.RadioButton) b.findViewById(R.id.kk)).isChecked());
    }

    @Test
    public void forgotPasswordOpensTheRecoveryPageInABrowser() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Forgot password leaves the app: it starts an ACTION_VIEW intent with the recovery page
        // address for a browser.
        a.findViewById(R.id.forgot_password).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://solvavio.edu.kz/parents/recovery", intent.getDataString());
    }
}
