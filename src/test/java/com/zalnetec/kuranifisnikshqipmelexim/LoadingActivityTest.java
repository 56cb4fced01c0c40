/*
 * Robolectric tests for the start screen's flows. On first start it downloads every author; on a
 * later start it only refreshes the roster. It also covers a failed download with Try again, and
 * an unchanged version with Continue. Writing or deleting files under DATA changes what the
 * fetches return, as each test shows.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;

import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class LoadingActivityTest extends ScreenTest {

    /**
     * Nothing opens by 2900 ms and the screen acts after 100 ms more, so the start screen waits
     * three seconds before moving on.
     */
    LoadingActivity start() {
        LoadingActivity loading = open(LoadingActivity.class, intent(LoadingActivity.class));
        idle(2900);
        assertNull(next(loading));
        idle(100);
        return loading;
    }

    @Test
    public void firstStartDownloadsEveryAuthorAndOpensHome() {
        LoadingActivity loading = start();
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
        // The roster keeps the server's order.
        assertEquals(List.of("Sherif Ahmeti", "Hasan Nahi", "Feti Mehdiu"), tinydb.getListString(Constants.listOfAuthorsKey));
        // Each author's entries are stored under the author's name with "key" appended.
        assertEquals(3, tinydb.getListString("Feti Mehdiukey").size());
        assertTrue(tinydb.getListString("Hasan Nahikey").get(1).startsWith("Sureja 2: En-Nas###Teksti shembull"));
        // The server's version "2.0" is stored only after a full download.
        assertEquals("2.0", tinydb.getString("DatabaseVersionKey"));
        assertFalse(tinydb.getBoolean(Constants.isFirstTimeKey, true));
    }

    @Test
    public void laterStartRefreshesAuthorsWithoutDownload() throws Exception {
        tinydb.putBoolean(Constants.isFirstTimeKey, false);
        // A one-line authors file makes a roster of just that name.
        write("authors.txt", "Hasan Nahi\n");
        LoadingActivity loading = start();
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
        assertEquals(List.of("Hasan Nahi"), tinydb.getListString(Constants.listOfAuthorsKey));
        // A later start fetches no entries, so the per-author key stays empty.
        assertTrue(tinydb.getListString("Hasan Nahikey").isEmpty());
    }

    @Test
    public void failedDownloadOffersTryAgainWhichGoesOnOnceTheServerIsBack() throws Exception {
        // Keeps the file's text so it can be restored for the Try again step.
        String rows = Files.readString(DATA.resolve("Hasan Nahi.txt"));
        Files.delete(DATA.resolve("Hasan Nahi.txt"));
        LoadingActivity loading = start();
        assertNull(next(loading));
        assertEquals(app.getString(R.string.UnknownError), text(loading, R.id.tvLoadingText));
        assertEquals(View.VISIBLE, loading.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals(app.getString(R.string.TryAgain), text(loading, R.id.btnTryAgain));
        // On failure no version is stored, so the next start downloads again.
        assertEquals("", tinydb.getString("DatabaseVersionKey"));

        write("Hasan Nahi.txt", rows);
        // Try again reruns the download, which now succeeds and opens home.
        click(loading, R.id.btnTryAgain);
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
        assertEquals(3, tinydb.getListString("Hasan Nahikey").size());
    }

    @Test
    public void sameVersionShowsContinueWhichLeadsOn() {
        // A stored version equal to the server's skips the download and waits on Continue.
        tinydb.putString("DatabaseVersionKey", "2.0");
        LoadingActivity loading = start();
        assertNull(next(loading));
        assertEquals(app.getString(R.string.You_have_latest_version), text(loading, R.id.tvLoadingText));
        assertEquals(app.getString(R.string.Continue), text(loading, R.id.btnTryAgain));
        click(loading, R.id.btnTryAgain);
        assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
        // Continue also clears the first-time flag.
        assertFalse(tinydb.getBoolean(Constants.isFirstTimeKey, true));
    }
}
