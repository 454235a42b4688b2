/*
 * Robolectric tests drive one chosen child's main screen through its bottom navigation tabs,
 * checking which fragment fills the container, the header text and the list rows built from the
 * test server's answers. Each test builds the screen with main, may switch tab with tab, waits for
 * the expected fragment with shown, then lays a list out with row before reading its TextViews
 * with text. Tapping a row opens a dialog or an inner fragment, and tapping shapka goes back to
 * the list. Failure cases make a request fail, answer with an auth failure or clear the active
 * network, then check the toast, dialog or empty list that follows.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.ChooseChildActivity;
import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.fragments.DnevnikFragment;
import solvavio.edus.parents.fragments.KriterialFragment;
import solvavio.edus.parents.fragments.KriterialIntoFragment;
import solvavio.edus.parents.fragments.PredmetsFragment;
import solvavio.edus.parents.fragments.ScheduleFragment;
import solvavio.edus.parents.fragments.TabelMainFragment;
import solvavio.edus.parents.fragments.UchplanFragment;

/** The main screen of a chosen child: diary, report card, criterial marks, subjects, schedule. */
public class MainActivityTest extends AppTestCase {

    /**
     * Calls loginAs with parent id "1" and the given child before building, so whatever it stores
     * is in place when setup() creates, starts and resumes MainActivity.
     */
    private MainActivity main(String childId, String name) {
        loginAs("1", childId, name);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Setting the selected item of the bottom navigation is how the tests switch fragments.
     * Returning the same activity lets calls chain, as in tab(main(...), R.id.marks).
     */
    private static MainActivity tab(MainActivity a, int item) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(item);
        return a;
    }

    /**
     * Waits until the container holds a fragment of exactly the given class; getClass() == type
     * means a subclass does not match. The fragment is looked up again afterwards because the
     * lambda cannot hand its local variable out.
     */
    private static Fragment shown(MainActivity a, Class<?> type) {
        waitFor(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
            return f != null && f.getClass() == type;
        });
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The pos-th row of the list rvId inside root, once its answer is shown and laid out. */
    private static View row(View root, int rvId, int pos) {
        // The adapter may be set only after the server answers, so the wait checks the list, its
        // adapter and an item count above pos. For example, pos 2 needs at least 3 items.
        waitFor(() -> root.findViewById(rvId) != null && ((RecyclerView) root.findViewById(rvId)).getAdapter() != null
                && ((RecyclerView) root.findViewById(rvId)).getAdapter().getItemCount() > pos);
        RecyclerView rv = root.findViewById(rvId);
        // Under Robolectric nothing lays the list out, so without this exact measure and layout
        // pass findViewByPosition finds no child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        // Gives null if the layout pass made no view for that position.
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /**
     * Casts without a check, so id must name a TextView somewhere under v.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window's decor view rather than a fragment's view, so it finds the type
     * TextView wherever the screen puts it.
     */
    private static String header(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.type);
    }

