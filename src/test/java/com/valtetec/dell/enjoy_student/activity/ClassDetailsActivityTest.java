/*
 * Drives the lesson-details screen against the server replacement that ServerRule starts. Each
 * test signs a student in, reaches the course screen through MainActivityTest.open, waits for the
 * lesson list, taps a row and builds ClassDetailsActivity from the intent that tap records. The
 * first test covers a held lesson: its header, rating, before-class rows, audio going through the
 * playlist into MediaPlayerService, an address check that gets no answer, full-screen video, the
 * after-class part and the teacher list. The second covers a lesson not yet held. Every step that
 * waits on a reply goes through ServerRule.await, which idles the main looper for at most ten
 * seconds.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;

import static com.valtetec.dell.enjoy_student.fragment.ClassFragmentTest.lessons;
import static com.valtetec.dell.enjoy_student.fragment.ClassFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailsActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Casts the found view to TextView, so id must name a TextView under parent or the cast
     * throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the details of lesson row n of the current course (1001) from the course screen. */
    private static ClassDetailsActivity details(int n) throws Exception {
        // Needs a signed-in student, so each caller runs rule.signIn first; the argument 2 makes
        // open wait until the drawer holds two sections.
        MainActivity main = MainActivityTest.open(2);
        ListView list = lessons(main);
        // The lesson adapter is set only once the reply has been handled, so rows can't be read
        // before this wait.
        ServerRule.await(() -> list.getAdapter() != null);
        // performClick returns true only when a listener is attached, so the assertion also proves
        // the row's upper part is clickable.
        assertTrue(row(list, n).findViewById(R.id.linearLayout_class_item_up).performClick());
        // getNextStartedActivity takes the intent off Robolectric's queue, and building from it
        // gives the details screen the same extras the real tap sets.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ClassDetailsActivity.class, next).setup().get();
    }

    /**
     * Counts every "animation" broadcast sent so far whose "flag" extra is 1 when playing is true
     * and 0 otherwise; a missing flag reads as -1 and is never counted. The count only grows, so
     * callers compare it with a count taken earlier.
     */
    private static int animations(boolean playing) {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("animation".equals(i.getAction()) && i.getIntExtra("flag", -1) == (playing ? 1 : 0)) n++;
        }
        return n;
    }

    @Test
    public void heldLessonHeaderRatingMaterialsPlaybackAndTeachers() throws Exception {
        rule.signIn("13800000001");
        ClassDetailsActivity page = details(0);
        View root = page.getWindow().getDecorView();
        // These strings come from the server replacement's data for the first lesson row of course
        // 1001.
        assertEquals("钢琴基础一级 · 第1课", text(root, R.id.textView_class_details_head));
        assertEquals("张老师", text(root, R.id.textView_class_details_name));
        assertEquals("认识键盘，正确的坐姿与手型", text(root, R.id.textView_class_details_goal));

        // The rating row opens ClassEvaluateActivity and hands it the lesson's score as the string
        // "5".
        assertTrue(page.findViewById(R.id.linearLayout_class_details_before_star).performClick());
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertEquals(ClassEvaluateActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals("5", mine.getStringExtra("score"));

        // before class (8004 type 2): rows that expand
        ViewGroup before = page.findViewById(R.id.linearLayout_class_details_before_add);
        // The three before-class rows are added one per item of the 8004 reply, so the wait ends
        // once all three are in.
        ServerRule.await(() -> before.getChildCount() == 3);
        View audio = before.getChildAt(0);
        audio.findViewById(R.id.relativeLayout_class_details_before).performClick();
        assertEquals(View.VISIBLE, audio.findViewById(R.id.linearLayout_class_details_before_all).getVisibility());
        assertEquals("先听两遍示范，再跟着乐谱慢速弹奏。", text(audio, R.id.textView_class_details_before_introduce_content));
        // The audio row shows its play button once expanded, while the picture row in the next
        // step keeps it hidden.
        assertTrue(audio.findViewById(R.id.imageView_class_details_before_music_play_one).isShown());
        View picture = before.getChildAt(1);
        picture.findViewById(R.id.relativeLayout_class_details_before).performClick();
        assertTrue(picture.findViewById(R.id.linearLayout_class_details_before_pic_details).isShown());
        assertFalse(picture.findViewById(R.id.imageView_class_details_before_music_play_one).isShown());

        // the audio goes to the playlist and the service plays it
        String url = rule.server.baseUrl() + "/files/tone.wav";
        // Registers a 5000 ms duration with no preparation delay for this URL, so Robolectric's
        // shadow player can handle it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertTrue(audio.findViewById(R.id.relativeLayout_class_details_before_play).performClick());
        assertEquals("已加入播放列表，正在缓冲中", ShadowToast.getTextOfLatestToast());
        assertEquals(url, new DbManager(page).queryData().get(0).getUrl());
        Intent play = null;
        // Drains the queue of started services and keeps the last intent, the one this tap sent.
        for (Intent i; (i = shadowOf(page).getNextStartedService()) != null; ) play = i;
        assertEquals(5, play.getIntExtra("flag", 0));
        assertEquals(url, play.getStringExtra("url"));
        // The arguments are the start flags (0) and start id (1); the service is created from the
        // intent the screen sent.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class, play).create().startCommand(0, 1);
        // Taken before the query, so a higher count later can only come from a broadcast that
        // followed it.
        int before9 = animations(true);
        Intent query = new Intent(page, MediaPlayerService.class).putExtra("flag", 9);
        // The condition sends the flag-9 query again with start id 2 on each poll; startCommand
        // returns its controller, so the null check is always true and only makes the call happen
        // inside the wait.
        ServerRule.await(() -> service.withIntent(query).startCommand(0, 2) != null && animations(true) > before9);

        // the address check of the expanded audio runs off the main thread: a server that does not answer
        // leaves the screen free, and once it is gone the toast says the address is invalid
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket is bound but never accepts, so the app can connect and then gets no
            // reply.
            System.setProperty("enjoy.server", "http://127.0.0.1:" + silent.getLocalPort());
            long tapped = System.currentTimeMillis();
            audio.findViewById(R.id.imageView_class_details_before_music_play_one).performClick();
            // The tap returns within a second, which shows the check does not hold up the main
            // thread.
            assertTrue(System.currentTimeMillis() - tapped < 1000);
        }
        // Leaving the try block closes the socket; the pending check then fails and the screen
        // shows the invalid-address toast.
        ServerRule.await(() -> "当前地址无效，无法播放".equals(ShadowToast.getTextOfLatestToast()));
        // Points the app back at the server replacement so the remaining steps get replies.
        System.setProperty("enjoy.server", rule.server.baseUrl());

        // a video plays full screen in landscape and comes back
        audio.findViewById(R.id.imageView_class_details_before_video_play).performClick();
        // The video play button switches to landscape and shows the full-screen layout; the wrap
        // button below undoes both.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayout_class_details_full).getVisibility());
        page.findViewById(R.id.imageView_class_details_wrap).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        assertEquals(View.GONE, page.findViewById(R.id.relativeLayout_class_details_full).getVisibility());

        // after class (8004 type 3) with the teacher's comment
        page.findViewById(R.id.relativeLayout_class_details_after_control).performClick();
        ViewGroup after = page.findViewById(R.id.linearLayout_class_details_after_add);
        // The after-class part (8004 type 3) loads only after its control row is tapped, and fills
        // two rows.
        ServerRule.await(() -> after.getChildCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout_class_details_after_all).getVisibility());
        assertEquals("手型保持得很好，回家每天练习十分钟", text(root, R.id.textView_class_details_after_teacher_comment));

        // the teacher row lists the student's teachers (1016)
        assertTrue(page.findViewById(R.id.linearLayout_class_details_teacher).performClick());
        Intent teachers = shadowOf(page).getNextStartedActivity();
        assertEquals(TeacherActivity.class.getName(), teachers.getComponent().getClassName());
        // The teacher screen is built from the recorded intent and waits for the two teachers the
        // 1016 reply lists.
        TeacherActivity list = Robolectric.buildActivity(TeacherActivity.class, teachers).setup().get();
        ListView rows = list.findViewById(R.id.listView_activity_teacher);
        ServerRule.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
    }

    @Test
    public void lessonNotYetHeldHasNoAfterClassPartNorRating() throws Exception {
        rule.signIn("13800000001");
        // Row 4 of the course is a lesson the server replacement has not held, so it has no time
        // and no after-class part.
        ClassDetailsActivity page = details(4);
        assertEquals("时间未定", text(page.getWindow().getDecorView(), R.id.textView_class_details_time));
        assertEquals(View.GONE, page.findViewById(R.id.linearLayout_class_details_before_top).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relativeLayout_class_details_after_null).getVisibility());
        ViewGroup before = page.findViewById(R.id.linearLayout_class_details_before_add);
        // The before-class rows still load for a lesson not yet held.
        ServerRule.await(() -> before.getChildCount() == 3);
    }
}
