/*
 * Runs a phone-number and SMS-code login screen for the student app. Reaching eleven digits in the
 * phone field asks the server whether the number is registered and for which role. If it is a
 * student number, the send label becomes clickable and requests a code, and a successful send
 * starts a sixty-second countdown driven by the handler and the recLen counter. A six-character
 * code arms the login arrow. A successful login stores the returned token in SharedPreferences,
 * and start() then opens a screen chosen by the "flag" extra. Buttons are switched on and off by
 * swapping in new click listeners, some of which do nothing, instead of by changing their enabled
 * state.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.dialog.HintDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.register.RegisterActivity;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the login screen's views, the countdown state and the three signed POST requests that
 * share the same endpoint.
 */
public class LoginActivity extends Activity {

    private ImageView imageView_delete_1;
    private ImageView imageView_delete_2;
    private ImageView imageView_login;
    private EditText editText_login_phone;
    private EditText editText_login_verification;
    private RelativeLayout imageView_login_back;
    private TextView textView_login_send;
    private SimpleDateFormat format;
    private RelativeLayout relativeLayout_login_register;
    /**
     * Used both as the SharedPreferences file name and as the key of the stored token inside it;
     * isTokenHave reads the same pair.
     */
    private static final String TOKEN = "TOKEN";
    /**
     * Seconds left on the resend countdown; initSetTime resets it to 60 and each handler message
     * with what == 1 lowers it by one.
     */
    private int recLen = 60;
    /**
     * getStringExtra returns null when the extra is absent; start() compares with
     * "literal".equals(flag), so a null flag matches no branch.
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat (API 19), so both the translucent status
        // bar and the tint are applied only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.dark_top);//通知栏所需颜色
        }
        setContentView(R.layout.activity_login);
        // The flag is read once here and only used later by start(), after a login succeeds or a
        // token is found in onRestart.
        flag = getIntent().getStringExtra("flag");
        initView();//初始化
        // Must run after initView, because the listeners are attached to views that initView looks
        // up; the fields are still null before that.
        initListener();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit and leaves the other window flags as they
        // were.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Wires up the two input watchers, the two clear icons and the back button; each state change
     * replaces the click listener on the send label or the login arrow.
     */
    private void initListener() {
        //手机号输入框监听
                editText_login_phone.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The idle label "发送验证码" is five characters, while the countdown label
                        // "重新发送(59s)" is nine and "重新获取验证码" is seven. A length above five
                        // therefore means a countdown is running or has just ended, so any edit to
                        // the phone field cancels it and returns the label to idle.
                        if (textView_login_send.getText().toString().length() > 5) {// 获得发送按钮的数值
                            handler.removeMessages(1);// 再次输入手机号的时候将handler停止防止出现负数
                            textView_login_send.setText("发送验证码");// 按钮直接设置为发送验证码
                            textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));// 按钮颜色为黑色
                            textView_login_send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });// 不可获取验证码
                        }
                        // 获取手机号框的长度
                        int length = editText_login_phone.getText().length();
                        // 当长度大于0时出现一个删除符号
                        if (length > 0) {
                            imageView_delete_1.setVisibility(View.VISIBLE);
                            // Every edit that leaves exactly eleven characters sends a new check.
                            // For example, deleting the last digit and typing it again makes a
                            // second request. The content is not checked to be digits beyond the
                            // phone keyboard set in initView.
                            if (length == 11) {
                                judgePhone("1003", editText_login_phone.getText().toString());
                            } else {
                                // Any length other than eleven (or zero) puts the send label back
                                // to idle and gives it a listener that does nothing, so a number
                                // that was approved earlier cannot be used after it has been
                                // edited.
                                textView_login_send.setText("发送验证码");
                                textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
                                textView_login_send.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                            }

                        } else {
                            imageView_delete_1.setVisibility(View.GONE);
                        }
                    }
                });
        //验证码输入的监听
        editText_login_verification.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //获取验证码长度
                int length = editText_login_verification.getText().length();
                // Each edit of the code field re-decides the arrow's look and action from the
                // current length.
                if (length > 0) {
                    imageView_delete_2.setVisibility(View.VISIBLE);
                    // Exactly six characters arms the arrow. login() reads both fields when the
                    // arrow is clicked, not when it was armed, so later edits to the phone number
                    // are picked up.
                    if (length == 6) {
                        imageView_login.setBackgroundResource(R.mipmap.true_green);
                        imageView_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                login("1002",
                                        editText_login_phone.getText().toString(),
                                        editText_login_verification.getText().toString());
                            }
                        });
                    } else {
                        //方向键颜色
                        imageView_login.setBackgroundResource(R.mipmap.true_dark);
                        imageView_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Toast.makeText(LoginActivity.this,
                                        "请查看您输入的验证码是否为6位", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                } else {
                    // An empty code field shows the dark arrow and makes clicks do nothing.
                    imageView_delete_2.setVisibility(View.GONE);
                    imageView_login.setBackgroundResource(R.mipmap.true_dark);

                    imageView_login.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
        });
        // 删除手机号
        imageView_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also runs the phone watcher, and that watcher cancels a running
                // countdown because the label is then longer than five characters; the lines below
                // then reset the label explicitly.
                editText_login_phone.setText("");
                imageView_delete_1.setVisibility(View.GONE);
                //重置获取验证码的按钮
                textView_login_send.setText("发送验证码");
                textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
                textView_login_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        });
        // 删除验证码
        imageView_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field runs the code watcher at length zero, which applies the same
                // dark, inactive arrow.
                editText_login_verification.setText("");
                imageView_delete_2.setVisibility(View.GONE);
                //方向键颜色
                imageView_login.setBackgroundResource(R.mipmap.true_dark);
                imageView_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        });
        //图标返回键
        imageView_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }

        });
    }

    //判断手机号是否注册、是不是教师
    public void judgePhone(String opcode, String phone) {

        HttpUtils httpUtils = new HttpUtils();
        //optime时间形式
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5(opcode, optime);
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", opcode);
        params.addBodyParameter("phone", phone);
        //时间中的空格替换为%20
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lessons.example/interface/app.htm?", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("====", responseInfo.result);
                // Index 0 is compared with "0" and "1", and index 1 with "1" and "2". Any other
                // combination leaves the screen unchanged with no message.
                List<String> list = LoginJsonParse.getResultJudge(responseInfo.result);
                // "0" opens HintDialog, a screen started through an Intent with its text in the
                // "hint" extra, saying the number is not registered.
                if (list.get(0).equals("0")) {
                    Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                    intent.putExtra("hint", "抱歉" + "\n"
                            + "您当前的手机号尚未注册");
                    startActivity(intent);
                } else if (list.get(0).equals("1")) {
                    if (list.get(1).equals("1")) {
                        // Only the combination "1"/"1" arms the send label. It passes the field's
                        // text at response time, not the phone argument of this request.
                        initSend(editText_login_phone.getText().toString());
                    } else if (list.get(1).equals("2")) {
                        // "1"/"2" opens a hint telling the user to log in with the teacher client
                        // instead.
                        Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                        intent.putExtra("hint", "抱歉，您是教师" + "\n"
                                + "请使用教师客户端进行登录");
                        startActivity(intent);

                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure opens the same connection-error hint that is used by sendPhone
                // and login.
                Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                intent.putExtra("hint", "网络连接失败" + "\n"
                        + "请检查当前设备网络是否正常");
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the send label red and binds it to request a code for the captured phone number. The
     * label text is left unchanged.
     */
    private void initSend(final String phone) {
        textView_login_send.setTextColor(getResources().getColor(R.color.red_0));
        textView_login_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPhone("1100", phone);
            }
        });
    }


    //获取验证码
    public void sendPhone(String opcode, String phone) {
        HttpUtils httpUtils = new HttpUtils();
        //optime时间形式
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5(opcode, optime);
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", opcode);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lessons.example/interface/app.htm?", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.i("====", responseInfo.result);
                if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(LoginActivity.this, "验证码发送成功，请稍后",
                            Toast.LENGTH_SHORT).show();
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the label clickable.
                    initSetTime();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                intent.putExtra("hint", "网络连接失败" + "\n"
                        + "请检查当前设备网络是否正常");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs the countdown one second at a time on the main thread. Each what == 1 message lowers
     * recLen and queues the next message while recLen is above 0. Trace: initSetTime shows 60, the
     * messages then show 59, 58 and so on down to 1, and the sixtieth message brings recLen to 0
     * and switches to the resend state.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        textView_login_send.setText("重新发送(" + recLen
                                + "s)");
                        // Each message queues exactly one follow-up, so there is a single chain as
                        // long as initSetTime has removed older messages first.
                        Message message = handler.obtainMessage(1);     // Message
                        handler.sendMessageDelayed(message, 1000); // send message
                    } else {
                        // When the countdown ends the label turns red with the "get code again"
                        // text and becomes clickable.
                        textView_login_send.setTextColor(getResources().getColor(R.color.red_0));
                        textView_login_send.setText("重新获取验证码");

                        textView_login_send
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //重新倒计时，发送二次验证码请求
                                        initSetTime();
                                        // initSetTime runs first, so the label becomes inactive
                                        // right away and a second tap cannot send twice; a
                                        // successful send calls initSetTime again, which restarts
                                        // the countdown from 60.
                                        sendPhone("1100", editText_login_phone.getText().toString());
                                    }
                                });

                    }
                    break;
            }
            // Other message codes are passed to the base Handler, which does nothing with them.
            super.handleMessage(msg);
        }
    };

    //出现60秒倒计时
    private void initSetTime() {
        // Removing pending messages first keeps a single countdown running; two chains would lower
        // recLen twice per second.
        handler.removeMessages(1);
        recLen = 60;
        textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
        textView_login_send.setText("重新发送(60s)");
        textView_login_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Message message = handler.obtainMessage(1);     // Message
        // The first tick comes one second later, so "(60s)" is shown for a full second before
        // "(59s)".
        handler.sendMessageDelayed(message, 1000); // send message
    }

    // 登录请求
    public void login(String opcode, String phone, String verifycode) {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5(opcode, optime);
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", opcode);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("verifycode", verifycode);
        params.addBodyParameter("optime",
                optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lessons.example/interface/app.htm?", params,
                new RequestCallBack<String>() {

                    @SuppressLint("CommitPrefEdits")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("==登录==", String.valueOf(LoginJsonParse.getCode(responseInfo.result)));
                        // 后台给定的token
                        if (Integer.parseInt(LoginJsonParse
                                .getCode(responseInfo.result)) == 100) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
                                    .show();
                            String token = LoginJsonParse.getToken(responseInfo.result);
                            SharedPreferences sharedPreferences = getSharedPreferences(TOKEN, MODE_PRIVATE);
                            // commit() writes synchronously, so the token is already stored when
                            // start() opens the next screen, and isTokenHave sees it.
                            sharedPreferences.edit().putString(TOKEN, token).commit();
                            // start() may open another activity; finish() then removes the login
                            // screen so Back does not return to it.
                            start();
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                            intent.putExtra("hint", "登陆失败" + "\n"
                                    + "请检查手机号或验证码是否输入正确");
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Intent intent = new Intent(LoginActivity.this, HintDialog.class);
                        intent.putExtra("hint", "网络连接失败" + "\n"
                                + "请检查当前设备网络是否正常");
                        startActivity(intent);
                    }
                });
    }

    //根据flag的不同响应的点击跳转
    private void start() {
        if ("integral".equals(flag)) {
            Intent intentHaveToken = new Intent(LoginActivity.this,
                    IntegralActivity.class);
            startActivity(intentHaveToken);
        }
        if ("main".equals(flag)) {
            Intent intentHaveToken = new Intent(LoginActivity.this,
                    MainActivity.class);
            startActivity(intentHaveToken);
        }
        if ("settings".equals(flag)) {
            // In the "settings" case the login screen is finished here, and the caller then calls
            // finish() again.
            finish();
        }

        if ("personal".equals(flag)) {
            Intent intentHaveToken = new Intent(LoginActivity.this,
                    PersonalActivity.class);
            startActivity(intentHaveToken);
        }
        if ("message".equals(flag)) {
            Intent intentHaveToken = new Intent(LoginActivity.this,
                    MessageActivity.class);
            startActivity(intentHaveToken);
        }
    }

    // 控件id赋值
    @SuppressLint("SimpleDateFormat")
    private void initView() {
        editText_login_phone = (EditText) findViewById(R.id.editText_login_phone);
        editText_login_verification = (EditText) findViewById(R.id.editText_login_verification);
        imageView_delete_1 = (ImageView) findViewById(R.id.imageView_delete_1);
        imageView_delete_2 = (ImageView) findViewById(R.id.imageView_delete_2);
        imageView_login = (ImageView) findViewById(R.id.imageView_login);
        textView_login_send = (TextView) findViewById(R.id.textView_login_send);
        imageView_login_back = (RelativeLayout) findViewById(R.id.imageView_login_back);
        // Kept on the activity; the requests build their time strings through DateUtil instead.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Both fields use the phone keypad, so the code field also gets digit-style input.
        editText_login_phone.setInputType(InputType.TYPE_CLASS_PHONE);// 键盘类型开启
        editText_login_verification.setInputType(InputType.TYPE_CLASS_PHONE);// 键盘类型开启

        relativeLayout_login_register = (RelativeLayout) findViewById(R.id.relativeLayout_login_register);
        relativeLayout_login_register
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(LoginActivity.this,
                                RegisterActivity.class);
                        startActivity(intent);
                    }
                });

    }

//重置handler
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending countdown messages stops the handler from updating views after the
        // activity has been destroyed.
        handler.removeMessages(1);// 销毁Activity时同时清空颁发的消息
    }

//从注册页回来以后，看看sharepreference创建出token没，如果有token，直接finish
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isTokenHave()) {
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            start();
            finish();
        }
    }

    //判断是否已经登陆
    private boolean isTokenHave() {
        // A missing key yields the default "", so only a non-empty stored token counts as logged
        // in.
        String s = getSharedPreferences(TOKEN, MODE_PRIVATE).getString(TOKEN, "");
        return !s.isEmpty();
    }
}
