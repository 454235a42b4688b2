/*
 * Drives MainActivity through the messages list and the chat with one teacher, against the test
 * API server, logged in as parent 1 with child 201. Each test builds the activity, then uses
 * waitFor until the fragment in R.id.container and its RecyclerView adapter are there, because the
 * lists fill only after a network answer is run on the main looper. find forces a layout and walks
 * the rows with collect, matching a view by its type and by the first text in its subtree. Server
 * call counters and last request bodies show what the screens sent.
 */
package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import solvavio.edus.parents.activities.MainActivity;
import solvavio.edus.parents.classes.Chat;
import solvavio.edus.parents.classes.Message;
import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.fragments.ChatFragment;
import solvavio.edus.parents.fragments.MessageFragment;
import solvavio.edus.parents.services.MessageView;

/** Messages and chat: the teachers to write to, and the chat with one of them. */
public class ChatTest extends AppTestCase {

    /**
     * Parent and child are stored before the build, since setup runs create through resume and the
     * screen reads the stored user then.
     */
    private MainActivity main() {
        loginAs("1", "201", "Алихан");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lays the list out; the views of that class in its rows whose first text is text (pre-order, rows first). */
    private static <T extends View> List<T> find(RecyclerView rv, Class<T> type, String text) {
        // A RecyclerView lays out no rows until it is measured and laid out; the tall exact size
        // lets rows below a phone-sized screen be created too, and only laid-out rows are
        // searched.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        List<T> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) collect(rv.getChildAt(i), type, text, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, String text, List<T> out) {
        // Text null matches any view of the type; otherwise the first TextView in pre-order, which
        // may be the view itself, must equal text exactly. The walk goes on into the children
        // after a match, so a matching parent and a matching child are both added.
        if (type.isInstance(v) && (text == null || text.equals(firstText(v)))) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, text, out);
    }

    private static String firstText(View v) {
        List<TextView> t = new ArrayList<>();
        collect(v, TextView.class, null, t);
        // Null for a subtree without any TextView, which never equals a non-null text in collect.
        return t.isEmpty() ? null : t.get(0).getText().toString();
    }

    private static int colour(View row) {
        // Throws ClassCastException if the row's background is not a ColorDrawable, so the checks
        // below also assert that each teacher row has a plain colour background.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void messagesListTeachersUnreadYellowAndTapOpensChat() {
        MainActivity a = main();
        a.findViewById(R.id.second).performClick();
        // Clicking R.id.second swaps the fragment and asks for the teachers; waiting only for the
        // fragment type would let the test look at a list without an adapter.
        waitFor(() -> shown(a) instanceof MessageFragment && ((RecyclerView) a.findViewById(R.id.message_rv)).getAdapter() != null);
        RecyclerView rv = a.findViewById(R.id.message_rv);
        assertEquals("Сообщения", ((TextView) a.findViewById(R.id.type)).getText().toString());
        // 102 has an unread message nobody opens in the tests; 103 has no messages at all
        View unread = find(rv, View.class, "Касымова Гульнара").get(0), none = find(rv, View.class, "Петрова Ольга").get(0);
        // Only laid-out rows count here, so this also checks that every teacher row fitted in the
        // 8000-pixel layout.
        assertEquals(4, rv.getChildCount());
        assertEquals(a.getResources().getColor(R.color.edus_color_yellow), colour(unread));
        // Colour 0 is fully transparent, so a teacher without messages gets no highlight.
        assertEquals(0, colour(none));

        // A tap on a teacher row replaces the list with ChatFragment for that teacher.
        find(rv, View.class, "Жумабеков Ерлан").get(0).performClick();
        waitFor(() -> shown(a) instanceof ChatFragment);
        View chat = shown(a).getView();
        assertEquals("Жумабеков Ерлан", ((TextView) chat.findViewById(R.id.teacher_full_name)).getText().toString());
        assertEquals("Математика", ((TextView) chat.findViewById(R.id.teacher_predmet)).getText().toString());
    }

