/*
 * The start command's host part (README.md, Start): Robolectric is the app's host here. It starts
 * the stand-in content server of stubs/server in its own process, opens the activity that the
 * manifest marks MAIN/LAUNCHER, lets each delay pass, follows every activity that gets started
 * and prints each screen reached with its texts. It is no test: surefire's includes leave it out.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Starts the content server on 127.0.0.1:443 with the given data folder, once for this JVM,
     * and waits until it answers. It ends with the JVM.
     */
    public static void contentServer(Path data) throws Exception {
        if (System.getProperty("contentServer.data") != null) {
            return;
        }
        Process server = new ProcessBuilder("java", "stubs/server/ContentServer.java", data.toString(), "target/server.p12")
                .redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300; i++) {
            if (!server.isAlive()) {
                throw new IllegalStateException("The content server stopped: see target/content-server.log");
            }
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                System.setProperty("contentServer.data", data.toString());
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("The content server did not answer");
    }

    @Test
    public void start() throws Exception {
        contentServer(Path.of(System.getProperty("data", "stubs/server/data")));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int toasts = 0;
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   (toast) " + ShadowToast.getTextOfLatestToast());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
