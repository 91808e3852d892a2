/*
 * Shows one lesson's media page. onCreate tints the status bar, binds the views, then posts a
 * signed request built from the intent's courseId, lessonNum and type, plus a stored token and a
 * timestamp. When the response holds data, the first entry fills the summary text, and each of the
 * audio button, video area and picture is shown only if its URL is non-empty. The play listeners
 * are attached only in that step, and onClick hands the stored URLs to Mp3Play or Mp4Play. onClick
 * can also send a second signed request that collects the lesson.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.player.Mp3Play;
import com.valtetec.dell.enjoy_student.player.Mp4Play;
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
 * Description：音乐详情界面------数据一次加载成功，然后根据确实哪一个数据进行隐藏操作
 */
public class MusicActivity extends Activity implements View.OnClickListener {
    /**
     * Lesson category from the intent extra "type", 0 when the extra is absent; it picks the title
     * and is sent with both the load and the collect requests.
     */
    private int type = 0;
    /**
     * Media addresses copied from the first data entry; the click handler reads them, so they stay
     * empty strings until a response with data has been handled.
     */
    private String audio_url = "", video_url = "", img_url = "";
    private TextView textView_music_title, textView_music_content;
    private Button button_music_play;
    private ImageView imageView_music_video_pic, imageView_music_video_play, imageView_music_music_pic, imageView_music_collect;
    private RelativeLayout relativeLayout_music_video;
    private Button imageView_music_music_play;
    private VideoView videoView_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag and SystemBarTintManager are applied only on API 19 and later,
        // where FLAG_TRANSLUCENT_STATUS exists, and both run before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //需要使状态栏透明
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏颜色
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        setContentView(R.layout.activity_music);

