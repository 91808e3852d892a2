/*
 * Tests the song player screen and its service under Robolectric with PlayerRule. Songs are
 * written to the DbManager table, the screen is reached through HomeActivity's player button, and
 * host.deliver runs after each click before state is read. table() compares the table with the
 * on-screen rows, failing on any mismatch in order or highlight, while host.player gives the
 * playback state. The tests cover play, pause, skip, row taps and seeking; the service's answer to
 * a restart with no intent; deleting, clearing and the saved play mode; and what plays when a song
 * ends in each mode.
 */
package com.valtetec.dell.enjoy_student.mp3.activity;

import android.app.Service;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.PlayerRule;
import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.activity.HomeActivity;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3ActivityTest {

    @Rule
    public PlayerRule host = new PlayerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private Mp3Activity mp3;

    private static String url(int i) {
        return "http://www.music-school.example/files/song" + i + ".wav";
    }

    /** Lesson audio stored as ClassDetailsActivity.addAndPlay stores it (the newest flagged), then the player opened. */
    private void openWithSongs(int n) {
        DbManager db = new DbManager(app);
        for (int i = 1; i <= n; i++) {
            // Each insert is preceded by updateAllData and flagged 1, so with n = 3 the table
            // reads 123*, as the first test expects.
            db.updateAllData();
            db.insertOneData(i, "曲" + i, "未知", 1, PlayerRule.song(url(i)), 1);
        }
        mp3 = open();
    }

    private Mp3Activity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_player).performClick();
        // The player screen is built from the intent HomeActivity started, and host.deliver runs
        // before the test looks at it.
        Mp3Activity opened = Robolectric.buildActivity(Mp3Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        host.deliver();
        return opened;
    }

    private void click(int id) {
        mp3.findViewById(id).performClick();
        // Every click is followed by host.deliver so the player's reaction is in place before the
        // next assertion.
        host.deliver();
    }

    private View row(int i) {
        return ((LinearLayout) mp3.findViewById(R.id.linearLayout_song_all)).getChildAt(i);
    }

    private String text(int id) {
        return ((TextView) mp3.findViewById(id)).getText().toString();
    }

    /** The table as ids, the flagged one starred; the screen's rows must match it, highlight included. */
    private String table() {
        StringBuilder table = new StringBuilder(), screen = new StringBuilder();
        // Song ids in table order, each one flagged 1 followed by *.
        for (SongEntity song : new DbManager(app).queryData()) table.append(song.getId()).append(song.getPlayFlag() == 1 ? "*" : "");
        // getChildAt returns null past the last child, which ends the loop.
        for (int i = 0; row(i) != null; i++) {
            // substring(1) drops the title's first character, so the row titled 曲2 reads as 2 and
            // matches id 2; a visible flag image adds *.
            screen.append(((TextView) row(i).findViewById(R.id.textView_song_item_song)).getText().toString().substring(1))
                    .append(row(i).findViewById(R.id.imageView_song_play_flag).getVisibility() == View.VISIBLE ? "*" : "");
        }
        assertEquals(table.toString(), screen.toString());
        return table.toString();
    }

    @Test
    public void playerListsPlaysPausesSkipsAndSeeks() throws Exception {
        openWithSongs(3);
        // The count label must show all three songs.
        assertEquals("播放列表（3）", text(R.id.textView_song_number));
        assertEquals("123*", table());
        click(R.id.imageView_play);
        host.awaitPlaying(url(3));
        // Waits for the end label to show the playing song's length.
        ServerRule.await(() -> "50:00".equals(text(R.id.textView_song_end)));
        // The disc image animates only while playing; pausing clears it.
        assertTrue(mp3.findViewById(R.id.imageView_song_font).getAnimation() != null);

        click(R.id.imageView_next);              // from the last round to the first
        host.awaitPlaying(url(1));
        assertEquals("1*23", table());
        click(R.id.imageView_before);            // and back round to the last
        host.awaitPlaying(url(3));
        assertEquals("123*", table());
        // Tapping a row plays that song and moves the flag to it.
        row(1).performClick();
        host.awaitPlaying(url(2));
        assertEquals("12*3", table());

        SeekBar seekBar = (SeekBar) mp3.findViewById(R.id.seekBar_song);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Starting a drag pauses the player; after setting 2,000,000 and ending the drag, playback
        // resumes from at least that raw position.
        drag.onStartTrackingTouch(seekBar);
        host.deliver();
        assertEquals(State.PAUSED, host.player.getState());
        seekBar.setProgress(2000000);
        drag.onStopTrackingTouch(seekBar);
        host.deliver();
        assertEquals(State.STARTED, host.player.getState());
        assertTrue(host.player.getCurrentPositionRaw() >= 2000000);

        click(R.id.imageView_pause);
        assertEquals(State.PAUSED, host.player.getState());
        assertEquals(View.VISIBLE, mp3.findViewById(R.id.imageView_play).getVisibility());
        assertNull(mp3.findViewById(R.id.imageView_song_font).getAnimation());
    }

    @Test
    public void aStickyRestartWithoutAnIntentIsNoCommand() {
        MediaPlayerService restarted = Robolectric.buildService(MediaPlayerService.class).create().get();
        // Given a null intent, as a sticky restart delivers, the service must still answer
        // START_STICKY; flags are 0 and the start id is 1.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
    }

    private int modeIcon(Mp3Activity player) {
        return shadowOf(player.findViewById(R.id.imageView_song_table).getBackground()).getCreatedFromResId();
    }

    @Test
    public void deleteAndClearUpdateTableScreenAndServiceAndTheModeIsKept() throws Exception {
        openWithSongs(3);
        click(R.id.imageView_play);
        host.awaitPlaying(url(3));
        // Deleting song 1 while song 3 plays leaves the flag on 3 and the count at 2.
        row(0).findViewById(R.id.imageView_song_item_delete).performClick();
        host.deliver();
        assertEquals("播放列表（2）", text(R.id.textView_song_number));
        assertEquals("23*", table());
        row(1).findViewById(R.id.imageView_song_item_delete).performClick();   // the playing one: the next plays
        host.awaitPlaying(url(2));
        assertEquals("2*", table());

        // Clearing empties the table and screen, stops the player, and resets the end label and
        // animation.
        click(R.id.relativeLayout_song_clear);
        assertEquals("", table());
        assertEquals("播放列表（0）", text(R.id.textView_song_number));
        assertEquals(State.STOPPED, host.player.getState());
        assertEquals("00:00", text(R.id.textView_song_end));
        assertNull(mp3.findViewById(R.id.imageView_song_font).getAnimation());

        // Reopening with an empty table shows the no-songs toast, and the mode icon starts at
        // player_all.
        mp3 = open();
        assertEquals("您还未听过歌曲", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.player_all, modeIcon(mp3));
        int[] icons = {R.mipmap.player_sui, R.mipmap.player_one, R.mipmap.player_all, R.mipmap.player_sui};
        String[] modes = {"随机", "单曲", "顺序", "随机"};
        // Each tap on the mode row moves to the next of 随机, 单曲, 顺序 and round again, saving the
        // name under 模式 and changing the icon.
        for (int i = 0; i < modes.length; i++) {
            click(R.id.relativeLayout_song_table);
            assertEquals(modes[i], app.getSharedPreferences("模式", Context.MODE_PRIVATE).getString("模式", ""));
            assertEquals(icons[i], modeIcon(mp3));
        }
        // A newly opened player shows the last saved mode.
        assertEquals(R.mipmap.player_sui, modeIcon(open()));
    }

    @Test
    public void atASongsEndPlayingGoesOnByTheModeAndTheHighlightFollows() throws Exception {
        openWithSongs(3);
        click(R.id.imageView_play);
        host.awaitPlaying(url(3));
        host.finishSong(url(1));                 // in order, round to the first
        assertEquals("1*23", table());
        host.finishSong(url(2));                 // and on, not the first again
        assertEquals("12*3", table());
        // With song 2 playing, removing song 1 must not break the order, so song 3 still follows.
        row(0).findViewById(R.id.imageView_song_item_delete).performClick();   // another song goes
        host.deliver();
        host.finishSong(url(3));
        assertEquals("23*", table());

        // Starting from 顺序, the first tap gives 随机.
        click(R.id.relativeLayout_song_table);
        click(R.id.relativeLayout_song_table);   // 单曲
        // Stepping back from 3 plays 2, so finishing it checks that 单曲 repeats the current song.
        click(R.id.imageView_before);
        host.awaitPlaying(url(2));
        host.finishSong(url(2));                 // the same again, not the one played before
        assertEquals("2*3", table());
        // Two more taps pass through 顺序 back to 随机.
        click(R.id.relativeLayout_song_table);
        click(R.id.relativeLayout_song_table);   // 随机: of two songs, the other
        host.finishSong(url(3));
        assertEquals("23*", table());
    }
}
