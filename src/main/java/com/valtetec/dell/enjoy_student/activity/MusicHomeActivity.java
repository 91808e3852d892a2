/*
 * Home screen for the listening lessons. onCreate tints the status bar, binds the text view and
 * posts a signed request (opcode 8008, proId 8) for the list of course entries. A non-empty
 * response replaces list_enjoy, while an empty or failed one clears isNull. Taps on the six
 * numbered items go through start, which opens MusicListActivity with the course id of the
 * matching entry. If the data has not arrived yet or was not delivered, start shows a toast
 * instead.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.EnjoyLeftData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description：音乐欣赏主界面
 */
public class MusicHomeActivity extends Activity implements View.OnClickListener {
    private TextView textView_music_home_content;
    /**
     * Course entries in server order; on-screen item n maps to index n - 1. Empty until the
     * response arrives.
     */
    private List<EnjoyLeftData.ResultEntity.DatasEntity> list_enjoy = new ArrayList<>();
    /**
     * Starts true and is set false when the response is empty or the request fails; start opens a
     * list only while it is true.
     */
    private boolean isNull = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要使状态栏透明
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.dark_top);
        }
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_music_home);

        initView();
        initLoadEnjoyData();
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

    private void initView() {
        textView_music_home_content = (TextView) findViewById(R.id.textView_music_home_content);
    }

    /**
     * 加载欣赏课数据
     */
    private void initLoadEnjoyData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8008", optime);
        SharedPreferences sp = getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sp.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8008");
        params.addBodyParameter("proId", "8");
        // The signature below is computed over the raw timestamp, while this field carries the
        // same text with the space encoded as %20.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lesson.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===欣赏课===", responseInfo.result);
                //成功加载数据------判断是否为空
                if (LoginJsonParse.getListDatas(responseInfo.result) > 0) {
                    Gson gson = new Gson();
                    EnjoyLeftData enjoyLeftData = gson.fromJson(responseInfo.result, EnjoyLeftData.class);
                    list_enjoy.clear();
                    list_enjoy.addAll(enjoyLeftData.getResult().getDatas());
                } else {
                    isNull = false;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MusicHomeActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                // A failed request also clears isNull, so every later tap ends in the toast.
                isNull = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back id finishes the screen, and the six item ids pass their position, 1 to 6, to
        // start.
        switch (v.getId()) {
            //返回
            case R.id.imageView_music_home_back:
                finish();
                break;
            //下面各项
            case R.id.imageView_music_home_1:
                start(1);
                break;
            case R.id.imageView_music_home_2:
                start(2);
                break;
            case R.id.imageView_music_home_3:
                start(3);
                break;
            case R.id.imageView_music_home_4:
                start(4);
                break;
            case R.id.imageView_music_home_5:
                start(5);
                break;
            case R.id.imageView_music_home_6:
                start(6);
                break;
        }
    }

    /**
     * 打开第i项对应的音乐欣赏列表
     */
    private void start(int i) {
        // Both checks guard list_enjoy.get(i - 1). With 4 entries, tapping item 5 gives 5 <= 4,
        // which is false, so it shows the toast instead of indexing past the end. Before the
        // response arrives the size is 0, so every tap falls through to the toast. The course id
        // is turned into a string for the extra.
        if (isNull && i <= list_enjoy.size()) {
            //有数据
            Intent intent = new Intent(MusicHomeActivity.this, MusicListActivity.class);
            intent.putExtra("courseId", "" + list_enjoy.get(i - 1).getCourse_id());
            startActivity(intent);
        } else {
            //无数据、数据未到或网络失败
            Toast.makeText(MusicHomeActivity.this, "抱歉，需要联网才能进行音乐欣赏", Toast.LENGTH_SHORT).show();
        }
    }
}
