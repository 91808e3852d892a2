/*
 * Loads and shows the logged-in student's favorites list, and opens the matching music detail
 * screen when a row is tapped. onCreate tints the status bar on KitKat and later, binds the views,
 * then posts a signed request carrying the stored token. The reply either sends the user to login
 * when its code is "303", or is parsed into the shared list that backs both the ListView and the
 * click handler. When that list is empty, an empty-state text takes the place of the list.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：我的收藏列表,点击条目进入对应的音乐详情
 */
public class CollectActivity extends Activity implements View.OnClickListener {
    private ListView listView_collect;
    private TextView textView_collect_null;
    /**
     * One map per favorite, in server order; row position in the ListView equals the index here,
     * which the item click handler relies on.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bars and tinting only exist from API 19, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // The tint manager draws a colored view behind the translucent status bar, so the bar
            // shows red_0 instead of the window content.
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        setContentView(R.layout.activity_collect);
        initView();
        initLoadData();
    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves every other
     * flag untouched.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR adds the bit; the else branch ANDs with its complement to remove it.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        listView_collect = (ListView) findViewById(R.id.listView_collect);
        textView_collect_null = (TextView) findViewById(R.id.textView_collect_null);
        listView_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入收藏的乐曲详情
                Map<String, Object> item = list.get(position);
                // "type" was stored with optInt, so it is boxed as Integer and the cast holds;
                // courseId and lessonNum are stored as strings and passed on as strings.
                Intent intent = new Intent(CollectActivity.this, MusicActivity.class);
                intent.putExtra("type", (Integer) item.get("type"));
                intent.putExtra("courseId", (String) item.get("courseId"));
                intent.putExtra("lessonNum", (String) item.get("lessonNum"));
                startActivity(intent);
            }
        });
    }

    /**
     * 加载收藏列表
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        // The request time is formatted as year-month-day hour-minute-second and fed together with
        // the opcode into the MD5 helper to build opsign.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8011", optime);
        SharedPreferences sp = getSharedPreferences("TOKEN", MODE_PRIVATE);
        // Falls back to an empty token when none was saved; the server's reply code then decides
        // whether login is needed.
        String token = sp.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8011");
        params.addBodyParameter("token", token);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("====收藏====", responseInfo.result);
                // Code "303" means the login has expired; the activity finishes after starting
                // login, so pressing back does not return to an empty favorites screen.
                if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    //登录过期,重新登录
                    startActivity(new Intent(CollectActivity.this, LoginActivity.class));
                    finish();
                } else {
                    // Any other code is handed to the parser, which shows the empty hint if no
                    // data array can be read.
                    initSetData(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the list and its visibility are left as they were; only a
                // toast is shown.
                Toast.makeText(CollectActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析收藏数据并显示,没有数据时显示提示
     */
    private void initSetData(String result) {
        // Cleared first so that a reload does not append to old entries.
        list.clear();
        try {
            // Expects the nesting result → data; if either key is missing, a JSONException skips
            // the loop and the list stays empty, which shows the empty hint.
            JSONArray array = new JSONObject(result).getJSONObject("result").getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<>();
                // optInt and optString return 0 and "" for absent keys, so a partial item still
                // produces a row instead of failing the whole parse.
                map.put("type", item.optInt("type"));
                map.put("courseId", item.optString("courseId"));
                map.put("lessonNum", item.optString("lessonNum"));
                map.put("title", item.optString("title"));
                map.put("content", item.optString("content"));
                // The server time uses a "T" between date and time; swapping it for a space gives
                // a readable row label.
                map.put("time", item.optString("time").replace("T", " "));
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty list gets a fresh adapter and hides the hint; an empty one hides the list
        // and shows the hint.
        if (list.size() > 0) {
            // The keys title, content and time map in order onto the head, content and time text
            // views of each row.
            listView_collect.setAdapter(new SimpleAdapter(this, list, R.layout.list_collect_item,
                    new String[]{"title", "content", "time"},
                    new int[]{R.id.textView_collect_item_head, R.id.textView_collect_item_content, R.id.textView_collect_item_time}));
            listView_collect.setVisibility(View.VISIBLE);
            textView_collect_null.setVisibility(View.GONE);
        } else {
            listView_collect.setVisibility(View.GONE);
            textView_collect_null.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes the screen when the back image is the clicked view.
        switch (v.getId()) {
            //返回
            case R.id.imageView_collect_back:
                finish();
                break;
        }
    }
}
