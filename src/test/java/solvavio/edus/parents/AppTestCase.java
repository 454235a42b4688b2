package solvavio.edus.parents;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ApiServer;

import solvavio.edus.parents.configurations.UserDatas;

/**
 * Base of the app's tests: one API stand-in (stubs/server) for the sandbox, started before any
 * test touches Config, whose URL_DOMEN setting points at it; logged out, Russian, no token.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer server;
    protected Application app;

    static {
        server = ApiServer.start(0, System.getProperty("parents.data", "stubs/server/data.json"));
        System.setProperty("parents.api", server.baseUrl());
    }

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        UserDatas.init(app);
        UserDatas.logout();
        UserDatas.setLanguage("ru");
        UserDatas.setToken("");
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
