/*
 * Robolectric tests for the reader. They cover showing an entry or a not-found message, in-text
 * search, bookmarking the scroll offset, opening from a bookmark, sharing, the font size dialog
 * and theming. reader() reaches the screen through the list in Read mode, so TheListR holds that
 * author's entries. The bookmark tests check the TheListC copy the reader keeps.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReadActivityTest extends ScreenTest {
    /**
     * The body shown for that author's first entry, without its title line.
     */
    static final String FATIHA = "Teksti shembull i sures El-Fatiha sipas përkthimit të Hasan Nahi.\n"
            + "Ky rresht flet për dritën që udhëzon.\nKy rresht flet për mëshirën e madhe.\n"
            + "Rreshti i fundit i këtij teksti shembull.";

    /** The reader as the list opens it for Hasan Nahi's first entry. */
    ReadActivity reader() {
        download();
        ListActivity list = open(ListActivity.class, intent(ListActivity.class, "StartedFor", "Read", "Author", "Hasan Nahi"));
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
        return open(ReadActivity.class, next(list));
    }

    /** An entry taller than the screen, so the reader can scroll. */
    static void longEntry() throws Exception {
        // The file lists the title, two links, then text lines. Sixty copies of the line make the
        // body taller than the screen.
        write("Hasan Nahi.txt", "Sureja 1: El-Fatiha\nlink1\nlink2\n" + "Një rresht i gjatë teksti.\n".repeat(60));
    }

    @Test
    public void showsTheChosenEntryOrNotFound() {
        assertEquals(FATIHA, text(reader(), R.id.tvHadithi));
        // A title absent from the stored entries shows Quote_not_found.
        ReadActivity unknown = open(ReadActivity.class, intent(ReadActivity.class, "SelectedQuote", "Sureja 99"));
        assertEquals(app.getString(R.string.Quote_not_found), text(unknown, R.id.tvHadithi));
    }

    @Test
    public void searchKeepsTheMatchingLinesAndClearBringsTheTextBack() {
        ReadActivity read = reader();
        EditText field = read.findViewById(R.id.etKerkoe);
        // With the field empty, the first tap only reveals it, and a second tap keeps the full
        // text.
        click(read, R.id.btnsearch);
        assertEquals(View.VISIBLE, field.getVisibility());
        click(read, R.id.btnsearch);
        assertEquals(FATIHA, text(read, R.id.tvHadithi));
        // Upper-case "DRITËN" matches "dritën", so the search ignores case, Ë included. Only the
        // matching line is kept, with its "\n".
        field.setText("DRITËN");
        click(read, R.id.btnsearch);
        assertEquals("Ky rresht flet për dritën që udhëzon.\n", text(read, R.id.tvHadithi));
        // After a search the button reads Clear. Tapping it restores the text, relabels the button
        // Search and empties the field.
        assertEquals(app.getString(R.string.Clear), text(read, R.id.btnsearch));
        click(read, R.id.btnsearch);
        assertEquals(FATIHA, text(read, R.id.tvHadithi));
        assertEquals(app.getString(R.string.Search), text(read, R.id.btnsearch));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void bookmarkStoresTheOffsetEntryAndList() throws Exception {
        longEntry();
        ReadActivity read = reader();
        // Scrolling to 40 is only possible because the entry is long.
        read.<ScrollView>findViewById(R.id.scSkroll).setScrollY(40);
        click(read, R.id.ivfav);
        assertEquals(app.getString(R.string.Bookmarked), toast());
        assertEquals("Sureja 1: El-Fatiha", tinydb.getString(Constants.bookmarkReadQuoteKey));
        assertEquals(40f, tinydb.getFloat(Constants.bookmarkReadPositionKey, 0), 0);
        // The bookmark copies TheListR into TheListC, so the bookmarked entry stays findable after
        // another author is opened.
        assertEquals(tinydb.getListString("TheListR"), tinydb.getListString("TheListC"));
    }

    @Test
    public void openedFromABookmarkHidesTheBarsUntilTheIconIsTapped() throws Exception {
        longEntry();
        reader();
        // Moves the entries to TheListC and empties TheListR, so the reader must find the title
        // through the bookmark copy.
        tinydb.putListString("TheListC", tinydb.getListString("TheListR"));
        tinydb.putListString("TheListR", new java.util.ArrayList<>());
        Intent intent = intent(ReadActivity.class, "SelectedQuote", "Sureja 1: El-Fatiha").putExtra("LastPosition", 40f);
        ReadActivity read = open(ReadActivity.class, intent);
        assertTrue(text(read, R.id.tvHadithi).startsWith("Një rresht"));
        // Opened from a bookmark, both bars stay INVISIBLE until the icon is tapped. The tap shows
        // them, hides the icon, and the scroll offset of 40 is kept.
        assertEquals(View.INVISIBLE, read.findViewById(R.id.linearLayout3).getVisibility());
        assertEquals(View.INVISIBLE, read.findViewById(R.id.searchLayout).getVisibility());
        click(read, R.id.ivbookmark);
        assertEquals(View.VISIBLE, read.findViewById(R.id.linearLayout3).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.ivbookmark).getVisibility());
        assertEquals(40, read.findViewById(R.id.scSkroll).getScrollY());
    }

    @Test
    public void shareOffersTheMessageAndStoreLink() {
        ReadActivity read = reader();
        click(read, R.id.ivshare);
        Intent chooser = next(read);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the message, a newline, then the store link with the app's package id.
        assertEquals(app.getString(R.string.Share_Message)
                        + "\nhttps://play.google.com/store/apps/details?id=com.zalnetec.kuranifisnikshqipmelexim",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontSizeDialogAppliesAndStoresTheSize() {
        ReadActivity read = reader();
        click(read, R.id.ivfontsize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar slider = dialog.findViewById(R.id.fontsize_dialog_seekbar);
        // With no size stored, the slider starts at 18.
        assertEquals(18, slider.getProgress());
        // Applying 27 resizes the text, stores the size and closes the dialog, and a newly opened
        // reader starts at 27.
        slider.setProgress(27);
        dialog.findViewById(R.id.fontsize_dialog_button).performClick();
        assertEquals(27f, read.<TextView>findViewById(R.id.tvHadithi).getTextSize(), 0);
        assertEquals(27f, tinydb.getFloat(Constants.fontSizeKey, 0), 0);
        assertTrue(!dialog.isShowing());
        assertEquals(27f, reader().<TextView>findViewById(R.id.tvHadithi).getTextSize(), 0);
    }

    @Test
    public void themeAndStoredFontSizeAreApplied() {
        tinydb.putString(Constants.ThemeKey, Constants.GrassTheme);
        tinydb.putFloat(Constants.fontSizeKey, 21);
        TextView quote = reader().findViewById(R.id.tvHadithi);
        // Grass gives white text, and the stored 21 becomes the text size.
        assertEquals(0xffffffff, quote.getCurrentTextColor());
        assertEquals(21f, quote.getTextSize(), 0);
    }
}
