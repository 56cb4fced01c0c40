/*
 * Base for the app's Robolectric screen tests, giving each test a known starting state and small
 * helpers to drive screens. setUp makes background tasks run inline, opens TinyDB on the test's
 * application and drops the shared LocalBroadcastManager. Except for OfflineTest subclasses, it
 * refills the served data folder and makes sure the content server is up. Tests then edit served
 * files with write, run an update with download, and open, read, click and follow activities,
 * idling the main looper after each step so posted work has already run.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalnetec.kuranifisnikshqipmelexim.config.GetUpdate;
import com.zalnetec.kuranifisnikshqipmelexim.config.TinyDB;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the stand-in content server, whose data folder each test
 * starts from a fresh copy of the sample data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * Folder the content server answers from; write and the tests change files here to change what
     * the next request gets.
     */
    protected static final Path DATA = Path.of("target/server-data");
    protected final Context app = RuntimeEnvironment.getApplication();
    protected TinyDB tinydb;

    @Before
    public void setUp() throws Exception {
        // Background work runs where it is started, so a test sees its end once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tinydb = new TinyDB(app);
        // One app per test: no receiver of an earlier test's screens is left registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // OfflineTest subclasses get no data copy and no server start.
        if (!(this instanceof OfflineTest)) {
            Files.createDirectories(DATA);
            try (var old = Files.list(DATA)) {
                // Files.delete fails on a non-empty directory, so the folder is expected to hold
                // plain files only.
                for (Path file : old.toList()) Files.delete(file);
            }
            try (var sample = Files.list(Path.of("stubs/server/data"))) {
                // Files.copy without REPLACE_EXISTING throws when the target exists, which is why
                // the folder is emptied first.
                for (Path file : sample.toList()) Files.copy(file, DATA.resolve(file.getFileName()));
            }
            // After the first start in this JVM the call returns at once, but the server reads the
            // folder on every request, so the fresh copy applies to this test.
            Start.contentServer(DATA);
        }
    }

    static void write(String file, String text) throws Exception {
        Files.writeString(DATA.resolve(file), text);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that span.
     */
    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls about 5 s at most (500 × 10 ms) and returns quietly on timeout, so the caller must
        // still assert the condition.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void download() {
        new GetUpdate().UpdateByAuthor(app);
    }

    Intent intent(Class<?> activity, String... extras) {
        Intent intent = new Intent(app, activity);
        // Extras go in as key, value pairs: intent(A.class, "k", "v") puts k = "v"; an odd count
        // throws on the last key.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() runs create, start and resume before the looper is idled.
        T opened = Robolectric.buildActivity(activity, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return opened;
    }

    static Intent next(Activity activity) {
        // Takes the next started Intent off the shadow's queue, so a second call returns the one
        // after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
