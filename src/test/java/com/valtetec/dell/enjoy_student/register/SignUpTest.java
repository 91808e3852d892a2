/*
 * Tests sign-up under Robolectric against the server behind ServerRule. The flow runs from the
 * phone check and code in RegisterActivity, through the student's data in RegisterDataActivity, to
 * the saved profile and a later login. Screens are chained by taking each started intent with next
 * and building the following activity from it; the helpers are public static so other tests can
 * use them. The first test follows a new phone to a profile read back from the server. The second
 * covers a registered phone, a teacher's phone, skipping the data page, a refused save and the
 * resend countdown.
 */
package com.valtetec.dell.enjoy_student.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.activity.LoginActivity;
import com.valtetec.dell.enjoy_student.activity.PersonalActivity;
import com.valtetec.dell.enjoy_student.dialog.HintDialog;
import com.valtetec.dell.enjoy_student.dialog.SaveFailDialog;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up (RegisterActivity) and the new student's data (RegisterDataActivity) through the server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public ServerRule rule = new ServerRule();

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers, so typing a phone alone can start a server check,
     * as the second test relies on.
     */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static Intent next(Activity screen) throws Exception {
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then removes it,
        // so the next call sees the following screen.
        ServerRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The next screen is HintDialog; it shows the hint and its button closes it. */
    public static void assertHint(Activity screen, String hint) throws Exception {
        // HintDialog is an activity, built here from the started intent.
        HintDialog dialog = Robolectric.buildActivity(HintDialog.class, next(screen)).setup().get();
        assertEquals(hint, text(dialog, R.id.textView_hint));
        dialog.findViewById(R.id.textView_hint_true).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** Opens the row's dialog, turns its wheels (wheel id, item, ...) and closes it with the given button. */
    public static void pick(Activity screen, int row, int button, int... wheels) {
        // wheels holds pairs of wheel id and item index, so an odd count throws at wheels[i + 1];
        // with no pairs the dialog closes on its defaults.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < wheels.length; i += 2) {
            ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(wheels[i + 1]);
        }
        dialog.findViewById(button).performClick();
        // Idling the main looper runs work the button posted before the caller reads the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the phone, waits for the send button to turn red, sends and waits for the code's toast. */
    public static void requestCode(Activity screen, int phoneId, int sendId, String phone, int toasts) throws Exception {
        TextView send = screen.findViewById(sendId);
        int red = screen.getResources().getColor(R.color.red_0);
        type(screen, phoneId, phone);
        // The send button is clicked only after the screen has turned it red in response to the
        // typed phone.
        ServerRule.await(() -> send.getCurrentTextColor() == red);
        send.performClick();
        // toasts is the total number of toasts expected so far, not one per call; the second test
        // passes 2 because the registered-phone toast already counts.
        ServerRule.await(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals("验证码发送成功，请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPhoneSignsUpFillsTheDataSavesAndIsSignedInBackOnLogin() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("flag", "personal")).setup();
        login.get().findViewById(R.id.relativeLayout_login_register).performClick();
        // The register screen is reached through the login screen's register button.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login.get())).setup().get();
        requestCode(register, R.id.editText_register_phone, R.id.textView_register_send, "13700000001", 1);
        // The code typed is the one the server last issued for this phone.
        type(register, R.id.editText_register_verification, rule.server.lastCode("13700000001"));
        register.findViewById(R.id.imageView_register).performClick();
        RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, next(register)).setup().get();
        // Moving on to the data page finishes the register screen.
        assertTrue(register.isFinishing());

        type(data, R.id.editText_register_data_name, "赵小乐");
        pick(data, R.id.relativeLayout_register_data_sex, R.id.btn_sex_sure, R.id.wheelView_sex, 1);
        // Cancelling the birthday dialog leaves the date empty and the save button at true_dark.
        pick(data, R.id.relativeLayout_register_data_birthday, R.id.btn_myinfo_cancel, R.id.wv_birth_year, 10);
        assertEquals("", text(data, R.id.editText_register_data_date));
        assertEquals(R.mipmap.true_dark, shadowOf(data.findViewById(R.id.imageView_register_data).getBackground()).getCreatedFromResId());
        // Item indexes count from 0: year item 60 is 2010 with the wheel starting at 1950, month 4
        // is 5月 and day 9 is 10日, as the assertion below shows.
        pick(data, R.id.relativeLayout_register_data_birthday, R.id.btn_myinfo_sure,
                R.id.wv_birth_year, 2010 - 1950, R.id.wv_birth_month, 4, R.id.wv_birth_day, 9);
        pick(data, R.id.relativeLayout_register_data_address, R.id.btn_myinfo_sure,
                R.id.wv_address_province, 2, R.id.wv_address_city, 1, R.id.wv_address_district, 2);
        assertEquals("女2010年5月10日广东省深圳市南山区", text(data, R.id.editText_register_data_sex)
                + text(data, R.id.editText_register_data_date) + text(data, R.id.editText_register_data_address));
        data.findViewById(R.id.imageView_register_data_icon).performClick();
        // The camera entry starts activities for result; the first is answered OK with no data,
        // the next with a 300 x 300 bitmap under data.
        shadowOf(data.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_pop_photo_camera).performClick();
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(data).receiveResult(shadowOf(data).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        ServerRule.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        data.findViewById(R.id.imageView_register_data).performClick();
        ServerRule.await(data::isFinishing);
        // Saving finishes the data page with this toast.
        assertEquals("资料保存成功", ShadowToast.getTextOfLatestToast());
        // Reads the profile back with action 1004 and the token the app stored, then checks its
        // fields in order: sex 2 for wheel item 1, the birthday at midnight, and an avatar file
        // under the server's base URL.
        String profile = rule.call("1004", "token", data.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", ""));
        assertTrue(profile.matches(".*\"stuPhone\":\"13700000001\",\"stuName\":\"赵小乐\",\"stuSex\":\"2\","
                + "\"stuBirthday\":\"2010-05-10 00:00:00\",\"stuImg\":\"" + rule.server.baseUrl() + "/files/avatar_\\d+_1\\.jpg\","
                + "\"stuProvince\":\"广东省\",\"stuCity\":\"深圳市\",\"stuArea\":\"南山区\".*"));

        // Restarting the login screen, which was started with flag personal, signs the new account
        // in, finishes it and opens PersonalActivity.
        login.pause().stop().restart().start().resume();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.get().isFinishing());
        assertEquals(PersonalActivity.class.getName(), next(login.get()).getComponent().getClassName());
    }

    @Test
    public void refusalsCompleteButtonSkipAndTheSecondCountdown() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Typing an already registered phone alone produces the first toast.
        type(register, R.id.editText_register_phone, "13800000001");
        ServerRule.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("您已注册，可在登录页面直接登录", ShadowToast.getTextOfLatestToast());
        type(register, R.id.editText_register_phone, "13900000001");
        // Typing a teacher's phone leads to the hint screen instead of a toast.
        assertHint(register, "抱歉，您是教师\n请使用教师客户端进行登录");
        register.findViewById(R.id.imageView_register_wan).performClick();
        RegisterDataActivity data = Robolectric.buildActivity(RegisterDataActivity.class, next(register)).setup().get();
        type(data, R.id.editText_register_data_name, "赵小乐");
        // With no wheel pairs, sex and birthday keep the dialogs' defaults.
        pick(data, R.id.relativeLayout_register_data_sex, R.id.btn_sex_sure);
        pick(data, R.id.relativeLayout_register_data_birthday, R.id.btn_myinfo_sure);
        data.findViewById(R.id.imageView_register_data).performClick();// no token: the server refuses
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof SaveFailDialog);
        // After the refused save, the pass row finishes the data page.
        data.findViewById(R.id.relativeLayout_register_data_pass).performClick();
        assertTrue(data.isFinishing());

        requestCode(register, R.id.editText_register_phone, R.id.textView_register_send, "13700000002", 2);
        // After 61 s the countdown is over and the button offers a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", text(register, R.id.textView_register_send));
        register.findViewById(R.id.textView_register_send).performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s after the resend, the label shows 59 s left.
        assertEquals("重新发送(59s)", text(register, R.id.textView_register_send));
        // Types whichever of 000000 and 111111 differs from the server's code, so the code is sure
        // to be wrong.
        type(register, R.id.editText_register_verification, "000000".equals(rule.server.lastCode("13700000002")) ? "111111" : "000000");
        register.findViewById(R.id.imageView_register).performClick();
        assertHint(register, "注册失败\n请检查手机号或验证码是否输入正确");
    }
}
