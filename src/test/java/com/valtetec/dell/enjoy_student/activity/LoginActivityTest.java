package com.valtetec.dell.enjoy_student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.dialog.HintDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private LoginActivity login;
    private EditText phone, code;
    private TextView send;

    private void openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.relativeLayout_home_icon).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        phone = login.findViewById(R.id.editText_login_phone);
        code = login.findViewById(R.id.editText_login_verification);
        send = login.findViewById(R.id.textView_login_send);
    }

    private void requestCode(String number, int toasts) throws Exception {
        int red = login.getResources().getColor(R.color.red_0);
        phone.setText(number);
        ServerRule.await(() -> send.getCurrentTextColor() == red);
        send.performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() == toasts);
        assertEquals("验证码发送成功，请稍后", ShadowToast.getTextOfLatestToast());
        assertEquals("重新发送(60s)", send.getText().toString());
    }

    private void assertHint(String hint) throws Exception {
        ServerRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HintDialog.class.getName(), next.getComponent().getClassName());
        assertEquals(hint, next.getStringExtra("hint"));
    }

    private String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", "");
    }

    @Test
    public void studentGetsCodeWaitsResendsAndSignsIntoTheFlaggedScreen() throws Exception {
        openFromHome();
        requestCode("13800000001", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", send.getText().toString());
        send.performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("重新发送(59s)", send.getText().toString());

        code.setText(rule.server.lastCode("13800000001"));
        assertEquals(R.mipmap.true_green, shadowOf(login.findViewById(R.id.imageView_login).getBackground()).getCreatedFromResId());
        login.findViewById(R.id.imageView_login).performClick();
        ServerRule.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.call("1004", "token", token()).contains("\"stuName\":\"李小明\""));
        assertEquals(PersonalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unregisteredTeacherShortAndWrongCodeAndNoNetworkAreRefused() throws Exception {
        openFromHome();
        phone.setText("13700000001");
        assertHint("抱歉\n您当前的手机号尚未注册");
        phone.setText("13900000001");
        assertHint("抱歉，您是教师\n请使用教师客户端进行登录");

        requestCode("13800000001", 1);
        code.setText("12345");
        login.findViewById(R.id.imageView_login).performClick();
        assertEquals("请查看您输入的验证码是否为6位", ShadowToast.getTextOfLatestToast());
        code.setText("000000".equals(rule.server.lastCode("13800000001")) ? "111111" : "000000");
        login.findViewById(R.id.imageView_login).performClick();
        assertHint("登陆失败\n请检查手机号或验证码是否输入正确");
        assertEquals("", token());

        System.setProperty("enjoy.server", "http://127.0.0.1:1");
        phone.setText("13800000002");
        assertHint("网络连接失败\n请检查当前设备网络是否正常");
    }
}
