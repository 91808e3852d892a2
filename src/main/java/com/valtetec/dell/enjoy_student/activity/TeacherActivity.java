/*
 * Teacher list screen that posts a signed request and fills a ListView from the JSON reply, after
 * applying the same status-bar tint as the settings screen. The request carries a fixed opcode,
 * the current time as optime, an MD5 signature built from both, and the stored token. The
 * HttpUtils callback either parses the reply with Gson and builds the adapter, or shows a
 * network-failure toast. The list stays empty when the reply reports no list data.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.TeacherListAdapter;
import com.valtetec.dell.enjoy_student.bean.TeacherListData;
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

import java.util.Date;

/**
 * 功能：老师列表
 */

public class TeacherActivity extends Activity {
    /**
     * Has no adapter until a reply with list data arrives.
     */
    private ListView listView_teacher;
    private TeacherListAdapter teacherListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        setContentView(R.layout.activity_teacher);
        initView();
        // Runs after initView so that listView_teacher is already set when the callback calls
        // initAdapter.
        initLoadData();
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
        listView_teacher = (ListView) findViewById(R.id.listView_activity_teacher);
        findViewById(R.id.imageView_teacher_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A new request is sent each time the activity is created; nothing stores the result between
     * visits.
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        // The same optime string feeds both the signature and the sent parameter, so the two must
        // stay in step.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1016", optime);     //用opcode 后面添加optime 然后经过MD5加密
        SharedPreferences sharedPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1016");
        params.addBodyParameter("token", token);
        // Spaces in the sent time are replaced with "%20", while the signature was computed on the
        // string that still contains the space.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===老师===", responseInfo.result);    //数据
                // Returns early when LoginJsonParse.getListData reports 0, so Gson and initAdapter
                // run only on replies the parser accepts.
                if (LoginJsonParse.getListData(responseInfo.result) == 0) return;   //出错或没有老师时没有列表
                Gson gson = new Gson();
                TeacherListData data = gson.fromJson(responseInfo.result, TeacherListData.class);  //解析gson
                initAdapter(data);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Only shows a toast; the list keeps its current state and the request is not
                // retried.
                Toast.makeText(TeacherActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replaces any earlier adapter with one backed by the data list of the parsed result.
     */
    private void initAdapter(TeacherListData data) {
        teacherListAdapter = new TeacherListAdapter(this, data.getResult().getData());
        listView_teacher.setAdapter(teacherListAdapter);
        listView_teacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
