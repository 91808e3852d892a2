/*
 * Tests ListenTestActivity, which builds its page from the lesson_img, lesson_info, course_id and
 * lesson_num extras and then loads three item rows. The first test expands rows, sends an audio to
 * the playlist and through MediaPlayerService, plays a second time without a duplicate entry,
 * plays a video in landscape, checks an audio-only row's layout and the toast for an unreachable
 * address. The second shows that lesson_info with fewer fields, or none, still opens the page and
 * plays. Steps that wait on replies or on the player use ServerRule.await.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static com.valtetec.dell.enjoy_student.activity.MusicHomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenTestActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void itemsExpandTheirAudioJoinsThePlaylistVideoPlaysInLandscapeAndBadAddressesAreRefused() throws Exception {
        String files = rule.server.baseUrl() + "/files/";
        // lesson_info is split on "|"; the fourth field is shown in the literature text, and the
        // second test shows the second field going to the country text.
        Intent intent = new Intent().putExtra("lesson_img", files + "pic_music.png") // as MusicListActivity and EnjoyFragment put them
                .putExtra("lesson_info", "巴赫|德国|复调音乐|巴洛克乐派").putExtra("course_id", "1").putExtra("lesson_num", "1");
        ListenTestActivity listen = Robolectric.buildActivity(ListenTestActivity.class, intent).setup().get();
        ViewGroup rows = (ViewGroup) listen.findViewById(R.id.linearLayout_listen_test_all);
        // The three item rows arrive after the server reply, so they are counted only after this
        // wait.
        ServerRule.await(() -> rows.getChildCount() == 3);
        assertEquals("巴洛克乐派", text(listen, R.id.textView_enjoy_details_up_literature));
        View row = rows.getChildAt(0);
        assertEquals("聆听全曲", text(row, R.id.textView_class_details_before_music_head));
        row.findViewById(R.id.relativeLayout_class_details_before).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_class_details_before_pic_details).getVisibility());
        assertEquals("安静地完整聆听一遍，感受乐曲的情绪变化。", text(row, R.id.textView_class_details_before_introduce_content));

        Application app = RuntimeEnvironment.getApplication();
        // Clears the services started so far, so the next getNextStartedService returns the one
        // this tap starts.
        shadowOf(app).clearStartedServices();
        View play = row.findViewById(R.id.imageView_class_details_before_music_play_one);
        assertTrue(play.isShown());
        play.performClick();
        // The toast is awaited because the play button first checks the address off the main
        // thread.
        ServerRule.await(() -> "已加入播放列表，正在缓冲中".equals(ShadowToast.getTextOfLatestToast()));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(files + "tone.wav", service.getStringExtra("url"));
        List<SongEntity> songs = new DbManager(app).queryData();
        // Exactly one playlist entry must exist after the first tap.
        assertEquals(1, songs.size());
        assertEquals(9, songs.get(0).getId());
        // Registers a 2000 ms duration for the file so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "tone.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayerService player = Robolectric.buildService(MediaPlayerService.class, service).create().startCommand(0, 1).get();
        ServerRule.await(() -> {   // while it plays the service sends its progress on "broad"
            for (Intent sent : shadowOf(app).getBroadcastIntents()) if ("broad".equals(sent.getAction())) return true;
            return false;
        });
        Thread.sleep(1100);   // a progress tick is posted while it plays and handled after the player is gone
        // Destroys the player while the posted tick is still pending; idling afterwards runs that
        // tick, so the test passes only if it does not throw once the player is gone.
        player.onDestroy();
        ShadowLooper.idleMainLooper();
        row.findViewById(R.id.relativeLayout_class_details_before_play).performClick();
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("flag", 0));   // already listed: play it
        // The second tap leaves the playlist at one entry.
        assertEquals(1, new DbManager(app).queryData().size());

        row.findViewById(R.id.imageView_class_details_before_video_play).performClick();
        VideoView video = (VideoView) listen.findViewById(R.id.videoView_class_details_full);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, listen.getRequestedOrientation());
        assertEquals(View.VISIBLE, listen.findViewById(R.id.relativeLayout_class_details_full).getVisibility());
        assertEquals(files + "clip.mp4", shadowOf(video).getVideoURIString());
        // Calls the completion listener directly with a null player; that alone must restore
        // portrait and hide the full-screen layout.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, listen.getRequestedOrientation());
        assertEquals(View.GONE, listen.findViewById(R.id.relativeLayout_class_details_full).getVisibility());

        View text = rows.getChildAt(1);
        text.findViewById(R.id.relativeLayout_class_details_before).performClick();
        // The text-only row keeps its play button hidden when expanded.
        assertFalse(text.findViewById(R.id.imageView_class_details_before_music_play_one).isShown());
        View audioOnly = rows.getChildAt(2);
        assertEquals(View.GONE, audioOnly.findViewById(R.id.imageView_class_details_before_music).getVisibility());
        View header = audioOnly.findViewById(R.id.relativeLayout_class_details_before);
        // Measures and lays out the header at exactly 480 by 96 pixels, so its children get real
        // positions to compare.
        header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, 480, 96);   // without the arrow the play button keeps to the right, after the title
        View playBlock = audioOnly.findViewById(R.id.relativeLayout_class_details_before_play);
        // The play block ends at the header's right padding, for example at 470 for a padding of
        // 10, and the title keeps a width above zero.
        assertEquals(480 - header.getPaddingRight(), playBlock.getRight());
        assertTrue(audioOnly.findViewById(R.id.textView_class_details_before_music_head).getWidth() > 0);
        audioOnly.findViewById(R.id.relativeLayout_class_details_before).performClick();
        // Points the app at loopback port 1, so the address check of the next tap fails.
        System.setProperty("enjoy.server", "http://127.0.0.1:1");
        audioOnly.findViewById(R.id.imageView_class_details_before_music_play_one).performClick();
        ServerRule.await(() -> "当前地址无效，无法播放".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed check no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lessonInfoWithFewerFieldsOrNoneStillOpensAndPlays() throws Exception {
        Intent intent = new Intent().putExtra("lesson_info", "巴赫|德国").putExtra("course_id", "1").putExtra("lesson_num", "1");
        ListenTestActivity listen = Robolectric.buildActivity(ListenTestActivity.class, intent).setup().get();
        // With only two fields the country still shows and the missing style field becomes an
        // empty string.
        assertEquals("德国", text(listen, R.id.textView_enjoy_details_up_country));
        assertEquals("", text(listen, R.id.textView_enjoy_details_up_style));

        intent.removeExtra("lesson_info");
        // Without lesson_info at all the page still loads its three rows and the first one can
        // still be played.
        ListenTestActivity bare = Robolectric.buildActivity(ListenTestActivity.class, intent).setup().get();
        ViewGroup rows = (ViewGroup) bare.findViewById(R.id.linearLayout_listen_test_all);
        ServerRule.await(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).findViewById(R.id.relativeLayout_class_details_before_play).performClick();
        assertEquals("已加入播放列表，正在缓冲中", ShadowToast.getTextOfLatestToast());
    }
}
