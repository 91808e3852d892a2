/*
 * Shows one lesson's details from the launching intent's extras (teacher, time, place, goal,
 * rating stars, teacher comment) and fills two tab panels with lesson material fetched by signed
 * POST requests. The pre-class list (type 2) loads in onCreate; the post-class list (type 3) loads
 * the first time its tab is opened. Each item becomes an expandable row: audio goes into the
 * DbManager playlist and is handed to MediaPlayerService, and video plays in a shared full-screen
 * VideoView in landscape. closeAndSet pauses every registered player and the full-screen video,
 * and is called on tab switches, on playback starts and in onDestroy. initView must run before any
 * method that touches the view fields.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.ClassELAAdapter;
import com.valtetec.dell.enjoy_student.adapter.ClassELAdapter;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;
import com.valtetec.dell.enjoy_student.receiver.MusicAnimationReceiver;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.JudgeNetwork;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.view.NoScrollExpandListView;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 上课详情(点歌、个人评价)
 */
public class ClassDetailsActivity extends Activity implements View.OnClickListener {

    private ImageView imageView_class_details_icon;     // 老师头像布局
    private TextView textView_class_details_name;       // 老师姓名布局
    private TextView textView_class_details_time;       // 老师上课时间布局
    private TextView textView_class_details_address;    // 老师上课地点布局
    private TextView textView_class_details_goal;       // 老师教学目标布局
    private TextView textView_class_details_after_teacher_comment;  // 老师对本次课的评价布局
    private VideoView videoView_class_details_full;     // VideoView
    /**
     * Looked up in initReceiver rather than initView, and handed to MusicAnimationReceiver, which
     * changes it when an "animation" broadcast arrives.
     */
    private ImageView imageView_class_details_collect;   // 收藏（转发通知在此）
    private ImageView imageView_class_details_wrap;     // 收缩按钮
    private ProgressBar progressBar_class_details_video; // 进度条

    /**
     * Tab header for the pre-class panel; its click listener in initClick shows
     * relativeLayout_class_details_before and hides the post-class panel.
     */
    private RelativeLayout relativeLayout_class_details_before_control;     // 整体控制
    /**
     * Tab header for the post-class panel; the first click also triggers initLoadAfterData.
     */
    private RelativeLayout relativeLayout_class_details_after_control;      // 整体控制
    private RelativeLayout relativeLayout_class_details_all;                // 整体布局
    private ImageView imageView_class_details_before;   // 向下箭头
    private ImageView imageView_class_details_after;    // 向下箭头
    private RelativeLayout relativeLayout_class_details_before;
    private RelativeLayout relativeLayout_class_details_after;
    /**
     * Placeholder shown instead of linearLayout_class_details_after_all when the lesson state is
     * "-1", "0" or "2".
     */
    private RelativeLayout relativeLayout_class_details_after_null;
    private LinearLayout linearLayout_class_details_after_all;
    /**
     * Overlay that holds videoView_class_details_full and the wrap button; made visible only while
     * a video plays full screen.
     */
    private RelativeLayout relativeLayout_class_details_full;   // 全屏布局

    private LinearLayout linearLayout_class_details_before_top; // 消失则没有评价部分
    private LinearLayout linearLayout_class_details_before_star; // 评价星星布局

    /**
     * Playlist store that addAndPlay uses to update or insert a track before it messages
     * MediaPlayerService.
     */
    private DbManager dbManager;                                   // 数据库

    private RelativeLayout relativeLayout_class_details_music;      // 音乐布局
    /**
     * Registered for the "animation" action in initReceiver and unregistered in onDestroy, so it
     * lives exactly as long as the activity.
     */
    private MusicAnimationReceiver receiver;

    /**
     * Filled only by initBeforeData, which uses ClassELAdapter and resizes the list to fit its
     * rows.
     */
    private NoScrollExpandListView expandableListView_before;
    private NoScrollExpandListView expandableListView_after;
    /**
     * The five star images are recoloured as a set by init1 to init5 to show the teacher's score.
     */
    private ImageView imageView_class_evaluate_star_1;      // 老师评价课程的星星
    private ImageView imageView_class_evaluate_star_2;
    private ImageView imageView_class_evaluate_star_3;
    private ImageView imageView_class_evaluate_star_4;
    private ImageView imageView_class_evaluate_star_5;

    // 传值
    private String courseId = "";
    /**
     * Together with courseId, sent in both material requests to pick which lesson's items the
     * server returns.
     */
    private String lessonNum = "";
    /**
     * Kept as a field and read again inside the ClassEvaluateActivity click listener, together
     * with stuComment.
     */
    private String score = "";
    private String stuComment = "";
    private String teaComment = "";

