/*
 * Robolectric tests for the title list in read and listen mode. They check the rows, their theme
 * and font size, and what a tap hands the next screen. Each test seeds TinyDB, opens the list
 * through list(), and inspects rows through the adapter. A tap is checked by the intent the
 * activity started and by the list it stores under TheListR or TheListL.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;

import java.util.List;

import org.junit.Test;

public class ListActivityTest extends ScreenTest {

    /**
     * Extras are key/value pairs, for example "StartedFor", "Read", "Author" and a name.
     * download() runs before the screen opens, so what it prepares is in place when the rows are
     * built.
     */
    ListActivity list(String... extras) {
        download();
        return open(ListActivity.class, intent(ListActivity.class, extras));
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so any position below
     * getCount can be checked without layout.
     */
    static TextView row(ListActivity list, int position) {
        ListView listView = list.findViewById(R.id.listView);
        return (TextView) listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void readModeListsTheAuthorsTitlesThemedInTheStoredSize() {
        tinydb.putString(Constants.ThemeKey, Constants.GrassTheme);
        tinydb.putFloat(Constants.fontSizeKey, 23);
        ListActivity list = list("StartedFor", "Read", "Author", "Hasan Nahi");
        ListView listView = list.findViewById(R.id.listView);
        // The chosen author has three entries, and position 2 is the third title.
        assertEquals(3, listView.getCount());
        assertEquals("Sureja 3: El-Ihlas", row(list, 2).getText().toString());
        // Under the Grass theme, rows use opaque white text.
        assertEquals(0xffffffff, row(list, 0).getCurrentTextColor());
        // The stored 23 comes back unchanged as the row's text size.
        assertEquals(23f, row(list, 0).getTextSize(), 0);
    }

    @Test
    public void tapOpensTheReaderWithTheAuthorsEntries() {
        ListActivity list = list("StartedFor", "Read", "Author", "Feti Mehdiu");
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        Intent read = next(list);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("Sureja 1: El-Fatiha", read.getStringExtra("SelectedQuote"));
        // A tap stores the author's entries under TheListR for the reader. Each entry starts with
        // its title, "###", then its text.
        List<String> handed = tinydb.getListString("TheListR");
        assertEquals(3, handed.size());
        assertEquals("Sureja 1: El-Fatiha###Teksti shembull i sures El-Fatiha sipas përkthimit të Feti Mehdiu.",
                handed.get(0).split("\n")[0]);
    }

    @Test
    public void listenModeListsSherifAhmetiAndTapOpensThePlayer() {
        // Listen mode takes no Author extra, and a tap stores the audio entries under TheListL.
        ListActivity list = list("StartedFor", "Listen");
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
        Intent listen = next(list);
        assertEquals(ListenActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("Sureja 2: En-Nas", listen.getStringExtra("SelectedQuote"));
        // An audio entry is the title followed by two server links, each joined with "###".
        assertEquals("Sureja 2: En-Nas###https://www.apps.sample-server.example/audio/sa/2-1.mp3"
                + "###https://www.apps.sample-server.example/audio/sa/2-2.mp3", tinydb.getListString("TheListL").get(1));
    }

    @Test
    public void searchFiltersTheTitlesAndATapOpensTheFilteredRow() throws Exception {
        ListActivity list = list("StartedFor", "Read", "Author", "Sherif Ahmeti");
        ListView listView = list.findViewById(R.id.listView);
        // Lower-case "el-ih" still matches "El-Ihlas", so the filter ignores case.
        list.<EditText>findViewById(R.id.etSearch).setText("el-ih");
        // The filter result arrives asynchronously, so the test waits for the count to drop before
        // tapping.
        waitFor(() -> listView.getCount() == 1);
        assertEquals(1, listView.getCount());
        shadowOf(listView).performItemClick(0);
        // Position 0 of the filtered list opens El-Ihlas, not the first unfiltered title.
        assertEquals("Sureja 3: El-Ihlas", next(list).getStringExtra("SelectedQuote"));
    }
}
