/*
 * Checks the config classes against the served sample data: TinyDB storage, the connectivity
 * check, the version comparison, the full update and the author list. Each test starts from the
 * data copy that ScreenTest.setUp makes. Some tests rewrite versions.txt or delete a served file
 * to force a different answer or a failed fetch. The update tests call isNewVersion first because
 * the update only promotes a version that that call has stored.
 */
package com.zalnetec.kuranifisnikshqipmelexim.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnetec.kuranifisnikshqipmelexim.ScreenTest;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ConfigTest extends ScreenTest {

    @Test
    public void tinyDbKeepsValuesAndListsForANewInstance() {
        // The values hold "###", which separates the fields of stored rows, plus a newline,
        // quotes, brackets and an empty string, so the list must come back whole.
        ArrayList<String> list = new ArrayList<>(List.of("a###b\nc", "\"[x]\", y", ""));
        tinydb.putListString("list", list);
        tinydb.putString("text", "milk");
        tinydb.putFloat("size", 17.5f);
        tinydb.putLong("position", 9000L);
        tinydb.putBoolean("first", false);
        // A second instance has to read from storage rather than from the first one's fields.
        TinyDB again = new TinyDB(app);
        assertEquals(list, again.getListString("list"));
        assertEquals("milk", again.getString("text"));
        assertEquals(17.5f, again.getFloat("size", 0), 0);
        assertEquals(9000L, again.getLong("position", 0));
        assertFalse(again.getBoolean("first", true));
        // Missing keys give "" and an empty list, not null.
        assertEquals("", again.getString("never"));
        assertTrue(again.getListString("never").isEmpty());
    }

    @Test
    public void internetIsThereWhenGoogleResolves() throws Exception {
        assertTrue(new CheckInternet().isOnline());
        // A lookup that never ends counts as offline, and the caller is not held for it.
        ShadowPausedAsyncTask.overrideExecutor(lookup -> {});
        assertFalse(CompletableFuture.supplyAsync(new CheckInternet()::isOnline).get(5, TimeUnit.SECONDS));
    }

    @Test
    public void versionIsNewUntilTheStoredOneEqualsTheServedOne() throws Exception {
        // Nothing is stored under databaseVersionKey yet, so the served 2.0 counts as new; the
        // call stores it under the temp key together with the Info text.
        assertTrue(new CheckVersion().isNewVersion(app));
        assertEquals("2.0", tinydb.getString(Constants.databasetempVersionKey));
        assertEquals("Kurani Fisnik në shqip, me lexim dhe dëgjim.\nTë dhënat vijnë nga serveri shembull.",
                tinydb.getString(Constants.infoTextKey));
        tinydb.putString(Constants.databaseVersionKey, "2.0");
        assertFalse(new CheckVersion().isNewVersion(app));

        // Tab-separated appname, version and Info; this app's row now says 2.1 against the stored
        // 2.0, and its Info "y" replaces the stored text.
        Files.writeString(DATA.resolve("versions.txt"), "Hadithe Shqip\t3.4\tx\nKurani Shqip Me Lexim\t2.1\ty\n");
        assertTrue(new CheckVersion().isNewVersion(app));
        assertEquals("y", tinydb.getString(Constants.infoTextKey));
    }

    @Test
    public void versionWithoutAnEntryForThisAppIsTheLastOneRead() throws Exception {
        Files.writeString(DATA.resolve("versions.txt"), "Hadithe Shqip\t3.4\tx\n");
        tinydb.putString(Constants.databaseVersionKey, Constants.AppVersion);
        assertFalse(new CheckVersion().isNewVersion(app));
        tinydb.putString(Constants.databasetempVersionKey, "2.0");
        tinydb.putString(Constants.databaseVersionKey, "2.0");
        assertFalse(new CheckVersion().isNewVersion(app));
    }

    @Test
    public void updateStoresEveryAuthorsRowsAndPromotesTheVersion() {
        // Fills databasetempVersionKey with "2.0", which a successful update copies to
        // databaseVersionKey.
        new CheckVersion().isNewVersion(app);
        assertTrue(new GetUpdate().UpdateByAuthor(app));
        List<String> rows = tinydb.getListString("Hasan Nahikey");
        assertEquals(3, rows.size());
        // Each row joins Title, Quote, Author, Server1 and Server2 with "###"; the Quote keeps its
        // four lines.
        String[] parts = rows.get(2).split("###");
        assertEquals("Sureja 3: El-Ihlas", parts[0]);
        assertEquals(4, parts[1].split("\n").length);
        assertEquals("Hasan Nahi", parts[2]);
        assertEquals("https://www.apps.sample-server.example/audio/hn/3-1.mp3", parts[3]);
        assertEquals("https://www.apps.sample-server.example/audio/hn/3-2.mp3", parts[4]);
        assertEquals(3, tinydb.getListString("Sherif Ahmetikey").size());
        assertEquals("2.0", tinydb.getString(Constants.databaseVersionKey));
    }

    @Test
    public void updateFailingForOneAuthorStoresNothing() throws Exception {
        new CheckVersion().isNewVersion(app);
        // Requesting this author's missing file gets a 500, so the whole update fails. Rows
        // already fetched for other authors are not stored, and the version stays unpromoted.
        Files.delete(DATA.resolve("Feti Mehdiu.txt"));
        assertFalse(new GetUpdate().UpdateByAuthor(app));
        assertTrue(tinydb.getListString("Sherif Ahmetikey").isEmpty());
        assertEquals("", tinydb.getString(Constants.databaseVersionKey));

        // An empty author list also makes the update return false.
        Files.writeString(DATA.resolve("authors.txt"), "");
        assertFalse(new GetUpdate().UpdateByAuthor(app));
    }

    @Test
    public void authorListIsStoredInOrderAndKeptWhenTheFetchFails() throws Exception {
        new FillAuthorList().fillAuthorList(app);
        List<String> authors = List.of("Sherif Ahmeti", "Hasan Nahi", "Feti Mehdiu");
        assertEquals(authors, tinydb.getListString(Constants.listOfAuthorsKey));
        // Without authors.txt the fetch fails, and the list stored before is left as it was.
        Files.delete(DATA.resolve("authors.txt"));
        new FillAuthorList().fillAuthorList(app);
        assertEquals(authors, tinydb.getListString(Constants.listOfAuthorsKey));
    }
}
