/*
 * Home screen that sends taps on its tiles to other activities and shows the student's small
 * avatar. Four tiles (personal, message, class, integral) need a non-empty token in the "TOKEN"
 * preferences; without one they open LoginActivity with a flag naming the requested screen. On
 * create and on each restart, a stored token triggers a signed POST for the personal data, and a
 * response with code "100" and an image loads that image into the icon; with no token the icon is
 * hidden. Two back presses within 1500 ms close the screen.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.PersonalAllData;
import com.valtetec.dell.enjoy_student.bean.PersonalData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * Hidden when there is no token; made visible only after a successful profile response that
     * carries an image.
     */
    private ImageView imageView_home_icon;
    /**
     * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
     * press always shows the hint, because the current time minus 0 is far above 1500.
     */
    private long firstClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // Same tint setup as the other screens, using the dark_top colour.
            tintManager.setStatusBarTintResource(R.color.dark_top);
        }
        setContentView(R.layout.activity_home);

        // initPersonalData changes the icon's visibility, so the view has to be bound first.
        initView();

        // 个人资料
        initPersonalData();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    //初始化
    private void initView() {
        imageView_home_icon = (ImageView) findViewById(R.id.imageView_home_icon);//小头像
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_home_icon://个人
                // The token is checked when the tile is tapped, so a login or logout done on
                // another screen applies here without recreating this activity; the flag extra
                // ("personal", "message", "main", "integral") names the screen that was asked for.
                if(judgeToken()) {
                    Intent intentHaveToken = new Intent(this,PersonalActivity.class);
                    startActivity(intentHaveToken);
                } else {
                    Intent intentNoToken = new Intent(this,LoginActivity.class);
                    intentNoToken.putExtra("flag","personal");
                    startActivity(intentNoToken);
                }
                break;
            case R.id.imageView_home_message://消息
                if(judgeToken()) {
                    Intent intentHaveToken = new Intent(this,MessageActivity.class);
                    startActivity(intentHaveToken);
                } else {
                    Intent intentNoToken = new Intent(this,LoginActivity.class);
                    intentNoToken.putExtra("flag","message");
                    startActivity(intentNoToken);
                }
                break;
            case R.id.imageView_home_class://我的课程
                if(judgeToken()) {
                    Intent intentHaveToken = new Intent(this,MainActivity.class);
                    startActivity(intentHaveToken);
                } else {
                    Intent intentNoToken = new Intent(this,LoginActivity.class);
                    intentNoToken.putExtra("flag","main");
                    startActivity(intentNoToken);
                }
                break;
            case R.id.imageView_home_integral://我的积分
                if(judgeToken()) {
                    Intent intentHaveToken = new Intent(this,IntegralActivity.class);
                    startActivity(intentHaveToken);
                } else {
                    Intent intentNoToken = new Intent(this,LoginActivity.class);
                    intentNoToken.putExtra("flag","integral");
                    startActivity(intentNoToken);
                }
                break;
            // The remaining four tiles open their screens with no token check.
            case R.id.imageView_home_player://播放器
                Intent intent = new Intent(this,Mp3Activity.class);
                startActivity(intent);
                break;
            case R.id.imageView_home_music://乐谱
                Intent musicIntent = new Intent(this,MusicHomeActivity.class);
                startActivity(musicIntent);
                break;
            case R.id.imageView_home_meter://节拍器
                Intent meterIntent = new Intent(this,MeterActivity.class);
                startActivity(meterIntent);
                break;
            case R.id.imageView_home_settings://系统设置
                Intent settingIntent = new Intent(this,SettingActivity.class);
                startActivity(settingIntent);
                break;
        }
    }

    //判断是否拥有Token
    private boolean judgeToken() {
        // A missing key and an empty stored value both read as "", so either counts as logged out;
        // any non-empty string counts as logged in, with no check against the server.
        SharedPreferences shareds = getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
        String token = shareds.getString("TOKEN","");
        return !token.isEmpty();
    }

    //个人数据获取
    private void initPersonalData() {
        if(judgeToken()) {
            HttpUtils httpUtils = new HttpUtils();
            // optime is the current time in the DateUtil.yyyy_MM_dd_HH_mm_ss pattern, and opsign
            // is built by MD5.getMD5 from the opcode and that same optime string, so both have to
            // use one timestamp.
            String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss,new Date());
            String opsign = MD5.getMD5("1004",optime);
            SharedPreferences shareds = getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
            String token = shareds.getString("TOKEN","");

            RequestParams params = new RequestParams();
            params.addBodyParameter("partner","android");
            params.addBodyParameter("opcode","1004");
            params.addBodyParameter("token",token);
            // The space in optime is sent as a literal %20, while opsign was computed from the
            // string that still has the space.
            params.addBodyParameter("optime",optime.replace(" ","%20"));
            params.addBodyParameter("opsign",opsign);

            // xUtils sends this without blocking; the callbacks below run later, after onCreate or
            // onRestart has already returned.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("==个人资料==",responseInfo.result);
                    // Any code other than "100", including a null from getCode, returns without
                    // touching the icon.
                    if(!"100".equals(LoginJsonParse.getCode(responseInfo.result))) return;  //出错（如登录过期）时没有资料
                    Gson gson = new Gson();
                    PersonalAllData personalAllData = gson.fromJson(responseInfo.result,PersonalAllData.class);
                    // Unwraps result and then data from the parsed response to reach the student
                    // fields.
                    PersonalData data = personalAllData.getResult().getData();
                    //头像
                    if(data.getStuImg() != null) {
                        imageView_home_icon.setVisibility(View.VISIBLE);
                        ImageLoad.initLoadLeftIcon(HomeActivity.this,imageView_home_icon,data.getStuImg());
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // On a network failure only a toast is shown and the icon keeps its current
                    // state.
                    Toast.makeText(HomeActivity.this,"网络连接出现问题，获取数据失败",Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Logged out: the avatar slot is removed from the layout instead of showing a stale
            // image.
            imageView_home_icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        // Runs when the user comes back from another screen, for example after logging in, so the
        // avatar is shown or left hidden to match the token stored now.
        super.onRestart();

        //页面重新启动，重新刷新
        initPersonalData();
    }

    //按两次返回键退出，判断时间间隔
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Trace: the first press at t=10000 with firstClick 0 shows the hint and stores 10000; a
        // press at 11200 gives 1200 ≤ 1500 and finishes; a press at 12000 instead gives 2000 >
        // 1500, which shows the hint again and starts a new window.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            long secondClick = System.currentTimeMillis();
            if(secondClick - firstClick > 1500) {
                Toast.makeText(this,"再次点击退出",Toast.LENGTH_SHORT).show();
                firstClick = secondClick;
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        // Keys other than back keep their default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
