/*
 * Checks three screens while CheckInternet reports no connection. The start screen toasts and
 * still opens home, Listen only toasts, and Update toasts and enables its button again.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnetec.kuranifisnikshqipmelexim.config.CheckInternet;

import org.junit.Test;

/**
 * Runs in a JVM of its own whose hosts file knows no name (pom.xml), so google.com never resolves.
 */
public class OfflineTest extends ScreenTest {

    @Test
    public void startOfflineToastsAndOpensHome() {
        // Confirms the JVM really is offline; otherwise the steps below would take the online
        // path.
        assertFalse(new CheckInternet().isOnline());
        LoadingActivity loading = open(LoadingActivity.class, intent(LoadingActivity.class));
        // Waits the start screen's three seconds.
        idle(3000);
        assertEquals(app.getString(R.string.No_Internet_Message), toast());
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
    }

    @Test
    public void listenOfflineOnlyToasts() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        click(main, R.id.btnDegjo);
        assertEquals(app.getString(R.string.No_Internet_Message), toast());
        assertNull(next(main));
    }

    @Test
    public void updateOfflineToastsAndFreesTheButton() {
        OptionsActivity options = open(OptionsActivity.class, intent(OptionsActivity.class));
        click(options, R.id.btnUpdate);
        // Waits the two seconds the update waits before acting.
        idle(2000);
        assertEquals(app.getString(R.string.No_Internet_Message), toast());
        assertTrue(options.findViewById(R.id.btnUpdate).isEnabled());
    }
}
