/*
 * Tests the course screen, MainActivity, for students the server replacement knows. launch reaches
 * it the way a signed-in student does, through Home's course tile, and waits until the drawer
 * holds the expected number of sections, the right pane has a fragment and the last section's
 * header has its listener. shown, courses and highlighted read the right-pane fragment, a
 * section's course list and the highlighted course, and other tests such as the lesson-details
 * test use them. The tests cover choosing the current course, the drawer's sections and swipes, a
 * section whose course call fails, a student with no courses and a stale token.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.fragment.ClassNullFragment;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.web.WebActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Home's course tile, as a signed-in student taps it; waits for the drawer (or the empty pane). */
    public static MainActivity open(final int sections) throws Exception {
        // Drops the controller; callers that need to drive the lifecycle further use launch.
        return launch(sections).get();
    }

    public static ActivityController<MainActivity> launch(final int sections) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile leads to MainActivity only for a signed-in student, which the assertion below
        // checks.
        home.findViewById(R.id.imageView_home_class).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ServerRule.await(() -> {   // the last section's header listens once its courses (8001) have arrived
            ViewGroup drawer = main.findViewById(R.id.linearLayout_left);
            // With zero sections the drawer is empty, so the wait only needs the fragment of the
            // empty pane.
            return drawer.getChildCount() == sections && shown(main) != null && (sections == 0
                    || drawer.getChildAt(sections - 1).findViewById(R.id.relativeLayout_left_item).hasOnClickListeners());
        });
        return controller;
    }

    public static Fragment shown(MainActivity main) {
        // Returns whatever fragment currently fills the right-hand container, or null before one
        // is added.
        return main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_part);
    }

    public static ListView courses(MainActivity main, int section) {
        return (ListView) ((ViewGroup) main.findViewById(R.id.linearLayout_left)).getChildAt(section)
                .findViewById(R.id.listView_left_item_one);
    }

    /**
     * Builds each row fresh with getView(i, null, list) rather than reading laid-out children, so
     * it works even while the list is hidden; it returns the first row whose text uses red_0, or
     * -1 if none does.
     */
    private static int highlighted(ListView list) {
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red_0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.textView_left_one_item)).getCurrentTextColor() == red) return i;
        }
        return -1;
    }

    /**
     * Sends down, move and up at y 300 over 150 ms; moving from right to left hides the drawer,
     * left to right shows it.
     */
    private static void swipe(MainActivity main, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void drawerSectionsCurrentCourseAndEntries() throws Exception {
        rule.signIn("13800000001");
        final MainActivity main = open(2);
        ViewGroup drawer = main.findViewById(R.id.linearLayout_left);
        assertEquals("乐理课", ((TextView) drawer.getChildAt(1).findViewById(R.id.textView_left_item_one)).getText());
        // The first section has two courses, the first is highlighted and open, and the right pane
        // shows course 1001.
        assertEquals(2, courses(main, 0).getAdapter().getCount());
        assertEquals(0, highlighted(courses(main, 0)));
        assertEquals(View.VISIBLE, courses(main, 0).getVisibility());
        assertEquals("1001", shown(main).getArguments().getString("courseId"));
        // the avatar row is loaded (1004)
        ServerRule.await(() -> ((android.widget.ImageView) main.findViewById(R.id.imageView_left_icon)).getDrawable() != null);

        // a section header opens its section and closes the others; tapped again it closes
        View header = drawer.getChildAt(1).findViewById(R.id.relativeLayout_left_item);
        assertTrue(header.performClick());
        assertEquals(View.VISIBLE, courses(main, 1).getVisibility());
        assertEquals(View.GONE, courses(main, 0).getVisibility());
        // A second tap on the same header closes its section again.
        header.performClick();
        assertEquals(View.GONE, courses(main, 1).getVisibility());

        // a course opens its lessons on the right
        ListView list = courses(main, 0);
        // Clicks position 1 with a freshly built row view and id 1, as a tap on the second course
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The right pane is replaced only after the course's lessons arrive, so the new courseId
        // is awaited.
        ServerRule.await(() -> "1002".equals(shown(main).getArguments().getString("courseId")));
        assertEquals(1, highlighted(list));

        // a horizontal swipe hides the drawer, the other way shows it
        View home = main.findViewById(R.id.frameLayout_home);
        int w = main.getResources().getDisplayMetrics().widthPixels;
        // With the drawer shown the content starts at a fifth of the screen width, for example 96
        // on a 480-pixel screen.
        assertEquals(w / 5, ((RelativeLayout.LayoutParams) home.getLayoutParams()).leftMargin);
        swipe(main, w - 10, 10);
        assertEquals(0, ((RelativeLayout.LayoutParams) home.getLayoutParams()).leftMargin);
        // Once hidden the content fills the full width from margin 0.
        assertEquals(w, home.getLayoutParams().width);
        swipe(main, 10, w - 10);
        assertEquals(w / 5, ((RelativeLayout.LayoutParams) home.getLayoutParams()).leftMargin);

        // rows[i] must open screens[i], so the two arrays keep the same order.
        int[] rows = {R.id.relativeLayout_left_icon, R.id.relativeLayout_left_collect, R.id.relativeLayout_left_meter,
                R.id.relativeLayout_left_integral, R.id.relativeLayout_left_message, R.id.relativeLayout_left_settings,
                R.id.relativeLayout_main_music};
        Class<?>[] screens = {PersonalActivity.class, CollectActivity.class, MeterActivity.class, IntegralActivity.class,
                MessageActivity.class, SettingActivity.class, Mp3Activity.class};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(main.findViewById(rows[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void currentCourseIsTheOneInProgressAndOpensOnTheRight() throws Exception {
        // 演奏课: 钢琴启蒙 (all 20 held), 钢琴基础一级 (3 held); 乐理课: three courses not started
        rule.signIn("13800000004");
        MainActivity main = open(2);
        assertEquals(1, highlighted(courses(main, 0)));
        assertEquals("1001", shown(main).getArguments().getString("courseId"));
        // With three lessons of 钢琴基础一级 held, the right pane gets lesson position 3.
        assertEquals(3, shown(main).getArguments().getInt("lessonPosition"));
        assertEquals(3, courses(main, 1).getAdapter().getCount());
        // In a section where no course has started, the first course is highlighted.
        assertEquals(0, highlighted(courses(main, 1)));
    }

    @Test
    public void afterAFinishedCourseTheNextNotStartedOneKeepsTheFinishedCourseCurrent() throws Exception {
        // 演奏课: 钢琴启蒙 (all 20 held), 钢琴基础二级 (not started)
        rule.signIn("13800000005");
        MainActivity main = open(1);
        assertEquals(0, highlighted(courses(main, 0)));
        // The finished course stays current and the pane names its last lesson, 20.
        assertEquals("已上至演奏课：钢琴启蒙 · 第20课", ((TextView) shown(main).getView().findViewById(R.id.textView_class)).getText());
    }

    @Test
    public void aSectionWhoseCoursesFailToLoadLeavesTheNextOnesLoadingAndOpening() throws Exception {
        rule.signIn("13800000001");
        // An empty answer becomes HTTP 500, so only the course call for proId=3 fails and every
        // other call reaches the server replacement.
        rule.answer(form -> form.contains("opcode=8001") && form.contains("proId=3") ? "" : null);   // 演奏课's courses fail
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup drawer = main.findViewById(R.id.linearLayout_left);
        ServerRule.await(() -> drawer.getChildCount() == 2
                && drawer.getChildAt(1).findViewById(R.id.relativeLayout_left_item).hasOnClickListeners());
        // The screen was built without an intent, after the 8001 call for one section failed.
        assertEquals(View.GONE, main.findViewById(R.id.relativeLayout_main).getVisibility());
        ListView list = courses(main, 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The later section still opens its first course, 1101, on the right.
        ServerRule.await(() -> shown(main) != null && "1101".equals(shown(main).getArguments().getString("courseId")));
    }

    @Test
    public void noCoursesShowsTheEmptyPaneAndStaleTokenGoesToLogin() throws Exception {
        String phone = "13700000001";
        rule.call("1100", "phone", phone);
        // Signs in through 1001 with a phone that has bought no courses, so the drawer stays
        // empty.
        String token = LoginJsonParse.getToken(rule.call("1001", "phone", phone, "verifycode", rule.server.lastCode(phone)));
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE)
                .edit().putString("TOKEN", token).commit();
        MainActivity main = open(0);
        assertTrue(shown(main) instanceof ClassNullFragment);
        // The empty pane appears along with a toast asking the student to buy a course first.
        assertEquals("您没有购买过课程，请先购买", ShadowToast.getTextOfLatestToast());
        // "more" opens the recommended courses page that the server names for urlcode "2" (1017)
        assertTrue(shown(main).getView().findViewById(R.id.textView_class_null_more).performClick());
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("2", more.getStringExtra("urlcode"));
        WebView web = Robolectric.buildActivity(WebActivity.class, more).setup().get().findViewById(R.id.webView_web);
        // The server's 1017 reply for urlcode "2" names recommend.html under /files, which the web
        // view loads.
        ServerRule.await(() -> (rule.server.baseUrl() + "/files/recommend.html").equals(shadowOf(web).getLastLoadedUrl()));
        // For urlcode "9" the page can't be found and a toast reports the failure.
        Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("urlcode", "9")).setup();
        ServerRule.await(() -> "获取网页失败".equals(ShadowToast.getTextOfLatestToast()));

        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE)
                .edit().putString("TOKEN", "stale").commit();
        final MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServerRule.await(stale::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(stale).getNextStartedActivity().getComponent().getClassName());
    }
}
