/*
 * Checks the help screens that the login screen opens: how to register, questions, technical
 * support, about the system and about the developer. open builds LoginActivity, clicks a view,
 * checks which activity the click started and builds that activity from the started intent. Most
 * screens then load their text from the test API server, so tests use waitFor on the title or
 * list, and the last request body shows which language and fields were sent. The offline test
 * checks that no text is loaded when there is no network.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.AboutDeveloper;
import solvavio.edus.parents.activities.AboutSystem;
import solvavio.edus.parents.activities.HowToRegister;
import solvavio.edus.parents.activities.LoginActivity;
import solvavio.edus.parents.activities.QuestionActivity;
import solvavio.edus.parents.activities.TechnicalQuestion;
import solvavio.edus.parents.configurations.UserDatas;

/**
 * How to register, questions, technical support, about the system and about the developer: the
 * help screens, each opened by a click on the login screen.
 */
public class HelpScreensTest extends AppTestCase {

    /** Clicks the view of the login screen and builds the activity that the click started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(int viewId, Class<T> expected) {
        // A new login screen is built on each call, so one test can open a help screen from two
        // different views.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(viewId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The cast is unchecked, but the assertion above has already checked the started class.
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitForTitle(Activity a, String title) {
        waitFor(() -> title.equals(text(a, R.id.title)));
    }

    @Test
    public void howToRegisterShowsTheServersText() throws Exception {
        // Two views on the login screen lead to the same screen; the first opening only checks
        // that its click starts HowToRegister.
        open(R.id.to_register, HowToRegister.class);
        HowToRegister a = open(R.id.how_to_register, HowToRegister.class);
        waitForTitle(a, "Как зарегистрироваться");
        assertEquals("1. Обратитесь к классному руководителю.\n2. Получите пароль и войдите по ИИН.", text(a, R.id.desc));
        assertEquals(a.getString(R.string.menu_how_to_register), a.getTitle().toString());
        // The register request carries the stored interface language, ru after the reset in
        // AppTestCase.
        assertEquals("ru", new JSONObject(server.lastBody("register")).getString("lang"));
    }

    @Test
    public void questionsAreListed() {
        open(R.id.faq, QuestionActivity.class);
        QuestionActivity a = open(R.id.questions, QuestionActivity.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Layout is redone on each poll, because the rows exist only after the answer has been
        // delivered and the list laid out again.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 4000);
            return rv.getChildCount() == 3;
        });
        View first = rv.getChildAt(0);
        assertEquals("Я забыл пароль", text(first, R.id.question));
        assertEquals("Пароль выдаёт школа.", text(first, R.id.answer));
        assertEquals("Детей привязывает школа по ИИН родителя.", text(rv.getChildAt(2), R.id.answer));
    }

    @Test
    public void technicalQuestionRefusesEmptyFieldsAndSendsAFilledForm() throws Exception {
        TechnicalQuestion a = open(R.id.support, TechnicalQuestion.class);
        EditText email = a.findViewById(R.id.technical_email), question = a.findViewById(R.id.technical_text);
        // Kept to prove that a refused form sends nothing.
        String before = server.lastBody("technical");
        a.findViewById(R.id.technical_send).performClick();
        // With both fields empty, both get the same error and no request is made.
        assertEquals(a.getString(R.string.help_field_empty), String.valueOf(email.getError()));
        assertEquals(a.getString(R.string.help_field_empty), String.valueOf(question.getError()));
        question.setText("Не приходят уведомления");
        a.findViewById(R.id.technical_send).performClick();
        assertEquals(a.getString(R.string.help_field_empty), String.valueOf(email.getError()));
        // assertSame checks the very same object, so a new technical request with equal text would
        // still fail here.
        assertSame(before, server.lastBody("technical"));

        email.setText("parent@example.kz");
        a.findViewById(R.id.technical_send).performClick();
        // Success is seen as a dialog with the sent title, which appears only after the server
        // answers.
        String sent = a.getString(R.string.help_sent_title);
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && sent.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        JSONObject body = new JSONObject(server.lastBody("technical"));
        // The id is "0" because no user is logged in.
        assertEquals("0", body.getString("id"));
        assertEquals("parent@example.kz", body.getString("email"));
        assertEquals("Не приходят уведомления", body.getString("text"));
        assertEquals("ru", body.getString("lang"));
        // Both fields are emptied after a sent form.
        assertEquals("", email.getText().toString());
        assertEquals("", question.getText().toString());
    }

    @Test
    public void aboutSystemShowsTheServersTitleAndText() {
        open(R.id.to_about_system, AboutSystem.class);
        AboutSystem a = open(R.id.info, AboutSystem.class);
        waitForTitle(a, "Электронный дневник");
        assertEquals("Приложение показывает родителям оценки, расписание, табель и сообщения учителей.", text(a, R.id.desc));

        // A new AboutSystem screen is built while about fails with 403; the request goes out once
        // and the slow-connection toast follows.
        onAuthFailure("about", () -> Robolectric.buildActivity(AboutSystem.class).setup());
        assertEquals(a.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutDeveloperShowsTheDevelopersTextInTheChosenLanguage() throws Exception {
        // The language is set before the screen is built, and both the title and the request use
        // it.
        UserDatas.setLanguage("en");
        AboutDeveloper a = open(R.id.developer, AboutDeveloper.class);
        waitForTitle(a, "Developer");
        assertEquals("Solvavio. Mail: dev@solvavio.example", text(a, R.id.desc));
        JSONObject body = new JSONObject(server.lastBody("about"));
        // The about request with type developer gives the developer's text.
        assertEquals("developer", body.getString("type"));
        assertEquals("en", body.getString("lang"));
    }

    @Test
    public void offlineHelpScreensShowTheInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the no-internet dialog and never loads its text,
        // so the title stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        HowToRegister a = open(R.id.to_register, HowToRegister.class);
        assertEquals(a.getString(R.string.internet_connection_error_title),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("", text(a, R.id.title));
    }
}
