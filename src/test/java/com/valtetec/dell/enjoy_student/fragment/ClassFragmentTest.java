/*
 * Drives MainActivity's lesson list under Robolectric against the server behind ServerRule. Each
 * test signs a phone in through the rule, then opens the main screen with MainActivityTest's
 * helpers. The tests check how rows are marked by lesson state, the letter at the top, and a
 * pull-down reload after a rating is posted directly to the server. They also check that a
 * recycled row view drops another lesson's star, that lessons arrive on return with no toast once
 * the screen is destroyed, and which screens a row's popup opens. Static helpers scroll to a row,
 * drag the pull view, switch course from the drawer and open a row's popup.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.activity.ClassEvaluateActivity;
import com.valtetec.dell.enjoy_student.activity.LetterActivity;
import com.valtetec.dell.enjoy_student.activity.MainActivity;
import com.valtetec.dell.enjoy_student.activity.MusicActivity;
import com.valtetec.dell.enjoy_student.activity.TeacherCommentActivity;
import com.valtetec.dell.enjoy_student.dialog.EvaluateDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.valtetec.dell.enjoy_student.activity.MainActivityTest.courses;
import static com.valtetec.dell.enjoy_student.activity.MainActivityTest.launch;
import static com.valtetec.dell.enjoy_student.activity.MainActivityTest.open;
import static com.valtetec.dell.enjoy_student.activity.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** The laid-out row of a lesson (scrolled into view first). */
    public static View row(ListView list, int position) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        // setSelection scrolls the position into the laid-out rows once the main looper has idled.
        // ListView children are indexed from the first visible row, so position 4 with row 2 first
        // visible is child 2. A later call for another position may recycle the view an earlier
        // call returned.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static ListView lessons(MainActivity main) {
        // The lookup goes through shown(main) each time, which is why callers fetch the list again
        // after switching courses instead of keeping an old reference.
        return shown(main).getView().findViewById(R.id.listView_class);
    }

    private static int icon(View row) {
        // Compares by the resource id Robolectric recorded when the background drawable was
        // created, which identifies the mipmap without comparing bitmaps.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView_class_item_top)).getBackground()).getCreatedFromResId();
    }

    private static int star(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Pulls the lesson list down past the header and lets go. */
    private static View pull(MainActivity main) {
        View pull = shown(main).getView().findViewById(R.id.pullTORefresh_class);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Eleven moves at y = 60, 100, ..., 460, each stamped y ms after the down, drag the finger
        // 440 px down from y = 20; the up follows at t + 500 at the last position.
        for (int y = 60; y <= 460; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        // The view is returned so a caller can wait for its scrollY to come back to 0 once the
        // refresh bar closes.
        return pull;
    }

    /** Opens the second section's courses and taps the first (1101), as the drawer does. */
    private static void tapTheory(MainActivity main) throws Exception {
        ViewGroup drawer = main.findViewById(R.id.linearLayout_left);
        // Clicking the item layout inside drawer child 1 brings up the second section's course
        // list, which courses(main, 1) then returns.
        drawer.getChildAt(1).findViewById(R.id.relativeLayout_left_item).performClick();
        ListView theory = courses(main, 1);
        ServerRule.await(() -> theory.getAdapter() != null);
        // The item view comes straight from the adapter, position 0 with id 0, since the list may
        // not be laid out yet.
        theory.performItemClick(theory.getAdapter().getView(0, null, theory), 0, 0);
        // Runs the fragment transaction the tap queued, so shown(main) and its arguments reflect
        // the chosen course before the caller looks.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static PopupWindow popup(View row) {
        // performClick returns true only when a click listener ran, so this also fails for a row
        // whose lower part has no actions.
        assertTrue(row.findViewById(R.id.relativeLayout_class_item_down).performClick());
        // The popup is read back from the application shadow, which records the latest PopupWindow
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void lessonRowsByStateNextLessonMarkedAndLetter() throws Exception {
        rule.signIn("13800000001");
        MainActivity main = open(2);
        ListView list = lessons(main);
        ServerRule.await(() -> list.getAdapter() != null);
        // Six lessons for this account's course, counted through the adapter before any row is
        // laid out.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("已上至演奏课：钢琴基础一级 · 第3课", ((TextView) shown(main).getView().findViewById(R.id.textView_class)).getText());
        // rows are recycled: each is checked as soon as it is shown
        assertEquals(R.mipmap.over, icon(row(list, 0)));
        // Row 0, with the over icon, hides its before layout, while row 1 shows it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.linearLayout_class_item_before).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.linearLayout_class_item_before).getVisibility());
        // Row 3 is the marked next lesson; row 4 after it shows wait and has no lower part, so it
        // offers no popup.
        assertEquals(R.mipmap.soon, icon(row(list, 3)));
        assertEquals(R.mipmap.wait, icon(row(list, 4)));
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.relativeLayout_class_item_down).getVisibility());

        // the top row opens the letter, whose flower follows the scrolling
        assertTrue(shown(main).getView().findViewById(R.id.relativeLayout_class_top).performClick());
        Intent letter = shadowOf(main).getNextStartedActivity();
        assertEquals(LetterActivity.class.getName(), letter.getComponent().getClassName());
        LetterActivity paper = Robolectric.buildActivity(LetterActivity.class, letter).setup().get();
        View flower = paper.findViewById(R.id.imageView_letter_flower);
        // The flower starts with no top margin; after scrolling to 200 and then to 400, its margin
        // must be positive and still growing.
        assertEquals(0, ((RelativeLayout.LayoutParams) flower.getLayoutParams()).topMargin);
        paper.findViewById(R.id.scrollView_letter).scrollTo(0, 200);
        int top = ((RelativeLayout.LayoutParams) flower.getLayoutParams()).topMargin;
        paper.findViewById(R.id.scrollView_letter).scrollTo(0, 400);
        assertTrue(top > 0 && ((RelativeLayout.LayoutParams) flower.getLayoutParams()).topMargin > top);
    }

    @Test
    public void pullToRefreshShowsTheLessonRated() throws Exception {
        String token = rule.signIn("13800000001");
        MainActivity main = open(2);
        tapTheory(main);
        // Both conditions are needed so the rows checked belong to course 1101 and not to the list
        // shown before the switch.
        ServerRule.await(() -> "1101".equals(shown(main).getArguments().getString("courseId"))
                && lessons(main).getAdapter() != null);
        ListView list = lessons(main);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.linearLayout_class_item_before).getVisibility());
        // Posts a score of 4 for lesson 110101 with action 8003 directly to the server, so only a
        // refresh can hide row 0's before layout.
        rule.call("8003", "token", token, "lid", "110101", "score", "4", "content", "很好");

        pull(main);
        ServerRule.await(() -> row(list, 0).findViewById(R.id.linearLayout_class_item_before).getVisibility() == View.GONE);

        // a reply without lessons (the login ran out) leaves the rows, and the bar closes
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().remove("TOKEN").commit();
        View pulled = pull(main);
        ServerRule.await(() -> pulled.getScrollY() == 0);
        // The list keeps course 1101's four rows instead of being emptied.
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void aStarTappedOnOneLessonIsNotShownOnTheNextTheRowShows() throws Exception {
        rule.signIn("13800000002");
        MainActivity main = open(1);
        ListView list = lessons(main);
        ServerRule.await(() -> list.getAdapter() != null);
        View row = row(list, 0);
        assertTrue(row.findViewById(R.id.imageView_class_item_start_3).performClick());
        // Tapping the third star starts EvaluateDialog and turns the row's first star red at once.
        assertEquals(EvaluateDialog.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.mipmap.star_red, star(row, R.id.imageView_class_item_start_1));
        // Passing the same view as convertView binds lesson 2 into it, as scrolling would, so the
        // adapter must reset the stars rather than keep the tapped state.
        list.getAdapter().getView(1, row, list);   // scrolled: the row's view shows lesson 2, not rated either
        assertEquals(R.mipmap.star_dark, star(row, R.id.imageView_class_item_start_1));
    }

    @Test
    public void lessonsThatDidNotComeAtFirstComeOnReturnAndNoneAfterThePageIsLeft() throws Exception {
        String token = rule.signIn("13800000001");
        // launch keeps the controller so the test can later pause, restart and destroy the
        // activity itself.
        ActivityController<MainActivity> controller = launch(2);
        MainActivity main = controller.get();
        ServerRule.await(() -> lessons(main).getAdapter() != null);
        Context app = RuntimeEnvironment.getApplication();
        // Without the token, the course tapped next gets an empty reply: the toast shows and no
        // adapter is set.
        app.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().remove("TOKEN").commit();
        tapTheory(main);
        ServerRule.await(() -> ShadowToast.showedToast("目前没数据"));
        assertNull(lessons(main).getAdapter());

        // signed in again, back from another screen: the list comes
        app.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().putString("TOKEN", token).commit();
        // Stopping and restarting the activity with the token back must request the lessons again;
        // course 1101 then shows four rows.
        controller.pause().stop().restart().start().resume();
        ServerRule.await(() -> lessons(main).getAdapter() != null);
        assertEquals(4, lessons(main).getAdapter().getCount());

        // a course tapped and the screen left before its (empty) reply came: no toast on whatever shows then
        app.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().remove("TOKEN").commit();
        ShadowToast.reset();
        // The test counts log entries under this tag as replies, so one more entry means the reply
        // to the next tap has been handled.
        int replies = ShadowLog.getLogsForTag("===课程===").size();
        tapTheory(main);
        // The activity is destroyed before that reply arrives; the check after it requires the
        // late empty reply not to show the message.
        controller.pause().stop().destroy();
        ServerRule.await(() -> ShadowLog.getLogsForTag("===课程===").size() > replies);
        // ShadowToast was reset just before, so any latest toast comes from after the tap.
        assertNotEquals("目前没数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lowerPartOfARowOpensTheLessonActions() throws Exception {
        rule.signIn("13800000001");
        MainActivity main = open(2);
        ListView list = lessons(main);
        ServerRule.await(() -> list.getAdapter() != null);

        // the next lesson: practice before class and the music library
        PopupWindow before = popup(row(list, 3));
        // For the next lesson the rating entry is hidden.
        assertEquals(View.GONE, before.getContentView().findViewById(R.id.linearLayout_pop_class_evaluate).getVisibility());
        assertEquals("课前练习", ((TextView) before.getContentView().findViewById(R.id.textView_pop_class_exercise)).getText());
        int[] rows = {R.id.linearLayout_pop_class_exercise, R.id.linearLayout_pop_class_play_music};
        // The exercise entry must start MusicActivity with type 2 and the music entry with type 1;
        // each pass opens a fresh popup from row 3.
        int[] types = {2, 1};
        for (int i = 0; i < rows.length; i++) {
            PopupWindow window = popup(row(list, 3));
            assertTrue(window.getContentView().findViewById(rows[i]).performClick());
            Intent music = shadowOf(main).getNextStartedActivity();
            assertEquals(MusicActivity.class.getName(), music.getComponent().getClassName());
            assertEquals(types[i], music.getIntExtra("type", 0));
            assertEquals("1001", music.getStringExtra("courseId"));
            // Row 3 is lesson 4 of course 1001, one more than its position.
            assertEquals("4", music.getStringExtra("lessonNum"));
        }

        // a held, rated lesson: the teacher's comment, practice after class, my rating with the teacher
        popup(row(list, 0)).getContentView().findViewById(R.id.linearLayout_pop_class_homework).performClick();
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherCommentActivity.class.getName(), comment.getComponent().getClassName());
        TeacherCommentActivity page = Robolectric.buildActivity(TeacherCommentActivity.class, comment).setup().get();
        assertEquals("手型保持得很好，回家每天练习十分钟",
                ((TextView) page.findViewById(R.id.textView_teacher_comment)).getText().toString());
        popup(row(list, 0)).getContentView().findViewById(R.id.linearLayout_pop_class_exercise).performClick();
        // From row 0 the exercise entry gives type 3, where row 3 gave 2.
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        popup(row(list, 0)).getContentView().findViewById(R.id.linearLayout_pop_class_evaluate).performClick();
        Intent rating = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassEvaluateActivity.class.getName(), rating.getComponent().getClassName());
        ClassEvaluateActivity mine = Robolectric.buildActivity(ClassEvaluateActivity.class, rating).setup().get();
        assertEquals("张老师", ((TextView) mine.findViewById(R.id.textView_class_evaluate_teacher)).getText().toString());
        assertEquals("老师讲得很清楚", ((TextView) mine.findViewById(R.id.textView_class_evaluate_content)).getText().toString());
        // The stored rating fills the stars up to the fifth.
        assertEquals(R.mipmap.star_red, shadowOf(((ImageView) mine.findViewById(R.id.imageView_class_evaluate_star_5))
                .getBackground()).getCreatedFromResId());
    }
}
