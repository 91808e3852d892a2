package com.valtetec.dell.enjoy_student.register;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.activity.LoginActivity;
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
public class RegisterActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private RegisterActivity register;
    private EditText phone, code;
    private TextView send;

    private void openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.relativeLayout_login_register).performClick();
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        phone = register.findViewById(R.id.editText_register_phone);
        code = register.findViewById(R.id.editText_register_verification);
        send = register.findViewById(R.id.textView_register_send);
    }

    private void requestCode(String number) throws Exception {
        int red = register.getResources().getColor(R.color.red_0);
        phone.setText(number);
        ServerRule.await(() -> send.getCurrentTextColor() == red);
        send.performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("验证码发送成功，请稍后", ShadowToast.getTextOfLatestToast());
    }

    private Intent next() throws Exception {
        ServerRule.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        return shadowOf(register).getNextStartedActivity();
    }

    @Test
    public void newPhoneSignsUpKeepsTheTokenAndOpensTheDataScreen() throws Exception {
        openFromLogin();
        requestCode("13700000001");
        code.setText(rule.server.lastCode("13700000001"));
        register.findViewById(R.id.imageView_register).performClick();
        assertEquals(RegisterDataActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(register.isFinishing());
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", "");
        assertTrue(rule.call("1004", "token", token).contains("\"stuPhone\":\"13700000001\""));
        assertTrue(rule.call("1003", "phone", "13700000001").contains("\"regFlag\":\"1\",\"userType\":\"1\""));
    }

    @Test
    public void refusalsCompleteButtonAndTheSecondCountdown() throws Exception {
        openFromLogin();
        phone.setText("13800000001");
        ServerRule.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("您已注册，可在登录页面直接登录", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000001");
        assertEquals("抱歉，您是教师\n请使用教师客户端进行登录", next().getStringExtra("hint"));
        register.findViewById(R.id.imageView_register_wan).performClick();
        assertEquals(RegisterDataActivity.class.getName(), next().getComponent().getClassName());

        ShadowToast.reset();
        requestCode("13700000002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", send.getText().toString());
        send.performClick();
        ServerRule.await(() -> ShadowToast.shownToastCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("重新发送(59s)", send.getText().toString());

        code.setText("000000".equals(rule.server.lastCode("13700000002")) ? "111111" : "000000");
        register.findViewById(R.id.imageView_register).performClick();
        Intent hint = next();
        assertEquals(HintDialog.class.getName(), hint.getComponent().getClassName());
        assertEquals("注册失败\n请检查手机号或验证码是否输入正确", hint.getStringExtra("hint"));
    }
}
