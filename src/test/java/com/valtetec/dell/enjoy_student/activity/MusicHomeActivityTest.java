/*
 * Tests the music appreciation screens and holds helpers the other activity tests import. next
 * clicks a view and returns the intent it started after checking its target, and text reads a
 * TextView's string from a view or an activity. Courses are reached from Home's music tile or from
 * the course screen's appreciation list, and secondLessonOpens checks the lesson picture path into
 * ListenTestActivity. Some waits watch ShadowLog tags to know a reply has arrived, and the last
 * test sends the client to unreachable or silent servers through the enjoy.server system property.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.fragment.EnjoyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicHomeActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Clicks a view and gives the screen it started, checked to be the expected one. */
    static Intent next(Activity from, View clicked, Class<?> expected) {
        clicked.performClick();
        // getNextStartedActivity removes the intent it returns, so a later call gives the next
        // recorded start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static Intent next(Activity from, int clicked, Class<?> expected) {
        return next(from, from.findViewById(clicked), expected);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // The decor view covers the whole window, so ids from any attached layout are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits for a lesson list's pictures and opens the second lesson. */
    static void secondLessonOpens(Activity from, ViewGroup rows, String info, String course) throws Exception {
        // Waits for two picture rows, then taps the second row's picture.
        ServerRule.await(() -> rows.getChildCount() == 2);
        Intent listen = next(from, rows.getChildAt(1).findViewById(R.id.imageView_enjoy_frag), ListenTestActivity.class);
        // Lesson info is a |-joined string, and the course id and lesson number travel as strings.
        // The lesson number is 2 for the second row.
        assertEquals(info, listen.getStringExtra("lesson_info"));
        assertEquals(course, listen.getStringExtra("course_id"));
        assertEquals("2", listen.getStringExtra("lesson_num"));
    }

    @Test
    public void musicTileOpensACourseWhosePicturesOpenItsLessons() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MusicHomeActivity musicHome = Robolectric.buildActivity(MusicHomeActivity.class,
                next(home, R.id.imageView_home_music, MusicHomeActivity.class)).setup().get();
        // The course list has arrived once this tag is logged. A tile tapped earlier only toasts,
        // as the last test shows.
        ServerRule.await(() -> !ShadowLog.getLogsForTag("===欣赏课===").isEmpty());
        MusicListActivity lessons = Robolectric.buildActivity(MusicListActivity.class,
                next(musicHome, R.id.imageView_music_home_2, MusicListActivity.class)).setup().get();
        secondLessonOpens(lessons, (ViewGroup) lessons.findViewById(R.id.linearLayout_music_list), "贝多芬|德国|交响曲|维也纳古典乐派", "2");
        // This layout is GONE once lessons have loaded, and also in the no-data case below.
        assertEquals(View.GONE, lessons.findViewById(R.id.relativeLayout_music_list).getVisibility());
    }

    /** Signed in, Home's course tile; gives the course screen once its appreciation courses have come. */
    private MainActivity courseScreen() throws Exception {
        rule.signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                next(home, R.id.imageView_home_class, MainActivity.class)).setup().get();
        ListView courses = (ListView) main.findViewById(R.id.listView_left_enjoy);
        // The wait also needs MainActivityTest.shown to return a non-null value, not just the
        // course list's adapter.
        ServerRule.await(() -> courses.getAdapter() != null && MainActivityTest.shown(main) != null);
        return main;
    }

    @Test
    public void theCourseScreensAppreciationListOpensACourseWhosePicturesOpenItsLessons() throws Exception {
        MainActivity main = courseScreen();
        ListView courses = (ListView) main.findViewById(R.id.listView_left_enjoy);
        // The appreciation list holds six courses, and its second item is 古典主义时期.
        assertEquals(6, courses.getAdapter().getCount());
        assertEquals("古典主义时期", courses.getAdapter().getItem(1));
        // The list starts hidden, so three clicks on the listen-test row show it, hide it and show
        // it again.
        for (int visibility : new int[]{View.VISIBLE, View.GONE, View.VISIBLE}) {
            main.findViewById(R.id.relativeLayout_left_listen_test).performClick();
            assertEquals(visibility, courses.getVisibility());
        }
        // A null view is enough here, so the click handling relies on the position alone.
        courses.performItemClick(null, 0, 0);
        assertEquals("音乐欣赏", text(main, R.id.textView_main_title));
        // Fragment transactions run later unless forced. Executing them now makes the new fragment
        // findable in its container.
        main.getSupportFragmentManager().executePendingTransactions();
        EnjoyFragment enjoy = (EnjoyFragment) main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_part);
        secondLessonOpens(main, (ViewGroup) enjoy.getView().findViewById(R.id.linearLayout_frag_enjoy), "维瓦尔第|意大利|协奏曲|巴洛克乐派", "1");
    }

    @Test
    public void anAppreciationCourseLeftBeforeItsLessonsCameFillsNothing() throws Exception {
        MainActivity main = courseScreen();
        ListView courses = (ListView) main.findViewById(R.id.listView_left_enjoy);
        // Counts earlier detail replies so the wait below can tell when the replies to both new
        // requests have been logged.
        int replies = ShadowLog.getLogsForTag("===欣赏课详细列表===").size();
        courses.performItemClick(null, 0, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        courses.performItemClick(null, 1, 0);    // another course before the first one's lessons came
        main.getSupportFragmentManager().executePendingTransactions();
        ServerRule.await(() -> ShadowLog.getLogsForTag("===欣赏课详细列表===").size() == replies + 2);
        EnjoyFragment enjoy = (EnjoyFragment) MainActivityTest.shown(main);
        // The fragment left showing belongs to course 2 and holds two lesson rows, so the first
        // course's late reply has not filled it.
        assertEquals("2", enjoy.getArguments().getString("courseId"));
        assertEquals(2, ((ViewGroup) enjoy.getView().findViewById(R.id.linearLayout_frag_enjoy)).getChildCount());
    }

    @Test
    public void withoutDataTheTilesAndListsSaySo() throws Exception {
        // Course 99 yields no lessons: the loading layout hides and a no-data toast appears.
        MusicListActivity empty = Robolectric.buildActivity(MusicListActivity.class, new Intent().putExtra("courseId", "99")).setup().get();
        ServerRule.await(() -> empty.findViewById(R.id.relativeLayout_music_list).getVisibility() == View.GONE);
        assertEquals("目前没有数据", ShadowToast.getTextOfLatestToast());

        // Points the client at an address where no server is expected, so the fetch fails and the
        // tiles refuse to open.
        System.setProperty("enjoy.server", "http://127.0.0.1:1");
        MusicHomeActivity offline = Robolectric.buildActivity(MusicHomeActivity.class).setup().get();
        ServerRule.await(() -> ShadowToast.showedToast("网络连接出现问题，获取数据失败"));
        offline.findViewById(R.id.imageView_music_home_1).performClick();
        assertEquals("抱歉，需要联网才能进行音乐欣赏", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());

        int toasts = ShadowToast.shownToastCount();
        // This socket accepts connections but never replies, so the tile is tapped while the reply
        // is pending. Closing the socket at the end of the try then makes the pending request
        // fail.
        try (ServerSocket silent = new ServerSocket(0)) {   // a tile tapped before the reply has come
            System.setProperty("enjoy.server", "http://127.0.0.1:" + silent.getLocalPort());
            Robolectric.buildActivity(MusicHomeActivity.class).setup().get().findViewById(R.id.imageView_music_home_6).performClick();
            assertEquals("抱歉，需要联网才能进行音乐欣赏", ShadowToast.getTextOfLatestToast());
        }
        // Two toasts are counted from before the silent server: the tile's refusal and then the
        // failed request.
        ServerRule.await(() -> ShadowToast.shownToastCount() == toasts + 2);   // its request fails once the server is gone
    }
}
