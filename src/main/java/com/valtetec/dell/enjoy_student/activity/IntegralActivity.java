/*
 * Shows the user's points screen. On create and on each restart it sends two independent
 * asynchronous POSTs: one reply decides whether the check-in prompt and button show, and the
 * other's JSON fills the user's own rank, score and avatar plus the ranking list. A successful
 * check-in hides the button, reloads the list and opens a dialog with the returned value. Every
 * request carries the stored token, a timestamp and an MD5 signature over its opcode and that
 * timestamp, and each callback writes straight to the views. A broadcast receiver lives from
 * onCreate to onDestroy and animates the music icon.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.IntegralListAdapter;
import com.valtetec.dell.enjoy_student.bean.IntegralData;
import com.valtetec.dell.enjoy_student.dialog.ThankDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;
import com.valtetec.dell.enjoy_student.receiver.MusicAnimationReceiver;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.view.NoScrollListview;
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

public class IntegralActivity extends Activity implements View.OnClickListener {
    private NoScrollListview noScrollListview;
    private TextView textView_integral_sign, textView_integral_rank, textView_integral_name, textView_integral_score;
    private IntegralListAdapter integralListAdapter;
    /**
     * Starts empty and is swapped for the parsed list on each successful load, so it always refers
     * to the latest reply's entries, which may be null if the reply has no data array.
     */
    private List<IntegralData.ResultEntity.DataEntity> list = new ArrayList<>();
    private Button button_integral_sign;
    private ImageView imageView_integral_rank, imageView_integral_head, imageView_integral_collect;
    private ScrollView scrollView_integral;
    private RelativeLayout relativeLayout_integral_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS and the tint view exist only from API 19, so older devices keep
        // the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        // Must come before initView, because findViewById returns null until the layout is
        // inflated.
        setContentView(R.layout.activity_integral);
        initView();
        // Both requests run in parallel, and their replies can arrive in either order because each
        // callback updates separate views.
        initJudgeSign();
        initLoadData();
        initReceiver();
        scrollView_integral.scrollBy(0, 0);
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // Reads, changes and writes back the whole attribute set, because changing the flags field
        // alone does not reach the window until setAttributes is called.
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

    /**
     * Kept as a field so onDestroy can unregister the exact instance registered in initReceiver.
     */
    private MusicAnimationReceiver receiver;

    private void initReceiver() {
        imageView_integral_collect = (ImageView) findViewById(R.id.imageView_integral_collect);
        relativeLayout_integral_music = (RelativeLayout) findViewById(R.id.relativeLayout_integral_music);
        relativeLayout_integral_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegralActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });

        receiver = new MusicAnimationReceiver(this, imageView_integral_collect);
        // Only broadcasts with the action "animation" reach the receiver, which drives the collect
        // icon passed to it.
        registerReceiver(receiver, new IntentFilter("animation"));
        initSendJudge();
    }

    private void initSendJudge() {
        Intent intent = new Intent(this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        // startService delivers this extra to the service's onStartCommand whether or not the
        // service is already running, so it can be re-sent from onRestart.
        bundle.putInt("flag", 9);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initJudgeSign();
        initLoadData();
        initSendJudge();
        scrollView_integral.scrollBy(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registerReceiver call; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    private void initView() {
        noScrollListview = (NoScrollListview) findViewById(R.id.listView_integral);
        textView_integral_sign = (TextView) findViewById(R.id.textView_integral_sign);
        button_integral_sign = (Button) findViewById(R.id.button_integral_sign);
        textView_integral_rank = (TextView) findViewById(R.id.textView_integral_rank);
        imageView_integral_rank = (ImageView) findViewById(R.id.imageView_integral_rank);
        imageView_integral_head = (ImageView) findViewById(R.id.imageView_integral_head);
        textView_integral_name = (TextView) findViewById(R.id.textView_integral_name);
        textView_integral_score = (TextView) findViewById(R.id.textView_integral_score);
        scrollView_integral = (ScrollView) findViewById(R.id.scrollView_integral);
    }

    /**
     * ---------------------------------判断用户今天是否已经签到的数据获取------------------------------------
     */
    private void initJudgeSign() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        // The signature covers the opcode and the timestamp with its space intact, while the
        // optime body parameter sends that space as the literal text %20.
        String opsign = MD5.getMD5("1014", optime);
        SharedPreferences spf_token = getSharedPreferences("TOKEN", MODE_PRIVATE);
        // Falls back to an empty string when no token is stored, and the request is still sent.
        String token = spf_token.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1014");
        params.addBodyParameter("token", token);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String sign = LoginJsonParse.getSign(responseInfo.result);
                // Parsing and view updates run in the callback, which xUtils delivers on the main
                // thread, so views can be touched directly.
                initSign(sign);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(IntegralActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initSign(String sign) {
        // Only "0" and "1" change anything. Any other value, including null, leaves the prompt
        // text and button as the layout or an earlier reply set them.
        if ("0".equals(sign)) {
            textView_integral_sign.setText("您今天还没签到哦~！");
            button_integral_sign.setVisibility(View.VISIBLE);
        } else if ("1".equals(sign)) {
            textView_integral_sign.setText("您今天已经签到了~");
            button_integral_sign.setVisibility(View.GONE);
        }
    }

    /**
     * -----------------------------------------积分列表数据初始化----------------------------------------
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1013", optime);
        SharedPreferences spf_token = getSharedPreferences("TOKEN", MODE_PRIVATE);
        String token = spf_token.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1013");
        params.addBodyParameter("token", token);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("====列表=====", responseInfo.result);
                Gson gson = new Gson();
                // Gson returns null for an empty body, and a reply without a result object yields
                // a null getResult. Both cases return before any view or the list is touched.
                IntegralData data = gson.fromJson(responseInfo.result, IntegralData.class);
                if (data == null || data.getResult() == null) {
                    return;
                }
                initMyInfo(data.getResult().getMeInfo());
                list.clear();
                list = data.getResult().getData();
                // A new adapter is built on every load instead of notifying the old one, so the
                // list always shows exactly the latest reply.
                initAdapter(list);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(IntegralActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initMyInfo(IntegralData.ResultEntity.MeInfoEntity meInfo) {
        // Seat 0 shows the small "未上榜" text and seats 1 to 3 show a medal image. Any other seat is
        // shown as a number: for example, seat 7 makes the text visible with "7" at size 14 and
        // hides the image.
        int ranking = meInfo.getSeat();
        if (ranking == 0) {
            textView_integral_rank.setVisibility(View.VISIBLE);
            textView_integral_rank.setText("未上榜");
            // setTextSize with one argument uses sp units, so 8 sp is smaller than the 14 sp used
            // for numeric ranks.
            textView_integral_rank.setTextSize(8);
            imageView_integral_rank.setVisibility(View.GONE);
        } else if (ranking == 1) {
            textView_integral_rank.setVisibility(View.GONE);
            // Each branch sets visibility for both the text and the image, because a reload can
            // move the user between text and medal display.
            imageView_integral_rank.setBackgroundResource(R.mipmap.first);
            imageView_integral_rank.setVisibility(View.VISIBLE);
        } else if (ranking == 2) {
            textView_integral_rank.setVisibility(View.GONE);
            imageView_integral_rank.setBackgroundResource(R.mipmap.second);
            imageView_integral_rank.setVisibility(View.VISIBLE);
        } else if (ranking == 3) {
            textView_integral_rank.setVisibility(View.GONE);
            imageView_integral_rank.setBackgroundResource(R.mipmap.third);
            imageView_integral_rank.setVisibility(View.VISIBLE);
        } else {
            textView_integral_rank.setVisibility(View.VISIBLE);
            textView_integral_rank.setText(ranking + "");
            textView_integral_rank.setTextSize(14);
            imageView_integral_rank.setVisibility(View.GONE);
        }
        // The score is concatenated with an empty string so setText receives a CharSequence and
        // not an int, which would be taken as a resource id.
        textView_integral_score.setText(meInfo.getGrowth() + "");
        ImageLoad.initLoadIntegralIcon(this, imageView_integral_head, meInfo.getImg());
    }

    private void initAdapter(List<IntegralData.ResultEntity.DataEntity> data) {
        integralListAdapter = new IntegralListAdapter(this, data);
        noScrollListview.setAdapter(integralListAdapter);
        ((ScrollView) findViewById(R.id.scrollView_integral)).smoothScrollTo(0, 20);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the back image and the check-in button; any other id falls
        // through with no effect.
        switch (v.getId()) {
            case R.id.imageView_integral_back:
                finish();
                break;
            case R.id.button_integral_sign:
                initSendSign();
                break;
        }
    }

    /**
     * ---------------------------------签到返回的数据获取------------------------------------
     */
    private void initSendSign() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1015", optime);
        SharedPreferences spf_token = getSharedPreferences("TOKEN", MODE_PRIVATE);
        String token = spf_token.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1015");
        params.addBodyParameter("token", token);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.service.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("====签到=====", responseInfo.result);
                // Only the code "100" counts as success. Any other code, including null, shows a
                // failure toast and leaves the button visible so the user can retry.
                if (!"100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(IntegralActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                button_integral_sign.setVisibility(View.GONE);
                // The reply's sign field is handed to the dialog as its "value" extra together
                // with the fixed success text.
                String value = LoginJsonParse.getSign(responseInfo.result);
                Intent intent = new Intent(IntegralActivity.this, ThankDialog.class);
                intent.putExtra("content", "签到成功~");
                intent.putExtra("value", value);
                textView_integral_sign.setText("您今天已经签到了~");
                // Reloads the ranking after check-in so the user's score and seat match the
                // server.
                initLoadData();
                startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("====", e.toString());
                Toast.makeText(IntegralActivity.this, "网络连接出现问题，签到失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
