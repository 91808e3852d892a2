/*
 * Drives the message centre through Robolectric against the ServerRule's server. Each test signs
 * in a phone number, reaches MessageActivity by tapping Home's message tile, and waits until the
 * personal list and the general list each have an adapter or show their empty text. Rows are read
 * by child index, and swipes and taps are built as MotionEvent sequences. Server state is checked
 * afterwards through rule.call with the token kept from the last sign-in, so open must run before
 * those checks.
 */
package com.valtetec.dell.enjoy_student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by open. A second open in the same test replaces it with the new account's token.
     */
    private String token;

    /** Signs in, taps Home's message tile and starts the centre it asks for; waits for both lists. */
    private MessageActivity open(String phone) throws Exception {
        // Signing in before Home is built makes the lists the message centre fetches belong to
        // this phone number's account.
        token = rule.signIn(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_message).performClick();
        // Under Robolectric, Home only records the intent it starts, so MessageActivity is built
        // from that intent with whatever extras Home put in it.
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // A list counts as loaded once it has an adapter or its empty text is visible, so this
        // wait ends for filled and for empty accounts alike.
        ServerRule.await(() -> loaded(activity, R.id.listView_message_my, R.id.textView_message_null_my)
                && loaded(activity, R.id.listView_message_all, R.id.textView_message_null_all));
        // Runs posted main-looper work, including the ListView layout pass, so rows exist before
        // tests read them by index.
        idle();
        return activity;
    }

    private static boolean loaded(MessageActivity activity, int list, int empty) {
        return ((ListView) activity.findViewById(list)).getAdapter() != null || activity.findViewById(empty).getVisibility() == View.VISIBLE;
    }

    private static void idle() {
        // Advances the paused main looper by one second of virtual time and runs every task due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger put down on the list at (x, y), moved to toX, lifted. */
    private static void touch(View list, float x, float y, float toX) {
        // All events share the down time t and step by 10 ms, so one gesture spans 60 ms. For x =
        // 300 and toX = 100 the moves land at 260, 220, 180, 140 and 100.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y, 0));
        }
        // When x equals toX there is no movement, so the gesture acts as a tap. The tests use this
        // to click rows and menu items.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Lets click handling or animation posted by the gesture run before the caller checks the
        // row.
        idle();
    }

    /** Swipes the row to the left and taps the item its menu shows; gives that item's title. */
    private static String swipeDelete(ListView list, int row) {
        // row is a child index, so it counts from the first visible row, not from the adapter's
        // first item.
        View child = list.getChildAt(row);
        float y = child.getTop() + child.getHeight() / 2f;
        // The swipe starts 10 px inside the right edge and travels 190 px to the left.
        touch(list, list.getWidth() - 10, y, list.getWidth() - 200);
        // After a 190 px swipe the row's content is expected to sit at exactly 80 px of scroll, so
        // it stops there instead of following the finger.
        assertEquals(80, child.getScrollX());
        // Reads the row's second child as the menu and that menu's first child as the label. These
        // casts fail if the row layout changes.
        TextView item = (TextView) ((ViewGroup) ((ViewGroup) child).getChildAt(1)).getChildAt(0);
        // A tap 40 px inside the right edge lands within the 80 px the menu opened, which clicks
        // the item.
        touch(list, list.getWidth() - 40, y, list.getWidth() - 40);
        return item.getText().toString();
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String shown(MessageDetailsActivity details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /**
     * Gives the visibility constant of that row's unread marker.
     */
    private static int dot(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imageView_message_item_red).getVisibility();
    }

    @Test
    public void bothTabsLoadAndEmptyListShowsItsView() throws Exception {
        MessageActivity activity = open("13800000001");
        ListView my = activity.findViewById(R.id.listView_message_my), all = activity.findViewById(R.id.listView_message_all);
        // getChildCount counts rows that have been laid out. It matches the item count only while
        // every row fits on screen.
        assertEquals(2, my.getChildCount());
        assertEquals("上课时间调整", text(my, 0, R.id.textView_message_item_head));
        assertEquals("2016-05-02 09:30:00", text(my, 0, R.id.textView_message_item_time));
        assertEquals(View.VISIBLE, dot(my, 0));
        assertEquals(View.GONE, dot(my, 1));
        for (int id : new int[]{R.id.textView_message_item_head, R.id.textView_message_item_content}) {   // in place without the dot
            assertEquals(my.getChildAt(0).findViewById(id).getLeft(), my.getChildAt(1).findViewById(id).getLeft());
        }
        // Switching tabs hides the personal layout, shows the general one and selects the tab
        // text. idle then lets the general list lay out its rows.
        activity.findViewById(R.id.textView_message_all).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout_message_my).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout_message_all).getVisibility());
        assertTrue(activity.findViewById(R.id.textView_message_all).isSelected());
        assertEquals("春季音乐会报名", text(all, 0, R.id.textView_message_item_head));
        assertEquals(2, all.getChildCount());
        // No idle is needed here, because visibility and selection change within the click itself.
        activity.findViewById(R.id.textView_message_my).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout_message_my).getVisibility());
        assertFalse(activity.findViewById(R.id.textView_message_all).isSelected());

        // This account has no personal messages but still sees the two general ones. getCount
        // reads the adapter because the general tab is hidden and its list has laid out no rows.
        MessageActivity empty = open("13800000003");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.textView_message_null_my).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.listView_message_my).getVisibility());
        assertEquals(2, ((ListView) empty.findViewById(R.id.listView_message_all)).getCount());
    }

    @Test
    public void tappingUnreadRowOpensDetailsAndMarksItRead() throws Exception {
        MessageActivity activity = open("13800000001");
        ListView my = activity.findViewById(R.id.listView_message_my);
        // A down and up at the same point, 10 px below the first row's top, is a tap.
        touch(my, 100, my.getChildAt(0).getTop() + 10, 100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The marker is already cleared at the tap, before the details screen is built.
        assertEquals(View.GONE, dot(my, 0));
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        assertEquals("私信", shown(details, R.id.textView_message_details_head));
        assertEquals("上课时间调整", shown(details, R.id.button_message_details_title));
        assertEquals("2016-05-02 09:30:00", shown(details, R.id.button_message_details_time));
        assertTrue(shown(details, R.id.button_message_details_content).startsWith("小明同学，5月10日"));
        // Matches the reply of call 1010 with type 1 for an object with id 1 and read_state 1. The
        // [^}]* part keeps the match inside that one object.
        ServerRule.await(() -> rule.call("1010", "type", "1", "token", token).matches(".*\"id\":1,[^}]*\"read_state\":1.*"));
        details.findViewById(R.id.imageView_message_details_back).performClick();
        assertTrue(details.isFinishing());

        // Reopening fetches the list again, so a hidden marker here means the read state came back
        // from the server, not from the old adapter.
        ListView again = open("13800000001").findViewById(R.id.listView_message_my);
        assertEquals(View.GONE, dot(again, 0));
    }

    @Test
    public void swipingRowDeletesItThroughTheServerOrToastsARefusal() throws Exception {
        MessageActivity activity = open("13800000001");
        ListView my = activity.findViewById(R.id.listView_message_my);
        // After the menu item labelled 删除 is tapped, the removal is awaited rather than asserted
        // at once.
        assertEquals("删除", swipeDelete(my, 0));
        ServerRule.await(() -> my.getChildCount() == 1);
        // The former second row has moved up to index 0.
        assertEquals("练习反馈", text(my, 0, R.id.textView_message_item_head));
        // The deleted title must also be gone from the server's own list.
        assertFalse(rule.call("1010", "type", "1", "token", token).contains("上课时间调整"));

        // After this call with mid 2 for the same token, deleting the remaining row is expected to
        // be refused: an error toast appears and the row stays.
        rule.call("1012", "mid", "2", "token", token);
        swipeDelete(my, 0);
        ServerRule.await(() -> "删除失败，出现错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, my.getChildCount());
    }

    @Test
    public void deletingTheLastRowShowsTheEmptyViewOnEitherTab() throws Exception {
        // This account has one personal message and two general ones, so a single swipe empties
        // the personal tab.
        MessageActivity activity = open("13800000002");
        swipeDelete(activity.findViewById(R.id.listView_message_my), 0);
        ServerRule.await(() -> activity.findViewById(R.id.textView_message_null_my).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.textView_message_all).performClick();
        idle();
        ListView all = activity.findViewById(R.id.listView_message_all);
        // Row 1 is deleted first, which leaves row 0 in place, so the next swipe on row 0 hits the
        // remaining item.
        swipeDelete(all, 1);
        ServerRule.await(() -> all.getChildCount() == 1);
        swipeDelete(all, 0);
        ServerRule.await(() -> activity.findViewById(R.id.textView_message_null_all).getVisibility() == View.VISIBLE);
        // An emptied list is swapped for its empty text, just as on loading an account that has no
        // messages.
        assertEquals(View.GONE, all.getVisibility());
        // An empty data array for type 2 shows that both deletes reached the server.
        assertTrue(rule.call("1010", "type", "2", "token", token).contains("\"data\":[]"));
    }
}