    @Test
    public void diaryOfTodayFirstWithItsLessonDialog() {
        MainActivity a = main("201", "Алихан");
        View root = shown(a, DnevnikFragment.class).getView();
        // The diary must open on the current date, and the request body must carry that same value
        // under "date".
        String today = LocalDate.now().toString();
        assertEquals(today, text(root, R.id.dnevnik_date));
        assertEquals("Дневник", header(a));
        // lastBody stays null until a diary request arrives, so the test waits before reading it.
        waitFor(() -> server.lastBody("dnevnik") != null);
        assertTrue(server.lastBody("dnevnik").contains("\"date\":\"" + today + "\""));
        View lesson = row(root, R.id.recyclerView, 0);
        assertEquals("1", text(lesson, R.id.count));
        assertEquals("Алгебра", text(lesson, R.id.predmet_name));
        assertEquals("Системы линейных уравнений", text(lesson, R.id.predmet_tema));
        assertEquals("5", text(lesson, R.id.mark));
        // Position 2 is the third lesson row, read from the same laid-out list as row 0.
        View english = row(root, R.id.recyclerView, 2);
        assertEquals("Present Perfect: утверждения", text(english, R.id.predmet_tema));
        assertEquals("4", text(english, R.id.mark));

        // Tapping a lesson opens a dialog that loads its details separately; a non-empty homework
        // text shows that answer has arrived.
        lesson.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView homework = dialog.findViewById(R.id.homework);
        waitFor(() -> homework.getText().length() > 0);
        assertEquals("№ 250, 252", homework.getText().toString());
        assertEquals("Системы линейных уравнений", ((TextView) dialog.findViewById(R.id.tema)).getText().toString());
        assertEquals("Алгебра 7, § 13", ((TextView) dialog.findViewById(R.id.literatura)).getText().toString());

        dialog.dismiss();
        // Makes the lesson-info request fail with status 500. The finally block calls fail with 0
        // so that setting does not outlive this test, even when an assertion throws.
        server.fail("dnevnikInfo", 500);
        try {
            english.performClick();
            Dialog failed = ShadowDialog.getLatestDialog();
            // After the failed request the dialog's loading view must be gone and the
            // slow-connection toast must be shown.
            waitFor(() -> failed.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertEquals(a.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
        } finally {
            server.fail("dnevnikInfo", 0);
        }
    }

    @Test
    public void reportCardListsEachSubjectWithSevenMarks() {
        MainActivity a = tab(main("201", "Алихан"), R.id.marks);
        View algebra = row(shown(a, TabelMainFragment.class).getView(), R.id.recyclerView, 0);
        assertEquals("Табель", header(a));
        assertEquals("Алгебра", text(algebra, R.id.predmet_name));
        assertEquals("Жумабеков Ерлан", text(algebra, R.id.teacher_name));
        assertEquals("I", text(algebra, R.id.first_chet));
        assertEquals("Итоговая", text(algebra, R.id.itog_title));
        assertEquals("5", text(algebra, R.id.first_chet_ocenka));
        assertEquals("4", text(algebra, R.id.second_chet_ocenka));
        // The final-mark cell is expected to stay empty for this subject while the quarter marks
        // are filled.
        assertEquals("", text(algebra, R.id.itog));
    }

    @Test
    public void criterialSubjectsOpenTheSorTableAndGoBack() {
        MainActivity a = tab(main("201", "Алихан"), R.id.marks_kriterial);
        assertEquals("Оценки", header(a));
        View subject = row(shown(a, KriterialFragment.class).getView(), R.id.kriterial_predmets_rv, 0);
        assertEquals("Алгебра", text(subject, R.id.teacher_predmet));
        subject.performClick();
        View into = shown(a, KriterialIntoFragment.class).getView();
        View quarter = row(into, R.id.kriterial_into_rv, 0);
        assertEquals("I четверть", text(quarter, R.id.chetvert_number));
        // The nested sor_rv was laid out together with its parent row, so its first view can be
        // read without another layout pass.
        View sor = ((RecyclerView) quarter.findViewById(R.id.sor_rv)).getLayoutManager().findViewByPosition(0);
        assertEquals("СОР 1", text(sor, R.id.sor_name));
        assertEquals("10", text(sor, R.id.sor_max));
        assertEquals("8", text(sor, R.id.sor_mark));
        // each figure stands under its column's title
        ViewGroup titles = (ViewGroup) ((ViewGroup) quarter).getChildAt(1);
        ViewGroup cells = (ViewGroup) sor;
        // Compares columns 1 and 2 of the title row with the same columns of the SOR row; column 0
        // is not checked. A title equal to the sor_col_max string must sit above the sor_max cell,
        // and any other title above sor_mark.
        for (int i = 1; i < 3; i++) {
            String title = ((TextView) titles.getChildAt(i)).getText().toString();
            int id = title.equals(a.getString(R.string.sor_col_max)) ? R.id.sor_max : R.id.sor_mark;
            assertEquals(title, id, cells.getChildAt(i).getId());
        }
        RecyclerView quarters = into.findViewById(R.id.kriterial_into_rv);
        // Binding position 0 again on the existing holder checks that a second bind still sets
        // raschet to the raschet string, a space and the quarter name.
        quarters.getAdapter().bindViewHolder(quarters.getChildViewHolder(quarter), 0);
        assertEquals(a.getString(R.string.raschet) + " I четверть", text(quarter, R.id.raschet));
        // Tapping shapka must bring back the subject list, with its header restored.
        into.findViewById(R.id.shapka).performClick();
        View list = shown(a, KriterialFragment.class).getView();
        assertEquals("Оценки", header(a));
        // Taps the first subject again while the getKriterialMarks request answers with an auth
        // failure, as set up by onAuthFailure.
        onAuthFailure("getKriterialMarks", () -> row(list, R.id.kriterial_predmets_rv, 0).performClick());

        // The answer "empty" comes after the user went on to the diary.
        MainActivity b = tab(main("202", "Дана"), R.id.marks_kriterial);
        // executePendingTransactions puts the criterial fragment in place before the switch to the
        // diary. The toast is then awaited rather than asserted at once, because the answer
        // arrives later.
        b.getSupportFragmentManager().executePendingTransactions();
        tab(b, R.id.dnevnik).getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> a.getString(R.string.kriterial_predmets_empty).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void subjectsWithHoursOpenTheStudyPlanAndGoBack() {
        MainActivity a = tab(main("201", "Алихан"), R.id.predmets);
        View algebra = row(shown(a, PredmetsFragment.class).getView(), R.id.recyclerView, 0);
        assertEquals("Предметы", header(a));
        assertEquals("Алгебра", text(algebra, R.id.teacher_predmet));
        assertEquals("Жумабеков Ерлан", text(algebra, R.id.teacher_full_name));
        // sagat holds the subject's hour count as text.
        assertEquals("3", text(algebra, R.id.sagat));
        algebra.performClick();
        View plan = shown(a, UchplanFragment.class).getView();
        assertEquals("Учебный план", header(a));
        View topic = row(plan, R.id.uch_plan_rv, 0);
        assertEquals("Линейная функция и её график", text(topic, R.id.tema));
        assertEquals("§ 12, № 240-246", text(topic, R.id.dz));
        assertEquals("2", text(topic, R.id.sagat));
        // Tapping shapka on the study plan returns to the subject list, and the header switches
        // back as well.
        plan.findViewById(R.id.shapka).performClick();
        shown(a, PredmetsFragment.class);
        assertEquals("Предметы", header(a));
    }

    @Test
    public void scheduleListsTheWeekByDay() {
        MainActivity a = tab(main("201", "Алихан"), R.id.schedule);
        View root = shown(a, ScheduleFragment.class).getView();
        // Position 4 is read first. row waits until the list has at least 5 items and then lays it
        // out, so the later read of position 0 finds a laid-out list.
        View friday = row(root, R.id.recyclerView, 4);
        assertEquals("Пятница", text(friday, R.id.day_name));
        View monday = row(root, R.id.recyclerView, 0);
        assertEquals("Понедельник", text(monday, R.id.day_name));
        // Each day row holds its own list of lessons, into_schedule_rv, and its first row is
        // lesson 1.
        View first = ((RecyclerView) monday.findViewById(R.id.into_schedule_rv)).getLayoutManager().findViewByPosition(0);
        assertEquals("1", text(first, R.id.number_txt));
        assertEquals("08:00-08:45", text(first, R.id.time_txt));
        assertEquals("Алгебра", text(first, R.id.predmet_name));
        assertEquals("Жумабеков Ерлан", text(first, R.id.teacher_name));
        assertEquals("Расписание", header(a));
    }

    @Test
    public void headerSwitchesChildAndMenuSevenLeaves() {
        MainActivity a = main("201", "Алихан");
        // Tapping left_rl must finish the main screen and start ChooseChildActivity.
        a.findViewById(R.id.left_rl).performClick();
        assertTrue(a.isFinishing());
        assertEquals(ChooseChildActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A fresh activity is built because a is already finishing; tapping the seven item must
        // finish the screen too.
        MainActivity b = main("201", "Алихан");
        b.findViewById(R.id.seven).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void offlineDiaryShowsTheNoInternetDialog() {
        // Clearing the active network before the screen is built makes the diary show the alert
        // dialog, and the diary list never gets an adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = main("201", "Алихан");
        shown(a, DnevnikFragment.class);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter());
    }
}
