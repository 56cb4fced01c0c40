/*
 * Robolectric tests for the audio player screen. They check which link plays, switching between
 * the two server links without losing position, bookmarking, starting from a bookmark, and pausing
 * on back. fromList() reaches the player the way a user does: Listen mode, then a tap on the
 * second row. The tests advance time with idle and read the position that results.
 */
package com.zalnetec.kuranifisnikshqipmelexim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.zalnetec.kuranifisnikshqipmelexim.config.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ListenActivityTest extends ScreenTest {
    /**
     * Appending "1.mp3" or "2.mp3" gives the first or second server link of the "Sureja 2: En-Nas"
     * entry.
     */
    static final String LINK = "https://www.apps.sample-server.example/audio/sa/2-";

    /** The player as the list opens it for Sherif Ahmeti's second entry. */
    Intent fromList() {
        download();
        ListActivity list = open(ListActivity.class, intent(ListActivity.class, "StartedFor", "Listen"));
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
        return next(list);
    }

    /**
     * The player is read from the view on each call, because switching server puts a different
     * player there.
     */
    static SimpleExoPlayer player(ListenActivity listen) {
        return listen.<SimpleExoPlayerView>findViewById(R.id.exoPlayerview).getPlayer();
    }

    @Test
    public void playsTheFirstServerLinkOfTheChosenTitle() {
        tinydb.putString(Constants.ThemeKey, Constants.GrassTheme);
        ListenActivity listen = open(ListenActivity.class, fromList());
        assertEquals(LINK + "1.mp3", player(listen).getMediaUri().toString());
        // Playback starts without a tap.
        assertTrue(player(listen).getPlayWhenReady());
        assertEquals("Sureja 2: En-Nas", text(listen, R.id.tvTitle));
        assertEquals(0xffffffff, listen.<TextView>findViewById(R.id.tvTitle).getCurrentTextColor());
    }

    @Test
    public void theOtherServerPlaysFromTheSamePosition() {
        ListenActivity listen = open(ListenActivity.class, fromList());
        idle(5000);
        long at = player(listen).getCurrentPosition();
        assertTrue(at >= 5000);
        // Keeps the first player so the test can check it has gone idle after the switch.
        SimpleExoPlayer first = player(listen);
        click(listen, R.id.radioServer2);
        assertEquals(SimpleExoPlayer.STATE_IDLE, first.getPlaybackState());
        assertEquals(LINK + "2.mp3", player(listen).getMediaUri().toString());
        // The new player starts where the old one stopped. Switching back after another 1000 ms
        // lands at at + 1000, so the position is carried both ways.
        assertEquals(at, player(listen).getCurrentPosition());
        idle(1000);
        click(listen, R.id.radioServer1);
        assertEquals(LINK + "1.mp3", player(listen).getMediaUri().toString());
        assertEquals(at + 1000, player(listen).getCurrentPosition());
    }

    @Test
    public void bookmarkStoresThePositionAndTitle() {
        ListenActivity listen = open(ListenActivity.class, fromList());
        idle(4000);
        long at = player(listen).getCurrentPosition();
        assertTrue(at >= 4000);
        click(listen, R.id.ivbookmarkexo);
        assertEquals(app.getString(R.string.Bookmarked), toast());
        // Stores a long position under ExoPositionKey and the title under ExoQuoteKey, the pair
        // the home screen's continue-listening reads back.
        assertEquals(at, tinydb.getLong(Constants.ExoPositionKey, 0));
        assertEquals("Sureja 2: En-Nas", tinydb.getString(Constants.ExoQuoteKey));
    }

    @Test
    public void openedFromABookmarkStartsAtTheStoredPosition() {
        // Called only for what it leaves stored, such as TheListL, where the player looks the
        // title up; its intent is not used.
        fromList();
        // The player takes LastPosition as a long, whereas the reader takes a float.
        Intent intent = intent(ListenActivity.class, "SelectedQuote", "Sureja 2: En-Nas").putExtra("LastPosition", 7000L);
        ListenActivity listen = open(ListenActivity.class, intent);
        assertEquals(LINK + "1.mp3", player(listen).getMediaUri().toString());
        // Allows 100 ms of drift around the stored 7000.
        assertEquals(7000, player(listen).getCurrentPosition(), 100);
    }

    @Test
    public void backPausesAndComingBackPlays() {
        // A controller lets the test step the activity through pause, resume and destroy.
        ActivityController<ListenActivity> controller = Robolectric.buildActivity(ListenActivity.class, fromList()).setup();
        SimpleExoPlayer player = player(controller.get());
        controller.get().onBackPressed();
        assertFalse(player.getPlayWhenReady());
        controller.pause().resume();
        assertTrue(player.getPlayWhenReady());
        controller.pause().stop().destroy();
        // After destroy the player is left idle.
        assertEquals(SimpleExoPlayer.STATE_IDLE, player.getPlaybackState());
    }
}
