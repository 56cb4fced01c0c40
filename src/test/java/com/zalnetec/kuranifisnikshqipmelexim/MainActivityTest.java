/*
 * Robolectric tests for the home screen. They cover the author picker for reading, the listen and
 * info buttons, the two continue-from-bookmark links, theming, and ad, token and topic setup. The
 * push tests drive MyFirebaseMessagingService directly and check both of its paths: a broadcast
 * caught by the shown home screen, or a notification whose tap reopens home with the message.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;
import com.zalnetec.kuranifisnikshqipmelexim.config.FillAuthorList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends ScreenTest {

    MainActivity home() {
        return open(MainActivity.class, intent(MainActivity.class));
    }

    @Test
    public void readPicksAStoredAuthorAndOpensTheListInReadMode() {
        // Fills the roster first, so the picker has three names to offer.
        new FillAuthorList().fillAuthorList(app);
        MainActivity main = home();
        click(main, R.id.btnLexo);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, picker.getListView().getAdapter().getCount());
        // Item 1 is the second roster name, which the test expects as the Author extra.
        shadowOf(picker).clickOnItem(1);
        Intent list = next(main);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Read", list.getStringExtra("StartedFor"));
        assertEquals("Hasan Nahi", list.getStringExtra("Author"));
    }

    @Test
    public void listenAndInfoOpenTheirScreens() {
        MainActivity main = home();
        // Listen opens the list directly, with no author picker.
        click(main, R.id.btnDegjo);
        Intent list = next(main);
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Listen", list.getStringExtra("StartedFor"));
        click(main, R.id.btnInfo);
        assertEquals(OptionsActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void continueReadingOpensTheBookmarkOrToasts() {
        MainActivity main = home();
        click(main, R.id.tvContinueReading);
        // With nothing stored, only a toast appears and no screen opens.
        assertEquals(app.getString(R.string.No_Bookmark_Saved), toast());
        assertNull(next(main));
        tinydb.putString(Constants.bookmarkReadQuoteKey, "Sureja 2: En-Nas");
        // The reader's bookmark position is a float; the player's is a long.
        tinydb.putFloat(Constants.bookmarkReadPositionKey, 120);
        click(main, R.id.tvContinueReading);
        Intent read = next(main);
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("Sureja 2: En-Nas", read.getStringExtra("SelectedQuote"));
        assertEquals(120f, read.getFloatExtra("LastPosition", 0), 0);
    }

    @Test
    public void continueListeningOpensTheBookmarkOrToasts() {
        MainActivity main = home();
        click(main, R.id.tvContinueListening);
        assertEquals(app.getString(R.string.No_Bookmark_Song_Saved), toast());
        assertNull(next(main));
        tinydb.putString(Constants.ExoQuoteKey, "Sureja 3: El-Ihlas");
        tinydb.putLong(Constants.ExoPositionKey, 9000);
        click(main, R.id.tvContinueListening);
        Intent listen = next(main);
        assertEquals(ListenActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("Sureja 3: El-Ihlas", listen.getStringExtra("SelectedQuote"));
        assertEquals(9000L, listen.getLongExtra("LastPosition", 0));
    }

    @Test
    public void themeIsAppliedOnOpenAndOnReturn() {
        tinydb.putString(Constants.ThemeKey, Constants.GrassTheme);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView continueReading = controller.get().findViewById(R.id.tvContinueReading);
        assertEquals(0xffffffff, continueReading.getCurrentTextColor());
        tinydb.putString(Constants.ThemeKey, Constants.MilkTheme);
        // The theme is reread on resume: white text under Grass becomes black under Milk.
        controller.pause().resume();
        assertEquals(0xff000000, continueReading.getCurrentTextColor());
        // An empty theme string falls back to black text, as Milk does.
        tinydb.putString(Constants.ThemeKey, "");
        assertEquals(0xff000000, home().<TextView>findViewById(R.id.tvContinueListening).getCurrentTextColor());
    }

    @Test
    public void bannerIsRequestedTokenLoggedAndTopicSubscribed() {
        MainActivity main = home();
        assertTrue(main.<AdView>findViewById(R.id.adView).isLoading());
        // The messaging token is logged under the tag "TAG" with this prefix.
        assertTrue(ShadowLog.getLogsForTag("TAG").get(0).msg.startsWith("Tokeni i njoftimeve: "));
        // "Global" holds the topic the screen subscribed to.
        assertEquals(Constants.NOTIFICATION_TOPIC, tinydb.getString("Global"));
    }

    /**
     * Starts the service with the messaging event action and the four data keys as extras, which
     * reach onMessageReceived as the message data. idle(0) then runs whatever was posted.
     */
    void push() {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Lajm").putExtra("line1", "Rreshti një").putExtra("line2", "Rreshti dy")
                .putExtra("link", "com.example.tjeter")).create().startCommand(0, 1);
        idle(0);
    }

    void assertMessageDialogOpensTheStore(MainActivity main) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Lajm", shadowOf(dialog).getTitle());
        assertEquals("Rreshti një\nRreshti dy", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("market://details?id=com.example.tjeter", next(main).getDataString());
    }

    @Test
    public void pushWhileHomeIsShownOpensTheDialog() {
        MainActivity main = home();
        // Home is resumed, so its receiver takes the broadcast and shows the dialog.
        push();
        assertMessageDialogOpensTheStore(main);
    }

    @Test
    public void pushWhileHomeIsNotShownPostsANotificationThatOpensHomeWithIt() {
        // No home screen is shown, so the broadcast finds no receiver and a notification is
        // posted.
        push();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // Opening home with the intent saved inside the notification shows the same dialog, so the
        // extras survive the trip.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertMessageDialogOpensTheStore(open(MainActivity.class, opened));
    }
}