    /** Back on the list, a different answer (here: of another child) reaches the screen only with its own adapter. */
    @Test
    public void messagesListShownStaysAsItIsUntilTheNextAnswerIsShown() throws Exception {
        loginAs("1", "201", "Алихан");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Opens the messages list for child 201 and keeps its adapter to compare later.
        c.get().findViewById(R.id.second).performClick();
        waitFor(() -> shown(c.get()) instanceof MessageFragment && ((RecyclerView) c.get().findViewById(R.id.message_rv)).getAdapter() != null);
        RecyclerView rv = c.get().findViewById(R.id.message_rv);
        RecyclerView.Adapter<?> first = rv.getAdapter();
        assertEquals(4, first.getItemCount());

        // Switching to child 202 and then pausing and resuming makes the screen ask for teachers
        // again, seen as a rise in the getTeachers counter.
        UserDatas.setChild("202", "Дана", "", "", "");
        int calls = server.calls("getTeachers");
        c.pause().resume();
        while (server.calls("getTeachers") == calls) Thread.sleep(10);
        // The busy loop above and this sleep never idle the main looper, so the answer may have
        // arrived but was not delivered; the old adapter must still show its 4 rows until waitFor
        // runs the looper and a new adapter is set.
        Thread.sleep(500);
        assertEquals(4, first.getItemCount());
        waitFor(() -> rv.getAdapter() != first);
        assertNotEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void chatShowsHistorySendsDeletesAndGoesBack() throws Exception {
        MainActivity a = main();
        // Opens the chat straight from the activity, with teacher 101 and an avatar address on the
        // test server.
        a.chat("101", "Жумабеков Ерлан", "Математика", server.baseUrl().replace("/api/parents.php", "") + "/avatar/101.png");
        waitFor(() -> shown(a) instanceof ChatFragment && ((RecyclerView) a.findViewById(R.id.history_rv)).getAdapter() != null);
        ChatFragment f = (ChatFragment) shown(a);
        RecyclerView rv = a.findViewById(R.id.history_rv);
        // Each day header appears once, so messages of a day are grouped under one header.
        for (String day : new String[]{"14 December 2026", "15 December 2026", "16 December 2026"})
            assertEquals(1, find(rv, TextView.class, day).size());
        MessageView teachers = find(rv, MessageView.class, "Алихан сегодня отлично решил задачу у доски.").get(0);
        MessageView readOwn = find(rv, MessageView.class, "Спасибо, очень приятно!").get(0);
        MessageView unreadOwn = find(rv, MessageView.class, "Хорошо, дома повторим.").get(0);
        // A teacher's bubble starts at the left edge and has no read status; the parent's own
        // bubble ends at the right edge and shows its status text.
        assertEquals(0, teachers.getChildAt(0).getLeft());
        assertEquals(View.GONE, teachers.getChildAt(1).getVisibility());
        assertEquals(readOwn.getWidth(), readOwn.getChildAt(0).getRight());
        assertEquals("Прочитано", ((TextView) readOwn.getChildAt(1)).getText().toString());
        assertEquals("Не прочитано", ((TextView) unreadOwn.getChildAt(1)).getText().toString());

        EditText box = a.findViewById(R.id.message_text);
        String before = server.lastBody("newMessage");
        // Whitespace-only text must not be sent: after 300 ms the last newMessage body is the same
        // as before, including null if none was ever sent.
        box.setText("   ");
        a.findViewById(R.id.send).performClick();
        Thread.sleep(300);
        assertEquals(before, server.lastBody("newMessage"));

        // nanoTime makes the text unique, so exactly one row matches even though the server keeps
        // messages from earlier tests.
        String text = "Проверка " + System.nanoTime();
        box.setText(text);
        a.findViewById(R.id.send).performClick();
        waitFor(() -> find(rv, MessageView.class, text).size() == 1);
        JSONObject sent = new JSONObject(server.lastBody("newMessage"));
        // The four sent fields are joined into one string so a single assertion shows every wrong
        // value at once.
        assertEquals("1 101 201 " + text, sent.getString("parent_id") + " " + sent.getString("teacher_id") + " " + sent.getString("child_id") + " " + sent.getString("message"));
        assertEquals("", box.getText().toString());
        MessageView mine = find(rv, MessageView.class, text).get(0);
        assertEquals("Не прочитано", ((TextView) mine.getChildAt(1)).getText().toString());
        String id = null;
        // The delete request carries the message id, which is only found in the fragment's
        // messageList.
        for (Message day : f.messageList) for (Chat c : day.getMessage()) if (c.getMessage().equals(text)) id = c.getId();

        // A long click on the parent's own message shows a bar tagged cookiebar in the decor view,
        // with a delete button found by its text.
        mine.performLongClick();
        ViewGroup bar = a.getWindow().getDecorView().findViewWithTag("cookiebar");
        assertNotNull(bar);
        List<Button> buttons = new ArrayList<>();
        collect(bar, Button.class, "Удалить", buttons);
        buttons.get(0).performClick();
        String deleted = "{\"id\":\"" + id + "\"}";
        // The raw body is compared as a string, so the request must hold just the id, as a JSON
        // string.
        waitFor(() -> deleted.equals(server.lastBody("outboxDelete")));
        assertEquals(View.GONE, mine.getVisibility());

        // The header R.id.shapka leads back from the chat to the messages list.
        a.findViewById(R.id.shapka).performClick();
        waitFor(() -> shown(a) instanceof MessageFragment);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void recycledRowHasNoDeleteAndADeleteOnAnAuthFailureGivesUp() {
        MainActivity a = main();
        a.chat("101", "Жумабеков Ерлан", "Математика", server.baseUrl().replace("/api/parents.php", "") + "/avatar/101.png");
        waitFor(() -> shown(a) instanceof ChatFragment && ((RecyclerView) a.findViewById(R.id.history_rv)).getAdapter() != null);
        RecyclerView rv = a.findViewById(R.id.history_rv);
        MessageView unreadOwn = find(rv, MessageView.class, "Хорошо, дома повторим.").get(0);
        MessageView teachers = find(rv, MessageView.class, "Работа написана на 3, нужно повторить § 13.").get(0);
        // Climbs from each bubble to the row whose parent is a RecyclerView, the per-day list
        // inside the history list.
        View own = unreadOwn, other = teachers;
        while (!(own.getParent() instanceof RecyclerView)) own = (View) own.getParent();
        while (!(other.getParent() instanceof RecyclerView)) other = (View) other.getParent();
        RecyclerView day = (RecyclerView) own.getParent();
        RecyclerView.Adapter adapter = day.getAdapter();
        // A fresh holder of view type 0 is put in a FrameLayout so it has a parent, then bound
        // first to the parent's message and then to the teacher's, as recycling would do. Its long
        // click must then show no delete bar.
        RecyclerView.ViewHolder row = adapter.createViewHolder(day, 0);
        new FrameLayout(a).addView(row.itemView);
        adapter.bindViewHolder(row, day.getChildAdapterPosition(own));
        adapter.bindViewHolder(row, day.getChildAdapterPosition(other));
        row.itemView.findViewById(R.id.message_view).performLongClick();
        assertNull(a.getWindow().getDecorView().findViewWithTag("cookiebar"));

        // With outboxDelete answered by 403, the delete goes out once and ends in the
        // slow-connection toast.
        onAuthFailure("outboxDelete", () -> {
            unreadOwn.performLongClick();
            List<Button> buttons = new ArrayList<>();
            collect(a.getWindow().getDecorView().findViewWithTag("cookiebar"), Button.class, "Удалить", buttons);
            buttons.get(0).performClick();
        });
        assertEquals(a.getString(R.string.slow_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatOfflineShowsTheDialog() {
        MainActivity a = main();
        // A null active network makes the app see itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.chat("101", "Жумабеков Ерлан", "Математика", server.baseUrl());
        waitFor(() -> shown(a) instanceof ChatFragment);
        // The chat still opens, and the no-internet dialog is shown over it.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
