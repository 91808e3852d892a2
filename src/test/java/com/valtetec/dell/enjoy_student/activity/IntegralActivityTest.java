/*
 * Tests the points centre opened from Home's points tile. open taps the tile, builds
 * IntegralActivity from the recorded intent and waits until both the sign-in line and the ranking
 * list are filled. medal turns the rank card or a ranking row into a comparable value: a mipmap id
 * for a medal and -1 where a number shows. The tests compare ranking, growth and signing-in state
 * for students the server replacement knows, and for a new student who signs in and enters the
 * ranking.
 */
package com.valtetec.dell.enjoy_student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.dialog.ThankDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Taps Home's points tile and starts the centre it asks for; waits for the sign-in state and the ranking. */
    private IntegralActivity open() throws Exception {
        // Built without an intent; the token stored by signIn decides where the points tile leads.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_integral).performClick();
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The sign-in line starts with "您今天" in both its signed and unsigned forms, so this waits
        // for either.
        ServerRule.await(() -> text(activity, R.id.textView_integral_sign).startsWith("您今天")
                && ((ListView) activity.findViewById(R.id.listView_integral)).getAdapter() != null);
        // Advances the main looper's clock by one second so that tasks posted with a delay up to
        // then run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(IntegralActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The rank card: the medal for seats 1 to 3, the number for the others; and the row's own medal or number. */
    private static int medal(View text, View image) {
        // The background's resource id tells which medal image is set, so seats 1 to 3 give a
        // mipmap id, while a visible number text gives -1.
        return text.getVisibility() == View.VISIBLE ? -1 : shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pointsCentreShowsMyRankGrowthAndTheRanking() throws Exception {
        rule.signIn("13800000001");
        IntegralActivity activity = open();
        // Student 13800000001 holds seat 2, so the card shows the second medal.
        assertEquals(R.mipmap.second, medal(activity.findViewById(R.id.textView_integral_rank), activity.findViewById(R.id.imageView_integral_rank)));
        assertEquals("80", text(activity, R.id.textView_integral_score));
        ListView list = activity.findViewById(R.id.listView_integral);
        assertEquals(3, list.getChildCount());
        String[] names = {"王小红", "李小明", "陈晨"}, growth = {"120", "80", "45"};
        int[] medals = {R.mipmap.first, R.mipmap.second, R.mipmap.third};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.textView_integral_item_name));
            assertEquals(growth[i], text(row, R.id.textView_integral_item_score));
            // The three rows hold seats 1 to 3, so each shows the medal for its seat and not a
            // number.
            assertEquals(medals[i], medal(row.findViewById(R.id.textView_integral_item_rank), row.findViewById(R.id.imageView_integral_item_rank)));
        }
        // Signing in a second phone overwrites the stored token; reopening the centre then shows
        // that student's seat 1.
        rule.signIn("13800000002");
        activity = open();
        assertEquals(R.mipmap.first, medal(activity.findViewById(R.id.textView_integral_rank), activity.findViewById(R.id.imageView_integral_rank)));
    }

    @Test
    public void signingInShowsThePointsAndMovesMeIntoTheRanking() throws Exception {
        String phone = "13700000001";
        // Signs in through 1001, unlike signIn's 1002, with a phone that has no points yet, as the
        // rank text "未上榜" below shows.
        rule.call("1100", "phone", phone);
        String token = LoginJsonParse.getToken(rule.call("1001", "phone", phone, "verifycode", rule.server.lastCode(phone)));
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().putString("TOKEN", token).commit();
        IntegralActivity activity = open();
        assertEquals("未上榜", text(activity, R.id.textView_integral_rank));
        assertEquals("您今天还没签到哦~！", text(activity, R.id.textView_integral_sign));
        View button = activity.findViewById(R.id.button_integral_sign);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The button hides once the signing-in reply has been handled.
        ServerRule.await(() -> button.getVisibility() == View.GONE);
        assertEquals("您今天已经签到了~", text(activity, R.id.textView_integral_sign));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankDialog.class.getName(), intent.getComponent().getClassName());
        ThankDialog thanks = Robolectric.buildActivity(ThankDialog.class, intent).setup().get();
        assertEquals("签到成功~", text(thanks.getWindow().getDecorView(), R.id.textView_thank_up));
        assertEquals("恭喜您获得5个成长值", text(thanks.getWindow().getDecorView(), R.id.textView_thank_down));
        // Idling two seconds of main-looper time lets ThankDialog close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(thanks.isFinishing());

        IntegralActivity current = activity;
        // After signing in the student moves to seat 4 with 5 points, the amount the thanks text
        // names.
        ServerRule.await(() -> "4".equals(text(current, R.id.textView_integral_rank)));
        assertEquals("5", text(activity, R.id.textView_integral_score));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View last = ((ListView) activity.findViewById(R.id.listView_integral)).getChildAt(3);
        // The new row shows the phone with its middle four digits masked: 13700000001 becomes
        // 137****0001.
        assertEquals("137****0001", text(last, R.id.textView_integral_item_name));
        assertEquals("4", text(last, R.id.textView_integral_item_rank));

        // Opening the centre again reads the signed-in state back from the server, so the button
        // stays hidden.
        activity = open();
        assertEquals("您今天已经签到了~", text(activity, R.id.textView_integral_sign));
        assertEquals(View.GONE, activity.findViewById(R.id.button_integral_sign).getVisibility());
    }
}