    /**
     * True until the post-class request has been sent once; the request's failure callback sets it
     * back to true, so the next tab tap retries.
     */
    private boolean flag = true;

    private MediaPlayer broad; // 测试音频

    /**
     * Parallel to listImage: each initPlayMusic call appends one player and its play button, and
     * closeAndSet walks both lists to pause every player and reset every icon.
     */
    List<MediaPlayer> listMedia = new ArrayList<MediaPlayer>();
    List<ImageView> listImage = new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in a fixed order: the status bar is set up, then the layout is inflated, then
        // views are bound, the extras are applied, listeners are attached, and the pre-class
        // request starts. The request completes asynchronously and appends rows later.
        super.onCreate(savedInstanceState);
        // 设置全透明状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent_thank);
        }
        // Must come before initView and every findViewById call, or the lookups return null.
        setContentView(R.layout.activity_class_details);
        // permitAll turns off StrictMode checks for this thread, so blocking work such as the
        // synchronous JudgeNetwork.checkURL call in initPlayVideo runs on the main thread without
        // being rejected.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        dbManager = new DbManager(this);

        // initView has to run first because initBundle and initClick write to and attach listeners
        // on the fields it assigns.
        initView();
        initBundle();
        initClick();
        initLoadBeforeData();

        ScrollView scrollView_class_before = (ScrollView) findViewById(R.id.scrollView_class_before);
        ScrollView scrollView_class_after = (ScrollView) findViewById(R.id.scrollView_class_after);
        // Scrolls both tab panels to a 20 px vertical offset once the layout is set.
        scrollView_class_before.smoothScrollTo(0, 20);
        scrollView_class_after.smoothScrollTo(0, 20);

        // Runs last; it registers the receiver and sends the first command to MediaPlayerService.
        initReceiver();

    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the bit; the AND with its complement below clears just that bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The change to winParams takes effect on the window only when it is passed back through
        // setAttributes.
        win.setAttributes(winParams);
    }
    private void initReceiver() {
        // The music bar opens Mp3Activity. The receiver is bound to the collect image, and then
        // initSendJudge sends MediaPlayerService its flag-9 command.
        imageView_class_details_collect = (ImageView) findViewById(R.id.imageView_class_details_collect);
        relativeLayout_class_details_music = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_music);
        relativeLayout_class_details_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassDetailsActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });
        receiver = new MusicAnimationReceiver(this, imageView_class_details_collect);
        // addAndPlay broadcasts this same "animation" action with flag 1, so adding a track
        // reaches this receiver.
        registerReceiver(receiver, new IntentFilter("animation"));
        initSendJudge();
    }

    private void initSendJudge() {
        // Builds the same intent as send(9): only a "flag" int in the extras, delivered to
        // MediaPlayerService through startService.
        Intent intent = new Intent(ClassDetailsActivity.this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 9);
        intent.putExtras(bundle);
        startService(intent);
    }

    private void initClick() {
        // Both tab headers swap which arrow and which panel are visible, then call closeAndSet so
        // audio or full-screen video started on one tab stops when the user switches.
        relativeLayout_class_details_before_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_details_before.setVisibility(View.VISIBLE);
                imageView_class_details_after.setVisibility(View.GONE);
                relativeLayout_class_details_before.setVisibility(View.VISIBLE);
                relativeLayout_class_details_after.setVisibility(View.GONE);
                closeAndSet();
            }
        });

        relativeLayout_class_details_after_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post-class data loads lazily: flag is cleared at once, before the response
                // arrives, so repeated taps while the request is in flight do not send duplicate
                // requests.
                if (flag) {
                    initLoadAfterData();
                    flag = false;
                }
                imageView_class_details_before.setVisibility(View.GONE);
                imageView_class_details_after.setVisibility(View.VISIBLE);
                relativeLayout_class_details_before.setVisibility(View.GONE);
                relativeLayout_class_details_after.setVisibility(View.VISIBLE);
                closeAndSet();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back image finishes the activity; the teacher block opens TeacherActivity with no
        // extras.
        switch (v.getId()) {
            case R.id.imageView_class_details_back:
                finish();
                break;
            case R.id.linearLayout_class_details_teacher:
                Intent intent = new Intent(this, TeacherActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initBundle() {
        // Reads every lesson field from the launching intent. Missing string extras come back as
        // null and fall back to placeholder texts; the extras bundle itself is dereferenced
        // directly.
        Bundle bundle = getIntent().getExtras();
        String title  = bundle.getString("title");
        TextView textView_class_details_head = (TextView) findViewById(R.id.textView_class_details_head);
        textView_class_details_head.setText(title);

        courseId = bundle.getString("courseId");
        lessonNum = bundle.getString("lessonNum");
        String state = bundle.getString("state");       // 课程进行状态

        // 课后信息为空隐藏时间
        if ("-1".equals(state) || "0".equals(state) || "2".equals(state)) {
            relativeLayout_class_details_after_null.setVisibility(View.VISIBLE);
            linearLayout_class_details_after_all.setVisibility(View.GONE);
        } else {
            relativeLayout_class_details_after_null.setVisibility(View.GONE);
            linearLayout_class_details_after_all.setVisibility(View.VISIBLE);
        }
        // State "-1" additionally hides the top block of the pre-class panel, which holds the
        // evaluation part.
        if ("-1".equals(state)) {
            linearLayout_class_details_before_top.setVisibility(View.GONE);
        }

        String img = bundle.getString("img");                           // 头像
        // With an image URL, a placeholder background is set first and ImageLoad then loads the
        // real icon into the view; without one, the default personal icon stays.
        if (img != null) {
            imageView_class_details_icon.setBackgroundResource(R.mipmap.thanks);
            ImageLoad.initLoadIconTest(this, imageView_class_details_icon, img);
        } else {
            imageView_class_details_icon.setBackgroundResource(R.mipmap.personal_icon);
        }
        final String name = bundle.getString("name");        // 姓名
        if (name != null) {
            textView_class_details_name.setText(name);
        } else {
            textView_class_details_name.setText("老师未定");
        }
        String time = bundle.getString("time");           // 上课时间
        if (time != null) {
            // Expects a value of the form date 'T' time: the date part goes through
            // DateUtil.strToZh, and the time part is appended after a space unchanged. strings[1]
            // is read without a length check.
            String[] strings = time.split("T");
            textView_class_details_time.setText(DateUtil.strToZh(strings[0]) + " " + strings[1]);
        } else {
            textView_class_details_time.setText("时间未定");
        }
        String address = bundle.getString("address");     // 上课地点
        if (address != null) {
            textView_class_details_address.setText(address);
        } else {
            textView_class_details_address.setText("上课地点未定");
        }
        String content = bundle.getString("content");       // 教学目标
        if (content != null) {
            textView_class_details_goal.setText(content);
        } else {
            textView_class_details_goal.setText("教学目标未定");
        }

        // score and stuComment are stored before initSetStart, whose click listener passes them on
        // to ClassEvaluateActivity.
        score = bundle.getString("score");
        stuComment = bundle.getString("stuComment");
        initSetStart(score, img, name);

        teaComment = bundle.getString("teaComment");      //老师评价
        // When there is no teacher comment, the text view keeps whatever text the layout gives it.
        if (teaComment != null) {
            textView_class_details_after_teacher_comment.setText(teaComment);
        }

    }

    /**
     * 获得课前数据
     */
    private void initLoadBeforeData() {
        // Builds a signed POST for the pre-class items: optime is the current time formatted by
        // DateUtil, and opsign is MD5.getMD5 over the opcode and that optime. The token comes from
        // the "TOKEN" preferences and is "" when none is stored.
        HttpUtils httpUtils = new HttpUtils();

        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8004", optime);
        SharedPreferences set = getSharedPreferences("TOKEN", MODE_PRIVATE);      // 保存Token
        String token = set.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8004");
        params.addBodyParameter("token", token);
        // "2" requests the pre-class items; initLoadAfterData sends the same request with "3" for
        // the post-class items.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("lessonNum", lessonNum);
        // Only the transmitted optime has its space replaced by "%20"; opsign was computed from
        // the string with the space.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lesson-service.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("=====新数据1=====", responseInfo.result);
                // The body is parsed with Gson into MusicAllData only when
                // LoginJsonParse.getListData returns a value above zero; otherwise a toast reports
                // that there is no data.
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson gson = new Gson();
                    MusicAllData musicAllData = gson.fromJson(responseInfo.result, MusicAllData.class);
                    List<MusicAllData.ResultEntity.DataEntity> list = musicAllData.getResult().getData();
                    // The rows are appended to the pre-class container in the order the server
                    // returns them.
                    initBeforeDataTest(list, (LinearLayout) findViewById(R.id.linearLayout_class_details_before_add));
                } else {
                    Toast.makeText(ClassDetailsActivity.this, "目前没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(ClassDetailsActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initBeforeDataTest(List<MusicAllData.ResultEntity.DataEntity> list,
                                    final LinearLayout linearLayout_class_details_before_add) {
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < list.size(); i++) {
            // With a null parent, the root's layout_* attributes in the row layout are not
            // applied, and addView below gives the row default layout params.
            View view = inflater.inflate(R.layout.list_class_details_before_item, null);

            final RelativeLayout relativeLayout_class_details_before = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_details_before);
            final LinearLayout linearLayout_class_details_before_all = (LinearLayout) view.findViewById(R.id.linearLayout_class_details_before_all);

            final ImageView imageView_class_details_before_music = (ImageView) view.findViewById(R.id.imageView_class_details_before_music);

            final MusicAllData.ResultEntity.DataEntity dataEntity = list.get(i);

            TextView textView_class_details_before_music_head = (TextView) view.findViewById(R.id.textView_class_details_before_music_head);
            textView_class_details_before_music_head.setText(dataEntity.getTitle());

            ImageView imageView_class_details_before_music_icon = (ImageView) view.findViewById(R.id.imageView_class_details_before_music_icon);
            RelativeLayout relativeLayout_play = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_details_before_play);

            // body_type picks the row icon: 1 picture, 2 music, 3 video, 4 introduce. Any other
            // value keeps the icon from the layout, and only type 2 gets a direct play button
            // through setMusicData.
            int type = dataEntity.getBody_type();
            if (type == 1) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_picture);
            }
            else if (type == 2) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_music);
                setMusicData(dataEntity, imageView_class_details_before_music, relativeLayout_play);
            }
            else if (type == 3) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_video);
            }
            else if (type == 4) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_introduce);
            }

            // A one-element array acts as a mutable flag that the anonymous listener can change,
            // because captured locals cannot be reassigned; each row gets its own.
            final boolean[] isFirstClick = {true};       // 判断是否为第一次点击

            relativeLayout_class_details_before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the detail area and flips the arrow between fewer and
                    // unfold; setBeforeDataItem runs only on the first expansion, so later
                    // expansions reuse the filled views.
                    if (linearLayout_class_details_before_all.getVisibility() == View.GONE) {
                        linearLayout_class_details_before_all.setVisibility(View.VISIBLE);
                        imageView_class_details_before_music.setBackgroundResource(R.mipmap.fewer);
                        if (isFirstClick[0]) {
                            setBeforeDataItem(dataEntity, view);
                            isFirstClick[0] = false;
                        }
                    } else {
                        linearLayout_class_details_before_all.setVisibility(View.GONE);
                        imageView_class_details_before_music.setBackgroundResource(R.mipmap.unfold);
                    }
                }
            });

            linearLayout_class_details_before_add.addView(view);
        }
    }

    /**
     * 填充音频数据
     * @param dataEntity 数据
     * @param imageView_class_details_before_music 展开与折叠
     * @param relativeLayout_play 播放
     */
    private void setMusicData(final MusicAllData.ResultEntity.DataEntity dataEntity,
                              final ImageView imageView_class_details_before_music,
                              RelativeLayout relativeLayout_play) {
        // Only items with an audio URL get the header play button. Tapping it adds the track and
        // starts playback at once, without the URL check that the expanded play button performs.
        if (dataEntity.getAudio_url() != null) {
            relativeLayout_play.setVisibility(View.VISIBLE);
            relativeLayout_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAndPlay(dataEntity.getId(), dataEntity.getTitle(), "未知", 1, dataEntity.getAudio_url(), 1);
                    Toast.makeText(ClassDetailsActivity.this, "已加入播放列表，正在缓冲中", Toast.LENGTH_SHORT).show();
                }
            });
            // When the item has audio and nothing else to show (no video URL, no image URL and a
            // null or empty summary), the expand arrow is hidden, because the detail area would
            // hold no more than the header button already offers.
            if (dataEntity.getVideo_url() == null && dataEntity.getImg_url() == null
                    && (dataEntity.getSummary() == null || "".equals(dataEntity.getSummary()))) {
                imageView_class_details_before_music.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置数据
     * @param view 数据显示位置
     */
    private void setBeforeDataItem(final MusicAllData.ResultEntity.DataEntity dataEntity, View view) {
        // 设置音频
        final String audio_url = dataEntity.getAudio_url();
        if (audio_url != null) {
            // The audio detail block is replaced by a single-track line showing the item title and
            // its own play button.
            view.findViewById(R.id.linearLayout_class_details_before_music_details).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout_class_details_before_music_one).setVisibility(View.VISIBLE);
            TextView textView_class_details_Before_music_1 = (TextView) view.findViewById(R.id.textView_class_details_Before_music_1);
            textView_class_details_Before_music_1.setText(dataEntity.getTitle());
            final ImageView imageView_class_details_before_music_play_one = (ImageView) view.findViewById(R.id.imageView_class_details_before_music_play_one);

            imageView_class_details_before_music_play_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查地址要联网，放在子线程里，结果回到主线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // checkURL performs network I/O on this worker thread; its result is
                            // captured in a final local so the UI-thread runnable can read it.
                            final boolean valid = JudgeNetwork.checkURL(audio_url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A valid URL gives the same toast and addAndPlay call as the
                                    // header play button; an invalid one only shows a toast and
                                    // touches no playlist state.
                                    if (valid) {
                                        Toast.makeText(ClassDetailsActivity.this, "已加入播放列表，正在缓冲中", Toast.LENGTH_SHORT).show();
                                        addAndPlay(dataEntity.getId(), dataEntity.getTitle(), "未知", 1, audio_url, 1);
                                    } else {
                                        Toast.makeText(ClassDetailsActivity.this, "当前地址无效，无法播放", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }
        // 设置视频
        String video_url = dataEntity.getVideo_url();
        // Video items reveal their section and bind the play image to initPlayFull, which plays in
        // the single shared full-screen VideoView rather than inline.
        if (video_url != null) {
            view.findViewById(R.id.linearLayout_class_details_before_video_details).setVisibility(View.VISIBLE);
            ImageView imageView_class_details_before_video_play = (ImageView) view.findViewById(R.id.imageView_class_details_before_video_play);
            initPlayFull(video_url, imageView_class_details_before_video_play);
        }
        // 设置图片
        String img_url = dataEntity.getImg_url();
        if (img_url != null) {
            view.findViewById(R.id.linearLayout_class_details_before_pic_details).setVisibility(View.VISIBLE);
            ImageView imageView_class_details_before_pic_paper = (ImageView) view.findViewById(R.id.imageView_class_details_before_pic_paper);
            // The picture section is filled by ImageLoad.initLoadPic from the item's image URL.
            ImageLoad.initLoadPic(this, imageView_class_details_before_pic_paper, img_url);
        }
        // 设置介绍
        String summary = dataEntity.getSummary();
        // Unlike the check in setMusicData, an empty summary string still makes the text view
        // visible here.
        if (summary != null) {
            TextView textView_class_details_before_introduce_content = (TextView) view.findViewById(R.id.textView_class_details_before_introduce_content);
            textView_class_details_before_introduce_content.setVisibility(View.VISIBLE);
            textView_class_details_before_introduce_content.setText(summary);
        }

    }

    /**
     * 添加到数据库并且播放
     */
    private void addAndPlay(int id, String title, String person, int flag, String url, int first) {
        // The "animation" broadcast with flag 1 goes out first, so the receiver reacts before any
        // database or service work. updateAllData runs on every call, before the lookup by id.
        sendBroadcast(new Intent("animation").putExtra("flag", 1));
        dbManager.updateAllData();
        // A count above zero means the track is already stored: it is updated with 1 and the
        // service gets flag 1 and the id. Otherwise the row is inserted and the service gets flag
        // 5 with the id and the URL. Here flag is the int parameter, which hides the boolean field
        // of the same name.
        int number = dbManager.selectId(id);
        if (number > 0) {
            dbManager.updateOneData(id, 1);
            Intent intent = new Intent(ClassDetailsActivity.this, MediaPlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 1);
            bundle.putInt("id", id);
            intent.putExtras(bundle);
            startService(intent);
        } else {
            dbManager.insertOneData(id, title, person, flag, url, first);
            Intent intent = new Intent(ClassDetailsActivity.this, MediaPlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag", 5);
            bundle.putInt("id", id);
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startService(intent);
        }
    }

    /**
     * 播放一音频，并暂停其他
     * @param audio_url 音频网址
     * @param viewPlay 播放按钮
     * @param viewNext 下一曲按钮
     * @param seekBar 播放进度条
     * @param mediaPlayer 音频
     */
    private void initPlayMusic(String audio_url, final ImageView viewPlay, ImageView viewNext, final SeekBar seekBar, final MediaPlayer mediaPlayer) {
        // The new player is registered before closeAndSet, so that call pauses every earlier
        // player and resets every icon; the new player is only started afterwards.
        listMedia.add(mediaPlayer);
        listImage.add(viewPlay);
        closeAndSet();
        mediaPlayer.start();
        // The Timer runs its task on a background thread, so the task only posts an empty message.
        // The Handler, created with the no-argument constructor, runs handleMessage on the calling
        // thread's looper, where the seek bar can be updated.
        Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (duration > 0) {
                    // 计算进度（获取进度条最大刻度*当前音乐播放位置 / 当前音乐时长）
                    long pos = seekBar.getMax() * position / duration;
                    seekBar.setProgress((int) pos);
                }
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped while paused or while the user holds the thumb, so the timer
                // never moves the bar under the finger.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
        viewPlay.setBackgroundResource(R.mipmap.music_pause);
        viewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming first calls closeAndSet, so only one registered player plays at a time;
                // closeAndSet also resets this button's icon before it is set back to pause.
                if (mediaPlayer.isPlaying()) {
                    viewPlay.setBackgroundResource(R.mipmap.music_play);
                    mediaPlayer.pause();
                } else {
                    closeAndSet();
                    viewPlay.setBackgroundResource(R.mipmap.music_pause);
                    mediaPlayer.start();
                }
            }
        });
        viewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not advance to another track: it pauses, rewinds to 0 and shows
                // the play icon.
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                viewPlay.setBackgroundResource(R.mipmap.music_play);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                viewPlay.setBackgroundResource(R.mipmap.music_play);
                seekBar.setProgress(0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses while the thumb is dragged and resumes on release, whatever its
                // state before the drag.
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 按进度条位置计算音乐播放位置（当前进度*当前音乐总时间 / 进度条最大刻度）
                int dest = seekBar.getProgress();
                int time = mediaPlayer.getDuration();
                int max = seekBar.getMax();
                // Inverse of the progress mapping: with duration 120000 ms, progress 25 and max
                // 100, 120000*25/100 = 30000 ms.
                mediaPlayer.seekTo(time * dest / max);
                mediaPlayer.start();
                viewPlay.setBackgroundResource(R.mipmap.music_pause);
            }
        });

    }

    /**
     * 设置所有音乐暂停
     */
    public void closeAndSet() {
        // Pauses only the players that are playing, but resets every registered play icon. It also
        // pauses the full-screen video, so videoView_class_details_full must still be assigned
        // when this runs.
        for (int i = 0; i < listMedia.size(); i++) {
            if (listMedia.get(i).isPlaying()) {
                listMedia.get(i).pause();
            }
        }
        for (int i = 0; i < listImage.size(); i++) {
            listImage.get(i).setBackgroundResource(R.mipmap.music_play);
        }
        if (videoView_class_details_full.isPlaying()) {
            videoView_class_details_full.pause();
        }
    }

    private void initPlayVideo(final String video_url, final VideoView videoView, final ImageView playView, final ImageView imageView_full) {
        // Plays inline in the given VideoView. checkURL runs here on the main thread, which
        // depends on the permissive StrictMode policy set in onCreate.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JudgeNetwork.checkURL(video_url)) {
                    Toast.makeText(ClassDetailsActivity.this, "缓冲中，请稍后", Toast.LENGTH_SHORT).show();
                    playView.setVisibility(View.GONE);
                    videoView.setMediaController(new MediaController(ClassDetailsActivity.this));
                    videoView.setVideoURI(Uri.parse(video_url));
                    videoView.start();
                    videoView.requestFocus();
                } else {
                    Toast.makeText(ClassDetailsActivity.this, "当前地址无效，无法播放", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each touch shows the full-screen button for 3000 ms and returns false, so the
        // MediaController still gets the event. The hide runnables from earlier touches are not
        // cancelled, so the button can vanish sooner than 3 s after the latest touch.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageView_full.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageView_full.setVisibility(View.GONE);
                    }
                }, 3000);
                return false;
            }
        });
        imageView_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over to the full-screen player: the inline view is paused and hidden, and
                // its current position is passed to setFull, which resumes from that point in
                // landscape.
                videoView.pause();
                videoView.setVisibility(View.GONE);
                setFull(videoView.getCurrentPosition(), video_url, videoView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
    }

    private void setFull(int currentPosition, String video_url, final VideoView videoView) {
        // Starts the full-screen player from the URL and then seeks to the inline position;
        // VideoView holds a seek requested before preparation and applies it once the video is
        // prepared.
        relativeLayout_class_details_full.setVisibility(View.VISIBLE);
        videoView_class_details_full.setVisibility(View.VISIBLE);
        videoView_class_details_full.setMediaController(new MediaController(this));
        videoView_class_details_full.setVideoURI(Uri.parse(video_url));
        videoView_class_details_full.start();
        videoView_class_details_full.requestFocus();
        videoView_class_details_full.seekTo(currentPosition);

        videoView_class_details_full.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageView_class_details_wrap.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageView_class_details_wrap.setVisibility(View.GONE);
                    }
                }, 3000);
                return false;
            }
        });

        // This listener replaces any wrap listener set earlier by initPlayFull. It returns to
        // portrait, copies the full-screen position back into the inline view and resumes it
        // there.
        imageView_class_details_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout_class_details_full.setVisibility(View.GONE);
                videoView_class_details_full.pause();
                videoView_class_details_full.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoView.seekTo(videoView_class_details_full.getCurrentPosition());
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        });
    }

    private void initPlayFull(final String video_url, ImageView imageView) {
        // Used by each video row. The click stops other playback, sends flag 2 to the service,
        // switches to landscape, hides the status bar and starts the shared full-screen player
        // with a progress bar. Each call re-registers the same listeners on the shared player, so
        // the last registration is the one in effect.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ClassDetailsActivity.this, "缓冲中，请稍候", Toast.LENGTH_SHORT).show();
                closeAndSet();
                send(2);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //设置横屏显示
                // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar. The completion and wrap handlers
                // replace it with SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which shows the bar again
                // while content still lays out behind it.
                relativeLayout_class_details_all.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); //隐藏状态栏
                relativeLayout_class_details_full.setVisibility(View.VISIBLE);
                progressBar_class_details_video.setVisibility(View.VISIBLE);
                videoView_class_details_full.setVisibility(View.VISIBLE);
                videoView_class_details_full.setMediaController(new MediaController(ClassDetailsActivity.this));
                videoView_class_details_full.setVideoURI(Uri.parse(video_url));
                videoView_class_details_full.start();
                videoView_class_details_full.requestFocus();
            }
        });

        videoView_class_details_full.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageView_class_details_wrap.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        imageView_class_details_wrap.setVisibility(View.GONE);
                    }
                }, 3000);
                return false;
            }
        });
        videoView_class_details_full.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end of playback runs the same teardown as the wrap button: hide the overlay,
                // pause, go back to portrait and restore the status bar.
                relativeLayout_class_details_full.setVisibility(View.GONE);
                videoView_class_details_full.pause();
                videoView_class_details_full.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                relativeLayout_class_details_all.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //恢复状态栏
            }
        });
        videoView_class_details_full.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The buffering progress bar shown on click stays up until the player reports it
                // is prepared.
                progressBar_class_details_video.setVisibility(View.GONE);
            }
        });
        imageView_class_details_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout_class_details_full.setVisibility(View.GONE);
                videoView_class_details_full.pause();
                videoView_class_details_full.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                relativeLayout_class_details_all.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); //恢复状态栏
            }
        });
    }

    private void send(int op) {
        // Sends MediaPlayerService a bare command with only the "flag" int, the same shape of
        // intent that initSendJudge builds.
        Intent intent = new Intent(ClassDetailsActivity.this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", op);
        intent.putExtras(bundle);
        startService(intent);
    }

    private void initBeforeData(List<MusicAllData.ResultEntity.DataEntity> list) {
        // The default group indicator is removed. An item click recomputes the list height through
        // setListViewHeight so that all of the list's rows show without scrolling.
        expandableListView_before = (NoScrollExpandListView) findViewById(R.id.expandableListView_before);
        expandableListView_before.setGroupIndicator(null);

        ClassELAdapter classELAdapter = new ClassELAdapter(list, this);
        expandableListView_before.setAdapter(classELAdapter);

        // 设置子项被点击的时候的回调函数
        expandableListView_before.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setListViewHeight(expandableListView_before);
            }
        });
    }

    private void initLoadAfterData() {
        HttpUtils httpUtils = new HttpUtils();

        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8004", optime);
        SharedPreferences set = getSharedPreferences("TOKEN", MODE_PRIVATE);       // 保存Token
        String token = set.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8004");
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "3");
        params.addBodyParameter("courseId", courseId);
        params.addBodyParameter("lessonNum", lessonNum);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.lesson-service.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("=====新数据2=====", responseInfo.result);
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson gson = new Gson();
                    MusicAllData musicAllData = gson.fromJson(responseInfo.result, MusicAllData.class);
                    List<MusicAllData.ResultEntity.DataEntity> list = musicAllData.getResult().getData();
                    initBeforeDataTest(list, (LinearLayout) findViewById(R.id.linearLayout_class_details_after_add));
                } else {
                    Toast.makeText(ClassDetailsActivity.this, "目前没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("====", error.toString());
                Toast.makeText(ClassDetailsActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                flag = true;    // 再点课后时重新加载
            }
        });
    }

    private void initAfterData(List<MusicAllData.ResultEntity.DataEntity> list) {
        // Same setup as initBeforeData, but on the post-class list with ClassELAAdapter.
        expandableListView_after = (NoScrollExpandListView) findViewById(R.id.expandableListView_after);
        expandableListView_after.setGroupIndicator(null);

        ClassELAAdapter classELAAdapter = new ClassELAAdapter(list, this);
        expandableListView_after.setAdapter(classELAAdapter);

        // 设置子项被点击的时候的回调函数
        expandableListView_after.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setListViewHeight(expandableListView_after);
            }
        });
    }

    // ExpandableListView部分自适应大小
    private void setListViewHeight(ExpandableListView listView) {
        // getAdapter on an ExpandableListView returns the flat list of currently visible group and
        // child rows, so the height tracks which groups are expanded.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        listAdapter.getCount();
        for (int i = 0; i < listAdapter.getCount(); i++) {   //listAdapter.getCount()表示数组的大小
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
            // no width constraint.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Sets the row heights plus one divider between each pair of rows as a fixed height: three
        // rows of 60 px with a 2 px divider give 180 + 2*2 = 184.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        //listView.getDividerHeight()获取子项间分隔符的高度,分隔符高度*(数组长度-1)
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    private void initView() {
        // Only binds fields; it must run after setContentView and before initBundle and initClick,
        // which use these views.
        linearLayout_class_details_before_top = (LinearLayout) findViewById(R.id.linearLayout_class_details_before_top);
        linearLayout_class_details_before_star = (LinearLayout) findViewById(R.id.linearLayout_class_details_before_star);
        imageView_class_details_icon = (ImageView) findViewById(R.id.imageView_class_details_icon);

        // The layout's before_star ids map onto the star fields that init1 to init5 recolour.
        imageView_class_evaluate_star_1 = (ImageView) findViewById(R.id.imageView_class_evaluate_before_star_1);
        imageView_class_evaluate_star_2 = (ImageView) findViewById(R.id.imageView_class_evaluate_before_star_2);
        imageView_class_evaluate_star_3 = (ImageView) findViewById(R.id.imageView_class_evaluate_before_star_3);
        imageView_class_evaluate_star_4 = (ImageView) findViewById(R.id.imageView_class_evaluate_before_star_4);
        imageView_class_evaluate_star_5 = (ImageView) findViewById(R.id.imageView_class_evaluate_before_star_5);

        textView_class_details_name = (TextView) findViewById(R.id.textView_class_details_name);
        textView_class_details_time = (TextView) findViewById(R.id.textView_class_details_time);
        textView_class_details_address = (TextView) findViewById(R.id.textView_class_details_address);
        textView_class_details_goal = (TextView) findViewById(R.id.textView_class_details_goal);
        textView_class_details_after_teacher_comment = (TextView) findViewById(R.id.textView_class_details_after_teacher_comment);

        relativeLayout_class_details_before_control = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_before_control);
        relativeLayout_class_details_after_control = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_after_control);
        imageView_class_details_before = (ImageView) findViewById(R.id.imageView_class_details_before);
        imageView_class_details_after = (ImageView) findViewById(R.id.imageView_class_details_after);
        relativeLayout_class_details_all = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_all);
        relativeLayout_class_details_before = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_before);
        relativeLayout_class_details_after = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_after);
        relativeLayout_class_details_after_null = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_after_null);
        linearLayout_class_details_after_all = (LinearLayout) findViewById(R.id.linearLayout_class_details_after_all);
        relativeLayout_class_details_full = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_full);
        videoView_class_details_full = (VideoView) findViewById(R.id.videoView_class_details_full);
        imageView_class_details_wrap = (ImageView) findViewById(R.id.imageView_class_details_wrap);
        progressBar_class_details_video = (ProgressBar) findViewById(R.id.progressBar_class_details_video);

    }

    /**
     * 设置老师评价
     */
    private void initSetStart(String score, final String img, final String name) {
        // Scores "1" to "5" light that many stars red and leave the rest dark; any other value,
        // including null, hides the star row. The click listener is attached in every case.
        linearLayout_class_details_before_star.setVisibility(View.VISIBLE);
        if ("1".equals(score)) {
            init1();
        } else if ("2".equals(score)) {
            init2();
        } else if ("3".equals(score)) {
            init3();
        } else if ("4".equals(score)) {
            init4();
        } else if ("5".equals(score)) {
            init5();
        } else {
            linearLayout_class_details_before_star.setVisibility(View.GONE);
        }
        linearLayout_class_details_before_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The score parameter is captured when the listener is created, but the stuComment
                // field is read at click time.
                Intent intent = new Intent(ClassDetailsActivity.this, ClassEvaluateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("img", img);
                bundle.putString("score", score);
                bundle.putString("stuComment", stuComment);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * init1 to init5 each set all five stars: the first n red and the rest dark, so any earlier
     * state is fully overwritten.
     */
    private void init1() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init2() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init3() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init4() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    /**
     * All five red: the highest score this view can show.
     */
    private void init5() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_red);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // closeAndSet reads videoView_class_details_full, so it must run before clearAll sets that
        // field to null. Unregistering pairs with the registerReceiver call made in initReceiver.
        closeAndSet();
        clearAll();
        unregisterReceiver(receiver);
    }

    public void clearAll() {
        // After this, no method that touches the full-screen player can run, closeAndSet included.
        videoView_class_details_full = null;
    }

}
