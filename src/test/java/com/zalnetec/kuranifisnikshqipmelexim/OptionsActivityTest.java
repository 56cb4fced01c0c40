/*
 * Robolectric tests for the options screen. They cover font size buttons that preview before
 * saving, theme radio buttons stored by Save, the update button and the info text. Nothing reaches
 * TinyDB until Save, which writes the size and the theme together.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalnetec.kuranifisnikshqipmelexim.config.CheckVersion;
import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;

import java.nio.file.Files;

import org.junit.Test;

public class OptionsActivityTest extends ScreenTest {

    OptionsActivity options() {
        return open(OptionsActivity.class, intent(OptionsActivity.class));
    }

    @Test
    public void fontSizeButtonsPreviewAndSaveStoresSizeAndTheme() {
        tinydb.putFloat(Constants.fontSizeKey, 16);
        OptionsActivity options = options();
        // Starting from 16, plus, plus and minus give 17.
        click(options, R.id.btnPlus);
        click(options, R.id.btnPlus);
        click(options, R.id.btnMinus);
        assertEquals("17", text(options, R.id.etFontSize));
        assertEquals(17f, options.<TextView>findViewById(R.id.tvInfo).getTextSize(), 0);
        // The preview alone leaves the stored size at 16.
        assertEquals(16f, tinydb.getFloat(Constants.fontSizeKey, 0), 0);
        click(options, R.id.btnSave);
        assertEquals(app.getString(R.string.Saved), toast());
        assertEquals(17f, tinydb.getFloat(Constants.fontSizeKey, 0), 0);
        // With no radio touched, Save stores Milk.
        assertEquals(Constants.MilkTheme, tinydb.getString(Constants.ThemeKey));
    }

    @Test
    public void themeChoiceIsStoredBySave() {
        OptionsActivity options = options();
        click(options, R.id.radioGrass);
        click(options, R.id.btnSave);
        assertEquals(Constants.GrassTheme, tinydb.getString(Constants.ThemeKey));
        // Reopening shows the stored theme as checked, and saving again keeps it.
        options = options();
        assertTrue(options.<RadioButton>findViewById(R.id.radioGrass).isChecked());
        click(options, R.id.btnSave);
        assertEquals(Constants.GrassTheme, tinydb.getString(Constants.ThemeKey));
        click(options, R.id.radioMilk);
        click(options, R.id.btnSave);
        assertEquals(Constants.MilkTheme, tinydb.getString(Constants.ThemeKey));
    }

    @Test
    public void updateDownloadsEveryAuthorAfterTwoSecondsAndRereadsTheInfo() throws Exception {
        OptionsActivity options = options();
        new CheckVersion().isNewVersion(app);
        click(options, R.id.btnUpdate);
        // While the update runs, the button is disabled and the progress bar shows.
        assertFalse(options.findViewById(R.id.btnUpdate).isEnabled());
        assertEquals(View.VISIBLE, options.findViewById(R.id.optionsupdateProgressbar).getVisibility());
        // At 1900 ms nothing is stored yet and at 2000 ms it is, so the update runs after a
        // two-second delay.
        idle(1900);
        assertTrue(tinydb.getListString("Sherif Ahmetikey").isEmpty());
        idle(100);
        assertEquals(app.getString(R.string.Updated), toast());
        assertEquals(3, tinydb.getListString("Sherif Ahmetikey").size());
        assertTrue(options.findViewById(R.id.btnUpdate).isEnabled());
        // The progress bar ends INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, options.findViewById(R.id.optionsupdateProgressbar).getVisibility());
        assertEquals("Kurani Fisnik në shqip, me lexim dhe dëgjim.\nTë dhënat vijnë nga serveri shembull.",
                text(options, R.id.tvInfo));

        // Removing one author's file fails the whole update with the UnknownError toast.
        Files.delete(DATA.resolve("Feti Mehdiu.txt"));
        click(options, R.id.btnUpdate);
        idle(2000);
        assertEquals(app.getString(R.string.UnknownError), toast());
    }

    @Test
    public void infoFallsBackToTheAppName() {
        // With no info stored, the app name is shown.
        assertEquals(app.getString(R.string.app_name), text(options(), R.id.tvInfo));
    }
}
