/*
 * Checks the piece screen, MusicActivity, opened from lesson popups of course 1001, along with its
 * audio and video controls, collecting a piece and the collection list. fromPopup works as the
 * course screen does: it fetches lessons with call 8002, parses the reply with Gson, hands one
 * lesson's ClassData to ClassPopUtil.showClass over a Home screen, and clicks a row of the popup
 * just shown. Audio is checked through ShadowMediaPlayer, which needs media info registered for
 * the file's URL, and a create listener collects the shadow of each new player.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.valtetec.dell.enjoy_student.activity.MusicHomeActivityTest.next;
import static com.valtetec.dell.enjoy_student.activity.MusicHomeActivityTest.text;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Signs in, shows lesson n's popup of course 1001 (ClassPopUtil, as the course screen does), taps a row and opens the piece. */
    MusicActivity fromPopup(int lesson, int row) throws Exception {
        // The token from signIn goes straight into the request. lesson is 1-based, so lesson 1
        // reads index 0 of the data list.
        String reply = rule.call("8002", "token", rule.signIn("13800000001"), "courseId", "1001");
        ClassData data = new Gson().fromJson(reply, ClassFragmentListData.class).getResult().getData().get(lesson - 1);
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The decor view serves as the anchor the popup is shown against.
        ClassPopUtil.showClass(host, host.getWindow().getDecorView(), data);
        // getLatestPopupWindow gives the popup that showClass just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, next(host, popup.findViewById(row), MusicActivity.class)).setup().get();
        // The piece's text comes from the server, so non-empty content marks the load as done.
        ServerRule.await(() -> text(music, R.id.textView_music_content).length() > 0);
        return music;
    }

    @Test
    public void aPieceShowsItsTextPictureAudioAndVideo() throws Exception {
        MusicActivity music = fromPopup(1, R.id.linearLayout_pop_class_play_music);
        assertEquals("弹奏乐曲", text(music, R.id.textView_music_title));
        assertEquals("贝多芬第九交响曲中的主题，旋律平稳，适合初学者。", text(music, R.id.textView_music_content));
        assertEquals(View.VISIBLE, music.findViewById(R.id.imageView_music_music_pic).getVisibility());
        Button start = (Button) music.findViewById(R.id.imageView_music_music_play);
        Button pause = (Button) music.findViewById(R.id.button_music_play);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        // Registers a 2000 ms duration with no preparation delay for the audio URL. Without it,
        // the shadow player has no media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rule.server.baseUrl() + "/files/tone.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collecting every player's shadow lets the test reach the first player after another
        // screen creates a second one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start.performClick();
        // This line fails unless the click created a player synchronously.
        ShadowMediaPlayer first = players.get(0);
        assertEquals(View.GONE, start.getVisibility());
        // The pause button's label is 暂停播放 while playing and 继续播放 while paused. The label is
        // checked before each of three clicks, so the audio ends paused.
        for (String label : new String[]{"♪   暂停播放", "♪   继续播放", "♪   暂停播放"}) {
            assertEquals(label, pause.getText().toString());
            pause.performClick();
        }
        // The video button hides itself and points the VideoView at the clip on the same server.
        music.findViewById(R.id.imageView_music_video_play).performClick();
        assertEquals(View.GONE, music.findViewById(R.id.imageView_music_video_play).getVisibility());
        VideoView video = (VideoView) music.findViewById(R.id.videoView_music);
        assertEquals(rule.server.baseUrl() + "/files/clip.mp4", shadowOf(video).getVideoURIString());

        // the piece opened again plays alone: the first audio's player is let go
        MusicActivity again = fromPopup(1, R.id.linearLayout_pop_class_play_music);
        again.findViewById(R.id.imageView_music_music_play).performClick();
        // END means the first player was released. The newest player is the one that started.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void aPracticePictureWithoutAudioOrVideoHidesTheirControls() throws Exception {
        // Lesson 2's exercise row opens a piece that has a picture but no audio or video.
        MusicActivity music = fromPopup(2, R.id.linearLayout_pop_class_exercise);
        assertEquals("课后练习", text(music, R.id.textView_music_title));
        assertEquals(View.VISIBLE, music.findViewById(R.id.imageView_music_music_pic).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.imageView_music_music_play).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.relativeLayout_music_video).getVisibility());
        music.findViewById(R.id.imageView_music_back).performClick();
        assertTrue(music.isFinishing());
    }

    @Test
    public void aCollectedPieceIsListedAndOpensAgain() throws Exception {
        MusicActivity music = fromPopup(4, R.id.linearLayout_pop_class_exercise);
        assertEquals("课前练习", text(music, R.id.textView_music_title));
        // Collecting works here because fromPopup signed in.
        music.findViewById(R.id.imageView_music_collect).performClick();
        ServerRule.await(() -> ShadowToast.showedToast("收藏成功"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Reaches the collection list the way a user does: Home's course tile, then the side
        // menu's collect row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(home, R.id.imageView_home_class, MainActivity.class)).setup().get();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, next(main, R.id.relativeLayout_left_collect, CollectActivity.class)).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView_collect);
        ServerRule.await(() -> list.getAdapter() != null);
        // Calling getView directly builds a row without waiting for the list's layout.
        View row = list.getAdapter().getView(0, null, list);
        // The heading joins the piece title, the course name and the lesson number.
        assertEquals("课前练习：钢琴基础一级 · 第4课", text(row, R.id.textView_collect_item_head));
        assertEquals("《小星星》示范演奏", text(row, R.id.textView_collect_item_content));
        // Clicking the row reopens the piece with type 2, course 1001 and lesson 4. The course and
        // the lesson travel as strings.
        list.performItemClick(row, 0, 0);
        Intent again = shadowOf(collect).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("type", 0));
        assertEquals("1001", again.getStringExtra("courseId"));
        assertEquals("4", again.getStringExtra("lessonNum"));
    }

    @Test
    public void signedOutCollectingFailsAndTheListAsksForLoginOrSaysItIsEmpty() throws Exception {
        // The piece is opened straight from extras, with no sign-in in this test.
        Intent piece = new Intent().putExtra("type", 1).putExtra("courseId", "1001").putExtra("lessonNum", "1");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, piece).setup().get();
        // With no signed-in account the piece loads nothing and shows the no-data toast.
        ServerRule.await(() -> ShadowToast.showedToast("目前没有数据。。"));
        music.findViewById(R.id.imageView_music_collect).performClick();
        ServerRule.await(() -> ShadowToast.showedToast("收藏失败"));
        // Without a sign-in, the collection screen finishes itself and starts LoginActivity.
        CollectActivity expired = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ServerRule.await(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());

        // This account is signed in but has collected nothing, so the empty text replaces the
        // list.
        rule.signIn("13800000002");
        CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ServerRule.await(() -> empty.findViewById(R.id.textView_collect_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.listView_collect).getVisibility());
    }
}
