/*
 * Lists the lessons of one course. The courseId extra drives a signed request (opcode 8009), and
 * each returned entry becomes an inflated row whose picture opens ListenTestActivity with that
 * lesson's image, text, course and lesson number. relativeLayout_music_list is shown while the
 * request is pending and hidden on every outcome. A MusicAnimationReceiver for the "animation"
 * action gets the collect image view, MediaPlayerService is started with flag 9 on creation and on
 * every restart, and the music bar opens Mp3Activity. onCreate reads the id before the request and
 * binds the views before the callback can use them.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.EnjoyFragmentData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;
import com.valtetec.dell.enjoy_student.receiver.MusicAnimationReceiver;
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
 * Description：音乐欣赏列表
 */
public class MusicListActivity extends Activity {
    /**
     * Replaced in initBundle by the launching intent's courseId before the request is built.
     */
    private String courseId = "";
    /**
     * Entries of the latest response; each one backs one row added to linearLayout_music_list.
     */
    private List<EnjoyFragmentData.ResultEntity.DatasEntity> list = new ArrayList<>();

    private RelativeLayout imageView_music_list_back, relativeLayout_music_list, relativeLayout_music_list_music;
    private LinearLayout linearLayout_music_list;
    /**
     * Registered in initReceiver and unregistered in onDestroy, so it lives exactly as long as
     * this activity.
     */
    private MusicAnimationReceiver receiver;
    private ImageView imageView_music_list_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要使状态栏透明
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        setContentView(R.layout.activity_music_list);

        initBundle();
        initView();
        initLoadData();
        initReceiver();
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

    /**
     * 广播接收器
     */
    private void initReceiver() {
        imageView_music_list_collect = (ImageView) findViewById(R.id.imageView_music_list_collect);
        relativeLayout_music_list_music = (RelativeLayout) findViewById(R.id.relativeLayout_music_list_music);
        // Tapping the music bar opens the player screen; no data is passed with the intent.
        relativeLayout_music_list_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicListActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });
        //广播接收器
        receiver = new MusicAnimationReceiver(MusicListActivity.this, imageView_music_list_collect);
        IntentFilter filter = new IntentFilter("animation");
        // This registration happens once per onCreate and is paired with the single
        // unregisterReceiver call in onDestroy.
        registerReceiver(receiver, filter);
        //开启服务向播放界面发送命令
        initSendJudge();
    }

    private void initSendJudge() {
        // Each call starts MediaPlayerService with an extras bundle whose "flag" is 9;
        // startService also delivers the intent to an already running service, so repeating the
        // call re-sends the command.
        Intent intent = new Intent(MusicListActivity.this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 9);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-sent when the activity returns from the stopped state, for example after coming back
        // from Mp3Activity, so the service gets the command again.
        initSendJudge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initReceiver; without this the registration would
        // outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * 接收音乐欣赏上个界面传递的数据
     */
    private void initBundle() {
        // getExtras() is used directly, so the activity expects to be started with extras, as
        // MusicHomeActivity does with courseId.
        courseId = getIntent().getExtras().getString("courseId");
    }

    /**
     * 控件加载
     */
    private void initView() {
        linearLayout_music_list = (LinearLayout) findViewById(R.id.linearLayout_music_list);
        imageView_music_list_back = (RelativeLayout) findViewById(R.id.imageView_music_list_back);
        //返回
        imageView_music_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        relativeLayout_music_list = (RelativeLayout) findViewById(R.id.relativeLayout_music_list);
        // Made visible before the request and hidden by every callback path: after rows are built,
        // on an empty response and on failure.
        relativeLayout_music_list.setVisibility(View.VISIBLE);
    }

    /**
     * 加载数据
     */
    private void initLoadData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8009", optime);
        SharedPreferences sp = getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sp.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8009");
        params.addBodyParameter("proId", "8");
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lesson.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===欣赏课详细列表===", responseInfo.result);
                //成功加载数据------判断是否为空
                if (LoginJsonParse.getListDatas(responseInfo.result) > 0) {
                    Gson gson = new Gson();
                    EnjoyFragmentData enjoyFragmentData = gson.fromJson(responseInfo.result, EnjoyFragmentData.class);
                    //加载界面
                    initAdapter(enjoyFragmentData);
                } else {
                    // With no entries, the pending view is hidden and the container stays empty.
                    relativeLayout_music_list.setVisibility(View.GONE);
                    Toast.makeText(MusicListActivity.this, "目前没有数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                relativeLayout_music_list.setVisibility(View.GONE);
                Toast.makeText(MusicListActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载界面信息
     */
    private void initAdapter(EnjoyFragmentData enjoyFragmentData) {
        // Rows are appended to linearLayout_music_list without removing earlier ones, so this
        // relies on running once per activity; the list itself is cleared first.
        list.clear();
        list.addAll(enjoyFragmentData.getResult().getDatas());
        //建立界面
        DisplayMetrics metric = new DisplayMetrics();
        // The screen width in pixels sizes each picture to width - 20; on a 1080-pixel-wide
        // screen, for example, the loader is given 1060.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        //布局加载器
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the anonymous listener below captures this row's entry.
            final EnjoyFragmentData.ResultEntity.DatasEntity datasEntity = list.get(i);
            //带加载项目
            View view = inflater.inflate(R.layout.list_enjoy_frag_item, null);
            final ImageView imageView_enjoy_frag = (ImageView) view.findViewById(R.id.imageView_enjoy_frag);
            ImageLoad.initLoadPicFull(MusicListActivity.this, imageView_enjoy_frag, datasEntity.getLesson_img(), width - 20);
            //点击每一项，进入聆听
            imageView_enjoy_frag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four values travel as strings; the numeric course and lesson ids are
                    // turned into text with "" +.
                    Intent intent = new Intent(MusicListActivity.this, ListenTestActivity.class);
                    Bundle bundle = new Bundle();
                    //背景图片
                    bundle.putString("lesson_img", datasEntity.getLesson_img());
                    //界面内容信息
                    bundle.putString("lesson_info", datasEntity.getLesson_info());
                    //course_id为课程列表id
                    bundle.putString("course_id", "" + datasEntity.getCourse_id());
                    //lesson_num为每节课id
                    bundle.putString("lesson_num", "" + datasEntity.getLesson_num());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            linearLayout_music_list.addView(view);
        }
        // Hidden only after every row has been added, so the pending view covers the list while it
        // is being built.
        relativeLayout_music_list.setVisibility(View.GONE);
    }
}
