package solvavio.edus.parents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

import solvavio.edus.parents.configurations.UserDatas;
import solvavio.edus.parents.configurations.VolleyQueue;

/**
 * Base of the app's tests: one API stand-in (stubs/server) for the sandbox, started before any
 * test touches Config, whose URL_DOMEN setting points at it; logged out, Russian, no token.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer server;
    protected Application app;
    private int requestThreads;

    static {
        server = ApiServer.start(0, withTodayAsMonday(System.getProperty("parents.data", "stubs/server/data.json")));
        System.setProperty("parents.api", server.baseUrl());
    }

    /**
     * A copy of the stand-in's data, beside a copy of its avatar, in which today is a school day of
     * class c1 and child 201 with the timetable, topics and marks of Monday 2026-12-14, so that the
     * diary of today has lessons on whatever day the tests run.
     */
    private static String withTodayAsMonday(String file) {
        try {
            Path in = Paths.get(file), dir = Files.createTempDirectory("parents");
            Files.copy(in.resolveSibling("avatar.png"), dir.resolve("avatar.png"));
            JSONObject d = new JSONObject(new String(Files.readAllBytes(in), StandardCharsets.UTF_8));
            String today = LocalDate.now().toString();
            for (String[] dated : new String[][] {{"topics", "c1"}, {"marks", "201"}}) {
                JSONObject byDate = d.getJSONObject(dated[0]).getJSONObject(dated[1]);
                byDate.put(today, byDate.get("2026-12-14"));
            }
            int day = LocalDate.now().getDayOfWeek().getValue();
            JSONArray week = d.getJSONArray("classes").getJSONObject(0).getJSONArray("week");
            JSONObject days = d.getJSONObject("days");
            for (Iterator<String> lang = days.keys(); lang.hasNext(); ) {
                JSONArray names = days.getJSONArray(lang.next());
                while (names.length() < day) names.put(names.get(0));
            }
            while (week.length() < day) week.put(week.get(0));
            week.put(day - 1, week.get(0));
            Path out = dir.resolve("data.json");
            Files.write(out, d.toString().getBytes(StandardCharsets.UTF_8));
            return out.toString();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        UserDatas.init(app);
        UserDatas.logout();
        UserDatas.setLanguage("ru");
        UserDatas.setToken("");
        VolleyQueue.get(app);
        requestThreads = requestThreads();
    }

    /** The screens a test opened sent their requests on the app's one queue: no new request threads. */
    @After
    public void noNewRequestThreads() {
        assertEquals("request threads", requestThreads, requestThreads());
    }

    private static int requestThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof NetworkDispatcher) n++;
        return n;
    }

    /**
     * Runs start while the stand-in answers the call name with 403, an auth failure, which Volley
     * hands to the request's retry policy: the request must go out once, not again and again.
     */
    protected static void onAuthFailure(String name, Runnable start) {
        int before = server.calls(name);
        server.fail(name, 403);
        try {
            start.run();
            waitFor(() -> server.calls(name) > before);
            long settled = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settled);
            assertEquals(name + " requests", 1, server.calls(name) - before);
        } finally {
            server.fail(name, 0);
        }
    }

    /** Lets the main looper run (network answers, Picasso) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the stand-in's parent and chooses its first child, as the chooser would store them. */
    protected static void loginAs(String parentId, String childId, String childName) {
        UserDatas.setUser(parentId, "", "", "", "parent", "", "", "");
        UserDatas.setChild(childId, childName, "", "", server.baseUrl().replace("/api/parents.php", "") + "/avatar/" + childId + ".png");
    }
}