        // initView must run before initLoadData, because initLoadData sets the title right away
        // and its callback writes to the bound views.
        initView();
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
        textView_music_title = (TextView) findViewById(R.id.textView_music_title);
        textView_music_content = (TextView) findViewById(R.id.textView_music_content);
        button_music_play = (Button) findViewById(R.id.button_music_play);
        imageView_music_video_pic = (ImageView) findViewById(R.id.imageView_music_video_pic);
        imageView_music_video_play = (ImageView) findViewById(R.id.imageView_music_video_play);
        imageView_music_music_pic = (ImageView) findViewById(R.id.imageView_music_music_pic);
        relativeLayout_music_video = (RelativeLayout) findViewById(R.id.relativeLayout_music_video);
        imageView_music_music_play = (Button) findViewById(R.id.imageView_music_music_play);
        imageView_music_collect = (ImageView) findViewById(R.id.imageView_music_collect);
        videoView_music = (VideoView) findViewById(R.id.videoView_music);
    }

    /**
     * 初始化请求数据
     */
    private void initLoadData() {
        // Both ids are read from the launching intent and sent unchanged in the request body.
        String courseId = getIntent().getStringExtra("courseId");
        String lessonNum = getIntent().getStringExtra("lessonNum");
        type = getIntent().getIntExtra("type", 0);
        initSetTitle();
        HttpUtils httpUtils = new HttpUtils();
        // The signature comes from MD5.getMD5 over the opcode string and the unmodified timestamp,
        // while the optime field below sends the same timestamp with its space replaced by %20.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8004", optime);
        SharedPreferences sp = getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        // Token saved under the "TOKEN" key in the "TOKEN" preferences; an empty string is sent
        // when none is stored.
        String token = sp.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8004");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("lessonNum", lessonNum);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        // The request runs asynchronously, so the callbacks below fire after onCreate has returned
        // and the title is already set.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lesson.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("=====music=====", responseInfo.result);
                Gson gson = new Gson();
                // The body is parsed with Gson only when LoginJsonParse.getListData reports more
                // than zero entries; only element 0 of result.data is shown and any further
                // entries are ignored.
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    //判断是否有数据
                    MusicAllData musicData = gson.fromJson(responseInfo.result, MusicAllData.class);
                    MusicAllData.ResultEntity.DataEntity dataEntity = musicData.getResult().getData().get(0);
                    initSetData(dataEntity);
                } else {
                    // With no data, every media view keeps its layout default and no play listener
                    // is attached.
                    Toast.makeText(MusicActivity.this, "目前没有数据。。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a failed request the page keeps its layout defaults and only the toast tells
                // the user.
                Toast.makeText(MusicActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置标题信息
     */
    private void initSetTitle() {
        // Types 1, 2 and 3 each map to a fixed title; any other value, including the default 0,
        // leaves the layout's own title text.
        if (type == 1) {
            textView_music_title.setText("弹奏乐曲");
        } else if (type == 2) {
            textView_music_title.setText("课前练习");
        } else if (type == 3) {
            textView_music_title.setText("课后练习");
        }
    }

    /**
     * 设置界面数据
     */
    private void initSetData(MusicAllData.ResultEntity.DataEntity dataEntity) {
        //文字简介
        textView_music_content.setText(dataEntity.getSummary());
        //音频路径
        audio_url = dataEntity.getAudio_url();
        // A null or empty audio URL hides the play button and leaves it without a listener, so the
        // audio case in onClick is not reached from it.
        if (audio_url == null || "".equals(audio_url)) {
            imageView_music_music_play.setVisibility(View.GONE);
        } else {
            imageView_music_music_play.setVisibility(View.VISIBLE);
            imageView_music_music_play.setOnClickListener(this);
        }
        //视频路径
        video_url = dataEntity.getVideo_url();
        // The whole video block is hidden when no video URL is given; the play overlay gets its
        // listener only in the other branch.
        if (video_url == null || "".equals(video_url)) {
            relativeLayout_music_video.setVisibility(View.GONE);
        } else {
            relativeLayout_music_video.setVisibility(View.VISIBLE);
            imageView_music_video_play.setOnClickListener(this);
        }
        //图片路径
        img_url = dataEntity.getImg_url();
        // The picture is handed to ImageLoad only when a URL is present; otherwise the view is
        // removed from the layout.
        if (img_url == null || "".equals(img_url)) {
            imageView_music_music_pic.setVisibility(View.GONE);
        } else {
            imageView_music_music_pic.setVisibility(View.VISIBLE);
            ImageLoad.initLoadPic(this, imageView_music_music_pic, img_url);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids that match no case are ignored.
        switch (v.getId()) {
            //返回
            case R.id.imageView_music_back:
                finish();
                break;
            //收藏
            case R.id.imageView_music_collect:
                initSendCollect();
                break;
            //音频播放
            case R.id.imageView_music_music_play:
                // The image-style play button is hidden and button_music_play is shown in its
                // place, and that button is then passed to Mp3Play.controlMp3 along with the audio
                // URL.
                imageView_music_music_play.setVisibility(View.GONE);
                button_music_play.setVisibility(View.VISIBLE);
                Mp3Play.controlMp3(audio_url,button_music_play);
                break;
            //视频播放
            case R.id.imageView_music_video_play:
                // The VideoView and URL go to Mp4Play.controlMp4, and the play overlay is then
                // hidden so it no longer covers the video or takes clicks.
                Mp4Play.controlMp4(this, videoView_music, video_url);
                imageView_music_video_play.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 点击收藏按钮
     */
    private void initSendCollect() {
        // Builds the same kind of signed request as initLoadData but with opcode 8010, and rereads
        // courseId and lessonNum from the intent because they are not kept in fields.
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8010", optime);
        SharedPreferences sp = getSharedPreferences("TOKEN", Activity.MODE_PRIVATE);
        String token = sp.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8010");
        params.addBodyParameter("token", token);
        params.addBodyParameter("courseId", getIntent().getStringExtra("courseId"));
        params.addBodyParameter("lessonNum", getIntent().getStringExtra("lessonNum"));
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lesson.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("=====收藏=====", responseInfo.result);
                // Only a response code equal to "100" from LoginJsonParse.getCode counts as
                // success; any other code, including null, shows the failure toast.
                if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(MusicActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MusicActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure gives a different toast from a rejected request, so the two
                // cases can be told apart.
                Toast.makeText(MusicActivity.this, "网络连接出现问题，收藏失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
