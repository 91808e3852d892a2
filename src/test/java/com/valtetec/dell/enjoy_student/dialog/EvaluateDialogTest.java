/*
 * Rates a held lesson from the course list. A star on the second lesson row opens EvaluateDialog,
 * which refuses empty and over-long comments, and then a six-character comment with three stars
 * and a tag is submitted. Afterwards the server's course record holds the rating with the tag
 * appended to the comment, ThankDialog reports the points, the reloaded list hides the rating
 * section, and a second submit fails.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.valtetec.dell.enjoy_student.activity.MainActivityTest.launch;
import static com.valtetec.dell.enjoy_student.fragment.ClassFragmentTest.lessons;
import static com.valtetec.dell.enjoy_student.fragment.ClassFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluateDialogTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void starsOnAHeldLessonRateItAndThankWithPoints() throws Exception {
        String token = rule.signIn("13800000001");
        ActivityController<MainActivity> controller = launch(2);
        MainActivity main = controller.get();
        ListView list = lessons(main);
        // The list is filled from the server, so rows exist only once an adapter is set.
        ServerRule.await(() -> list.getAdapter() != null);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the star responds.
        assertTrue(row(list, 1).findViewById(R.id.imageView_class_item_start_4).performClick());
        Intent stars = shadowOf(main).getNextStartedActivity();
        assertEquals(EvaluateDialog.class.getName(), stars.getComponent().getClassName());
        assertEquals("100102", stars.getStringExtra("id"));
        EvaluateDialog dialog = Robolectric.buildActivity(EvaluateDialog.class, stars).setup().get();

        EditText text = dialog.findViewById(R.id.editText_evaluate_back);
        dialog.findViewById(R.id.button_evaluate_submit).performClick();
        assertEquals("抱歉，评论不能为空", ShadowToast.getTextOfLatestToast());
        // Builds 201 characters, one over the 200 limit.
        text.setText(new String(new char[201]).replace('\0', '好'));
        dialog.findViewById(R.id.button_evaluate_submit).performClick();
        assertEquals("抱歉，字数不能超过200字", ShadowToast.getTextOfLatestToast());

        text.setText("节奏讲得清楚");
        // Six characters against a 200 limit leave 200 − 6 = 194.
        assertEquals("剩余194字", ((TextView) dialog.findViewById(R.id.textView_evaluate_back)).getText().toString());
        dialog.findViewById(R.id.imageView_evaluate_dialog_star_3).performClick();
        dialog.findViewById(R.id.button_evaluate_1).performClick();
        dialog.findViewById(R.id.button_evaluate_submit).performClick();
        // Submitting waits for the server, and the dialog finishes once the rating is accepted.
        ServerRule.await(dialog::isFinishing);
        Intent thanks = shadowOf(dialog).getNextStartedActivity();
        assertEquals(ThankDialog.class.getName(), thanks.getComponent().getClassName());
        ThankDialog thank = Robolectric.buildActivity(ThankDialog.class, thanks).setup().get();
        assertEquals("恭喜您获得10个成长值", ((TextView) thank.findViewById(R.id.textView_thank_down)).getText().toString());
        // Reads the tag's label from the button, whatever its text is.
        String tag = ((TextView) dialog.findViewById(R.id.button_evaluate_1)).getText().toString();
        // Course record 1001 shows attitude 3 from the third star, with the comment followed
        // directly by the tag.
        assertTrue(rule.call("8002", "token", token, "courseId", "1001")
                .contains("\"dsrAttitude\":\"3\",\"stuComment\":\"节奏讲得清楚" + tag + ",\""));

        // back on the course screen the list reloads and shows the lesson rated
        controller.pause().stop().restart().start().resume();
        // Rated rows hide their rating section.
        ServerRule.await(() -> row(list, 1).findViewById(R.id.linearLayout_class_item_before).getVisibility()
                == android.view.View.GONE);
        // The finished dialog's button still works, and rating the same lesson again ends in the
        // failure toast.
        dialog.findViewById(R.id.button_evaluate_submit).performClick();
        ServerRule.await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
