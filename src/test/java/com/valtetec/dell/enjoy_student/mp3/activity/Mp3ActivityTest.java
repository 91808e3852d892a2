package com.valtetec.dell.enjoy_student.mp3.activity;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Mp3ActivityTest {

    @Rule
    public PlayerRule host = new PlayerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    private static String url(int i) {
        return "http://www.music-school.example/files/song" + i + ".wav";
    }

    /** Lesson audio as ClassDetailsActivity.addAndPlay stores it: each new song is the flagged one. */
    private void addSongs(int n) {
        DbManager db = new DbManager(app);
        for (int i = 1; i <= n; i++) {
            db.updateAllData();
            db.insertOneData(i, "曲" + i, "未知", 1, PlayerRule.song(url(i)), 1);
        }
    }

    private Mp3Activity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_player).performClick();
        Mp3Activity mp3 = Robolectric.buildActivity(Mp3Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        host.deliver();
        return mp3;
    }

    private void click(Mp3Activity mp3, int id) {
        mp3.findViewById(id).performClick();
        host.deliver();
    }

    private View row(Mp3Activity mp3, int i) {
        return ((LinearLayout) mp3.findViewById(R.id.linearLayout_song_all)).getChildAt(i);
    }

    /** The highlighted rows, checked against the table's play flags. */
    private String highlighted(Mp3Activity mp3) {
        StringBuilder rows = new StringBuilder(), flags = new StringBuilder();
        LinearLayout all = (LinearLayout) mp3.findViewById(R.id.linearLayout_song_all);
        for (int i = 0; i < all.getChildCount(); i++) {
            if (all.getChildAt(i).findViewById(R.id.imageView_song_play_flag).getVisibility() == View.VISIBLE) rows.append(i);
        }
        List<SongEntity> table = new DbManager(app).queryData();
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i).getPlayFlag() == 1) flags.append(i);
        }
        assertEquals(rows.toString(), flags.toString());
        return rows.toString();
    }

    private String text(Mp3Activity mp3, int id) {
        return ((TextView) mp3.findViewById(id)).getText().toString();
    }

    @Test
    public void playerListsPlaysPausesSkipsAndSeeks() throws Exception {
        addSongs(3);
        Mp3Activity mp3 = open();
        assertEquals("播放列表（3）", text(mp3, R.id.textView_song_number));
        assertEquals("曲2", ((TextView) row(mp3, 1).findViewById(R.id.textView_song_item_song)).getText().toString());
        assertEquals("2", highlighted(mp3));

        click(mp3, R.id.imageView_play);
        host.awaitPlaying(url(3));
        ServerRule.await(() -> "50:00".equals(text(mp3, R.id.textView_song_end)));
        assertNotNull(mp3.findViewById(R.id.imageView_song_font).getAnimation());

        click(mp3, R.id.imageView_next);          // from the last row round to the first
        host.awaitPlaying(url(1));
        assertEquals("0", highlighted(mp3));
        click(mp3, R.id.imageView_before);        // and back round to the last
        host.awaitPlaying(url(3));
        assertEquals("2", highlighted(mp3));
        row(mp3, 1).performClick();
        host.awaitPlaying(url(2));
        assertEquals("1", highlighted(mp3));

        SeekBar seekBar = (SeekBar) mp3.findViewById(R.id.seekBar_song);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        host.deliver();
        assertEquals(ShadowMediaPlayer.State.PAUSED, host.player.getState());
        seekBar.setProgress(2000000);
        drag.onStopTrackingTouch(seekBar);
        host.deliver();
        assertEquals(ShadowMediaPlayer.State.STARTED, host.player.getState());
        assertTrue(host.player.getCurrentPositionRaw() >= 2000000);

        click(mp3, R.id.imageView_pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, host.player.getState());
        assertEquals(View.VISIBLE, mp3.findViewById(R.id.imageView_play).getVisibility());
        assertNull(mp3.findViewById(R.id.imageView_song_font).getAnimation());
    }

    private String tableIds() {
        StringBuilder ids = new StringBuilder();
        for (SongEntity song : new DbManager(app).queryData()) ids.append(song.getId());
        return ids.toString();
    }

    private int modeIcon(Mp3Activity mp3) {
        return shadowOf(mp3.findViewById(R.id.imageView_song_table).getBackground()).getCreatedFromResId();
    }

    @Test
    public void deleteAndClearUpdateTableScreenAndServiceAndTheModeIsKept() throws Exception {
        addSongs(3);
        Mp3Activity mp3 = open();
        click(mp3, R.id.imageView_play);
        host.awaitPlaying(url(3));

        row(mp3, 0).findViewById(R.id.imageView_song_item_delete).performClick();
        host.deliver();
        assertEquals("播放列表（2）", text(mp3, R.id.textView_song_number));
        assertEquals("23", tableIds());
        assertEquals("1", highlighted(mp3));
        row(mp3, 1).findViewById(R.id.imageView_song_item_delete).performClick();   // the playing one: next plays
        host.awaitPlaying(url(2));
        assertEquals("2", tableIds());
        assertEquals("0", highlighted(mp3));

        click(mp3, R.id.relativeLayout_song_clear);
        assertEquals("", tableIds());
        assertEquals(0, ((LinearLayout) mp3.findViewById(R.id.linearLayout_song_all)).getChildCount());
        assertEquals("播放列表（0）", text(mp3, R.id.textView_song_number));
        assertEquals(ShadowMediaPlayer.State.STOPPED, host.player.getState());
        assertEquals("00:00", text(mp3, R.id.textView_song_end));
        assertNull(mp3.findViewById(R.id.imageView_song_font).getAnimation());

        Mp3Activity empty = open();
        assertEquals("您还未听过歌曲", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.player_all, modeIcon(empty));
        int[] icons = {R.mipmap.player_sui, R.mipmap.player_one, R.mipmap.player_all, R.mipmap.player_sui};
        String[] modes = {"随机", "单曲", "顺序", "随机"};
        for (int i = 0; i < modes.length; i++) {
            click(empty, R.id.relativeLayout_song_table);
            assertEquals(modes[i], app.getSharedPreferences("模式", Context.MODE_PRIVATE).getString("模式", ""));
            assertEquals(icons[i], modeIcon(empty));
        }
        assertEquals(R.mipmap.player_sui, modeIcon(open()));
    }

    @Test
    public void atASongsEndPlayingGoesOnByTheModeAndTheHighlightFollows() throws Exception {
        addSongs(3);
        Mp3Activity mp3 = open();
        click(mp3, R.id.imageView_play);
        host.awaitPlaying(url(3));
        host.finishSong(url(1));                 // in order, round to the first
        assertEquals("0", highlighted(mp3));
        host.finishSong(url(2));                 // and on, not the first again
        assertEquals("1", highlighted(mp3));

        row(mp3, 0).findViewById(R.id.imageView_song_item_delete).performClick();   // another song goes
        host.deliver();
        host.finishSong(url(3));
        assertEquals("1", highlighted(mp3));

        click(mp3, R.id.relativeLayout_song_table);
        click(mp3, R.id.relativeLayout_song_table);   // 单曲
        click(mp3, R.id.imageView_before);
        host.awaitPlaying(url(2));
        host.finishSong(url(2));                 // the same again, not the one played before
        assertEquals("0", highlighted(mp3));

        click(mp3, R.id.relativeLayout_song_table);
        click(mp3, R.id.relativeLayout_song_table);   // 随机: of two songs, the other
        host.finishSong(url(3));
        assertEquals("1", highlighted(mp3));
    }
}
