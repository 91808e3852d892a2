/*
 * Signs a student in through LoginActivity and works the profile screen, PersonalActivity, against
 * the ServerRule test server. fromHome taps Home's profile tile and builds whatever screen that
 * starts: LoginActivity when no token is stored, PersonalActivity when one is. The tests cover the
 * code countdown and resend, refusal of an unregistered phone, a teacher, a short code, a wrong
 * code and an unreachable server, the round avatars on Home and on the profile, saving and
 * reloading profile fields, a save refused for an old token, and new avatars from the camera and
 * the album. iconSize reads the avatar state as a bitmap width.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.dialog.SaveFailDialog;
import com.valtetec.dell.enjoy_student.dialog.SaveSuccessDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.valtetec.dell.enjoy_student.register.SignUpTest.assertHint;
import static com.valtetec.dell.enjoy_student.register.SignUpTest.next;
import static com.valtetec.dell.enjoy_student.register.SignUpTest.pick;
import static com.valtetec.dell.enjoy_student.register.SignUpTest.requestCode;
import static com.valtetec.dell.enjoy_student.register.SignUpTest.text;
import static com.valtetec.dell.enjoy_student.register.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from Home's profile tile, Home's avatar, the profile (PersonalActivity) and a new avatar, through the server. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndProfileTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static <T extends Activity> T fromHome(Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.relativeLayout_home_icon).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static int iconSize(Activity screen, int id) {
        Object d = ((ImageView) screen.findViewById(id)).getDrawable();
        // Returns the width of the shown bitmap, or 0 for any other drawable or for none. Waiting
        // on a width therefore waits until a bitmap is actually shown.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static String profile(Activity p) {
        // Joins the four fields with no separator, so an empty profile gives "".
        return text(p, R.id.textView_personal_name) + text(p, R.id.editText_personal_sex)
                + text(p, R.id.editText_personal_date) + text(p, R.id.editText_personal_address);
    }

    @Test
    public void studentGetsCodeWaitsResendsAndSignsIntoTheFlaggedScreen() throws Exception {
        LoginActivity login = fromHome(LoginActivity.class);
        requestCode(login, R.id.editText_login_phone, R.id.textView_login_send, "13800000001", 1);
        // Lets 61 simulated seconds pass on the main looper, enough for the countdown to end and
        // the send label to switch to the resend wording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", text(login, R.id.textView_login_send));
        login.findViewById(R.id.textView_login_send).performClick();
        // Expects two toasts: one from the first request and one from the resend.
        ServerRule.await(() -> ShadowToast.shownToastCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 1.5 s after the resend, the countdown label reads 59 s.
        assertEquals("重新发送(59s)", text(login, R.id.textView_login_send));

        // Types the code the server last issued for this phone.
        type(login, R.id.editText_login_verification, rule.server.lastCode("13800000001"));
        // Once a valid code is typed, the login image's background comes from the green check
        // resource.
        assertEquals(R.mipmap.true_green, shadowOf(login.findViewById(R.id.imageView_login).getBackground()).getCreatedFromResId());
        login.findViewById(R.id.imageView_login).performClick();
        // After sign-in, LoginActivity starts PersonalActivity, the screen Home's profile tile
        // leads to when signed in, and finishes itself.
        assertEquals(PersonalActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token = login.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", "");
        // Request 1004 with the saved token returns this student's name, which shows the stored
        // token is accepted.
        assertTrue(rule.call("1004", "token", token).contains("\"stuName\":\"李小明\""));
    }

    @Test
    public void unregisteredTeacherShortOrWrongCodeAndNoNetworkAreRefused() throws Exception {
        LoginActivity login = fromHome(LoginActivity.class);
        type(login, R.id.editText_login_phone, "13700000001");
        // Each phone number is checked as it is typed, before any code is requested.
        assertHint(login, "抱歉\n您当前的手机号尚未注册");
        type(login, R.id.editText_login_phone, "13900000001");
        assertHint(login, "抱歉，您是教师\n请使用教师客户端进行登录");
        requestCode(login, R.id.editText_login_phone, R.id.textView_login_send, "13800000001", 1);
        type(login, R.id.editText_login_verification, "12345");
        login.findViewById(R.id.imageView_login).performClick();
        assertEquals("请查看您输入的验证码是否为6位", ShadowToast.getTextOfLatestToast());
        // Picks whichever of "000000" and "111111" differs from the issued code, so the code has
        // six digits and is sure to be wrong.
        type(login, R.id.editText_login_verification, "000000".equals(rule.server.lastCode("13800000001")) ? "111111" : "000000");
        login.findViewById(R.id.imageView_login).performClick();
        assertHint(login, "登陆失败\n请检查手机号或验证码是否输入正确");
        // A refused login stores no token.
        assertEquals("", login.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", ""));
        // Nothing listens on loopback port 1. Typing a new phone number then makes a request that
        // cannot connect.
        System.setProperty("enjoy.server", "http://127.0.0.1:1");
        type(login, R.id.editText_login_phone, "13800000002");
        assertHint(login, "网络连接失败\n请检查当前设备网络是否正常");
    }

    @Test
    public void signedInHomeShowsTheRoundAvatar() throws Exception {
        rule.signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until Home shows a bitmap 45 pixels wide.
        ServerRule.await(() -> iconSize(home, R.id.imageView_home_icon) == 45);
    }

    @Test
    public void profileIsFilledChangedSavedAndThereOnReopening() throws Exception {
        rule.signIn("13800000001");
        PersonalActivity p = fromHome(PersonalActivity.class);
        ServerRule.await(() -> iconSize(p, R.id.imageView_personal_icon) == 82);
        // Name, sex, birth date and address, joined as the server holds them for this student.
        assertEquals("李小明男2008年03月15日北京市北京市海淀区", profile(p));
        type(p, R.id.textView_personal_name, "李明");
        // pick opens a row's picker, turns the given wheel to an index and confirms. Sex index 1
        // gives 女, day index 19 gives day 20, and province index 1 gives the address expected
        // below.
        pick(p, R.id.relativeLayout_personal_sex, R.id.btn_sex_sure, R.id.wheelView_sex, 1);
        pick(p, R.id.relativeLayout_personal_date, R.id.btn_myinfo_sure, R.id.wv_birth_day, 19);
        pick(p, R.id.relativeLayout_personal_address, R.id.btn_myinfo_sure, R.id.wv_address_province, 1);
        p.findViewById(R.id.imageView_personal_save).performClick();
        // The save reply arrives asynchronously, and a SaveSuccessDialog shows the server accepted
        // it.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof SaveSuccessDialog);
        // A fresh screen loads from the server, so matching values show the change was stored and
        // not merely kept on screen.
        PersonalActivity again = fromHome(PersonalActivity.class);
        ServerRule.await(() -> "李明".equals(text(again, R.id.textView_personal_name)));
        assertEquals("李明女2008年03月20日上海市上海市黄浦区", profile(again));
    }

    @Test
    public void expiredLoginLeavesTheProfileEmptyAndTheRefusedSaveShowsSaveFail() throws Exception {
        // Because a token is present, Home's tile opens the profile, but the server refuses this
        // token.
        RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE).edit().putString("TOKEN", "old").commit();
        PersonalActivity p = fromHome(PersonalActivity.class);
        p.findViewById(R.id.textView_personal_change).performClick();
        // The submitting toast shows at once, before any reply arrives.
        assertEquals("资料提交中", ShadowToast.getTextOfLatestToast());
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof SaveFailDialog);
        // Nothing was loaded, so every field stays empty.
        assertEquals("", profile(p));
    }

    /** Camera, then album: each picture is cropped, shown round and uploaded; the profile then names the upload. A crop without a picture leaves the avatar. */
    @Test
    public void cameraAndAlbumPicturesAreCroppedShownRoundAndUploaded() throws Exception {
        String token = rule.signIn("13800000001");
        PersonalActivity p = fromHome(PersonalActivity.class);
        ServerRule.await(() -> iconSize(p, R.id.imageView_personal_icon) == 82);
        // Index 0 is the camera and index 1 the album, in the order the loop uses them.
        int[] choices = {R.id.textView_pop_photo_camera, R.id.textView_pop_photo_album};
        Intent crop = null;
        for (int i = 0; i < 2; i++) {
            p.findViewById(R.id.imageView_personal_icon).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choices[i]).performClick();
            Intent source = shadowOf(p).getNextStartedActivityForResult().intent;
            // The camera writes to the Uri it was given in EXTRA_OUTPUT, so its result carries no
            // data. The album instead returns the chosen picture's Uri as data.
            Uri picture = i == 0 ? source.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.parse("content://media/external/images/media/7");
            assertEquals(i == 0 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
            shadowOf(p).receiveResult(source, Activity.RESULT_OK, i == 0 ? null : new Intent().setData(picture));
            // In both rounds the crop request is started on that picture Uri.
            crop = shadowOf(p).getNextStartedActivityForResult().intent;
            assertEquals(picture, crop.getData());
            // A 300 × 300 crop result is shown at width 82, the same width as the loaded avatar.
            shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
            assertEquals(82, iconSize(p, R.id.imageView_personal_icon));
            ServerRule.await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next round's wait cannot match this round's message.
            ShadowToast.reset();
            // The upload number follows the round: avatar_1_1 after the camera and avatar_1_2
            // after the album.
            assertTrue(rule.call("1004", "token", token).contains("/files/avatar_1_" + (i + 1) + ".jpg"));
        }
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 200));   // a crop app returning no picture
        // With no "data" extra, the avatar stays at width 82.
        assertEquals(82, iconSize(p, R.id.imageView_personal_icon));
    }
}
