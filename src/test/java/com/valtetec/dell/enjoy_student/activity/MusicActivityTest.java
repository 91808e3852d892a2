package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.bean.ClassData;
import com.valtetec.dell.enjoy_student.bean.ClassFragmentListData;
import com.valtetec.dell.enjoy_student.utils.ClassPopUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Shows a lesson row's popup (ClassPopUtil, as the course screen does) and taps one of its rows. */
    static Intent fromPopup(ServerRule rule, String courseId, int lesson, int row) throws Exception {
        String reply = rule.call("8002", "token", rule.signIn("13800000001"), "courseId", courseId);
        ClassData data = new Gson().fromJson(reply, ClassFragmentListData.class).getResult().getData().get(lesson - 1);
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ClassPopUtil.showClass(host, host.getWindow().getDecorView(), data);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static MusicActivity open(Intent intent) throws Exception {
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        TextView content = (TextView) music.findViewById(R.id.textView_music_content);
        ServerRule.await(() -> content.getText().length() > 0);
        return music;
    }

    static String text(MusicActivity music, int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    @Test
    public void aPieceShowsItsTextPictureAudioAndVideo() throws Exception {
        MusicActivity music = open(fromPopup(rule, "1001", 1, R.id.linearLayout_pop_class_play_music));
        assertEquals("弹奏乐曲", text(music, R.id.textView_music_title));
        assertEquals("贝多芬第九交响曲中的主题，旋律平稳，适合初学者。", text(music, R.id.textView_music_content));
        assertEquals(View.VISIBLE, music.findViewById(R.id.imageView_music_music_pic).getVisibility());
        Button start = (Button) music.findViewById(R.id.imageView_music_music_play);
        Button pause = (Button) music.findViewById(R.id.button_music_play);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rule.server.baseUrl() + "/files/tone.wav"), new MediaInfo(2000, 0));
        start.performClick();
        assertEquals(View.GONE, start.getVisibility());
        assertEquals("♪   暂停播放", pause.getText().toString());
        pause.performClick();
        assertEquals("♪   继续播放", pause.getText().toString());
        pause.performClick();
        assertEquals("♪   暂停播放", pause.getText().toString());

        music.findViewById(R.id.imageView_music_video_play).performClick();
        assertEquals(View.GONE, music.findViewById(R.id.imageView_music_video_play).getVisibility());
        VideoView video = (VideoView) music.findViewById(R.id.videoView_music);
        assertEquals(rule.server.baseUrl() + "/files/clip.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void theExerciseRowOpensBeforeOrAfterPracticeByTheLessonsState() throws Exception {
        Intent after = fromPopup(rule, "1001", 1, R.id.linearLayout_pop_class_exercise);
        assertEquals("课后练习", text(open(after), R.id.textView_music_title));
        Intent before = fromPopup(rule, "1001", 4, R.id.linearLayout_pop_class_exercise);
        MusicActivity music = open(before);
        assertEquals("课前练习", text(music, R.id.textView_music_title));
        assertEquals("先听两遍示范，再跟着乐谱慢速弹奏。", text(music, R.id.textView_music_content));
    }
}
