/*
 * Shows a lesson preview screen. Header text and picture come from the launching intent's extras;
 * a signed POST then fetches the lesson's entries, and one expandable row is inflated per entry.
 * Audio entries are written to the DbManager playlist and handed to MediaPlayerService. Video
 * entries play in one shared full-screen VideoView that switches the screen to landscape.
 * closeAndSet pauses every registered MediaPlayer and the video before new playback starts, and
 * onDestroy pauses everything before dropping the video view and unregistering the "animation"
 * receiver.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.ListenTestAdapter;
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
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description：试听一下
 */
public class ListenTestActivity extends Activity {

    private ListView listView_listen_test;
    private ListenTestAdapter adapter;

    private RelativeLayout imageView_listen_test_back;
    private ProgressBar progressBar_class_details_video;
    private VideoView videoView_class_details_full;
    private ImageView imageView_class_details_wrap;
    private RelativeLayout relativeLayout_class_details_full;
    private LinearLayout linearLayout_listen_test_all;

    /**
     * Filled from the intent extras in initBundle and sent as courseId and lessonNum by
     * initLoadData, so initBundle has to run before the request is built.
     */
    private String course_id = "";
    private String lesson_num = "";
    /**
     * Starts as one empty element so strings[0] can be read as an empty composer even when
     * initBundle skips parsing; after parsing it holds the four header fields.
     */
    private String[] strings = {""};

    private DbManager dbManager;

    private RelativeLayout relativeLayout_listen_test_music;
    private ImageView imageView_listen_test_collect;
    /**
     * Registered in initReceiver for the "animation" action and unregistered in onDestroy;
     * addAndPlay broadcasts that same action to it.
     */
    private MusicAnimationReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        setContentView(R.layout.activity_listen_test);
//允许在主线程中访问网络
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        dbManager = new DbManager(this);
        // Order matters: initBundle sets course_id and lesson_num before initLoadData sends them,
        // and dbManager must exist before any row click reaches addAndPlay.
        initView();
        initBundle();
        initLoadData();
        initReceiver();
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS with a bitwise OR or AND-NOT, leaving the other
     * window flags as they were; the change applies only once the attributes are written back with
     * setAttributes.
     */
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
     * description：初始化视图
     */
    private void initView() {
        imageView_listen_test_back = (RelativeLayout) findViewById(R.id.imageView_listen_test_back);
        linearLayout_listen_test_all = (LinearLayout) findViewById(R.id.linearLayout_listen_test_all);
        listView_listen_test = (ListView) findViewById(R.id.listView_listen_test);

        // These four views form the single full-screen video overlay shared by every video row;
        // initPlayFull and closeAndSet rely on them being bound here before any row is built.
        relativeLayout_class_details_full = (RelativeLayout) findViewById(R.id.relativeLayout_class_details_full);
        videoView_class_details_full = (VideoView) findViewById(R.id.videoView_class_details_full);
        imageView_class_details_wrap = (ImageView) findViewById(R.id.imageView_class_details_wrap);
        progressBar_class_details_video = (ProgressBar) findViewById(R.id.progressBar_class_details_video);

        imageView_listen_test_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the music strip, whose click opens Mp3Activity, registers MusicAnimationReceiver with
     * the collect image for the "animation" action, and then starts MediaPlayerService through
     * initSendJudge.
     */
    private void initReceiver(){
        imageView_listen_test_collect = (ImageView) findViewById(R.id.imageView_listen_test_collect);
        relativeLayout_listen_test_music = (RelativeLayout) findViewById(R.id.relativeLayout_listen_test_music);
        relativeLayout_listen_test_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListenTestActivity.this,Mp3Activity.class);
                startActivity(intent);
            }
        });

        // The receiver gets this activity and the collect image, so broadcasts from addAndPlay
        // reach it while the activity is alive.
        receiver = new MusicAnimationReceiver(ListenTestActivity.this,imageView_listen_test_collect);
        IntentFilter filter = new IntentFilter("animation");
        registerReceiver(receiver,filter);
        initSendJudge();
    }

    /**
     * Starts MediaPlayerService with only a flag of 9 in its extras and no id or URL; if the
     * service is already running, startService just delivers this new intent to it.
     */
    private void initSendJudge(){
        Intent intent = new Intent(ListenTestActivity.this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag",9);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * description：初始化传参
     */
    private void initBundle() {
        // Reads course_id, lesson_num, lesson_img and lesson_info from the launching intent;
        // lesson_info is used both as the title text and as the source of the four detail fields.
        Bundle bundle = this.getIntent().getExtras();
        course_id = bundle.getString("course_id");
        lesson_num = bundle.getString("lesson_num");

        DisplayMetrics metric = new DisplayMetrics();
        ListenTestActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The screen width in pixels is passed to ImageLoad so the header picture is loaded for
        // the full display width.
        int width = metric.widthPixels;
        //课程图片
        ImageView imageView_enjoy_details_up = (ImageView) findViewById(R.id.imageView_enjoy_details_up);
        ImageLoad.initLoadPicFull(ListenTestActivity.this, imageView_enjoy_details_up, bundle.getString("lesson_img"),width);

        //课程名称
        TextView textView_enjoy_details_up_title = (TextView) findViewById(R.id.textView_enjoy_details_up_title);
        textView_enjoy_details_up_title.setText(bundle.getString("lesson_info"));

        //解析课程信息
        String lessonInfo = bundle.getString("lesson_info");
        if (lessonInfo != null && !" ".equals(lessonInfo)) {
            // The pipe is a regex metacharacter, so it is wrapped in a character class to split on
            // a literal "|". For example "A|B|C|D" gives four fields: composer, country, style and
            // literary school. The indexes below read up to strings[3], so exactly four fields
            // are kept, a missing one as null, which leaves its label empty. Only null and a
            // single space skip this block; an empty string still reaches the split.
            strings = Arrays.copyOf(lessonInfo.split("[|]"), 4);
            //作曲家名称
            TextView textView_enjoy_details_up_name = (TextView) findViewById(R.id.textView_enjoy_details_up_name);
            textView_enjoy_details_up_name.setText(strings[0]);
            //国家
            TextView textView_enjoy_details_up_country = (TextView) findViewById(R.id.textView_enjoy_details_up_country);
            textView_enjoy_details_up_country.setText(strings[1]);
            //乐曲风格
            TextView textView_enjoy_details_up_style = (TextView) findViewById(R.id.textView_enjoy_details_up_style);
            textView_enjoy_details_up_style.setText(strings[2]);
            //文学流派
            TextView textView_enjoy_details_up_literature = (TextView) findViewById(R.id.textView_enjoy_details_up_literature);
            textView_enjoy_details_up_literature.setText(strings[3]);
        }
    }

    /**
     * description：联网获取信息
     */
    private void initLoadData() {
        // optime is the current time as formatted by DateUtil, and opsign is MD5.getMD5 of the
        // opcode and that same time string, so both must come from one optime value.
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8004", optime);
        getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8004");
        params.addBodyParameter("type", "5");
        params.addBodyParameter("courseId", course_id);
        params.addBodyParameter("lessonNum", lesson_num);
        // Only the sent optime has its space replaced by %20; the signature was computed over the
        // unreplaced text.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoapp.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // LoginJsonParse.getListData decides whether the body holds entries. Only a
                // positive count leads to the Gson parse into MusicAllData, whose result.data list
                // feeds initBeforeDataTest; a zero count shows the no-more-data toast.
                Log.i("=====试听列表=====", responseInfo.result);
                //判断是否有数据返回
                if (LoginJsonParse.getListData(responseInfo.result) > 0) {
                    Gson gson = new Gson();
                    MusicAllData musicAllData = gson.fromJson(responseInfo.result, MusicAllData.class);
                    List<MusicAllData.ResultEntity.DataEntity> list = musicAllData.getResult().getData();
                    //初始化数据
                    initBeforeDataTest(list,(LinearLayout) findViewById(R.id.linearLayout_listen_test_all));
                } else {
                    Toast.makeText(ListenTestActivity.this, "目前没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(ListenTestActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * description：添加试听列表条目
     */
    private void initBeforeDataTest(List<MusicAllData.ResultEntity.DataEntity> list,
            final LinearLayout linearLayout_class_details_before_add){
        // Each entry gets its own inflated row, appended in list order to the given container; an
        // empty list adds nothing but still triggers the scroll at the end.
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0;i < list.size(); i++) {
            // Inflated without a parent, then attached with addView once its listeners are set.
            final View view = inflater.inflate(R.layout.list_class_details_before_item, null);
            RelativeLayout relativeLayout_class_details_before = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_details_before);
            final LinearLayout linearLayout_class_details_before_all = (LinearLayout) view.findViewById(R.id.linearLayout_class_details_before_all);
            final ImageView imageView_class_details_before_music = (ImageView) view.findViewById(R.id.imageView_class_details_before_music);

            final MusicAllData.ResultEntity.DataEntity dataEntity = list.get(i);
            //门乐曲名称
            TextView textView_class_details_before_music_head = (TextView) view.findViewById(R.id.textView_class_details_before_music_head);
            textView_class_details_before_music_head.setText(dataEntity.getTitle());

            //乐曲类型图片
            ImageView imageView_class_details_before_music_icon = (ImageView) view.findViewById(R.id.imageView_class_details_before_music_icon);
            // relativeLayout_play is wired only by setMusicData, which the body_type chain below
            // calls for type 2 alone; a type outside 1 to 4 keeps the layout's default icon.
            final RelativeLayout relativeLayout_play = (RelativeLayout) view.findViewById(R.id.relativeLayout_class_details_before_play);

            //乐谱音频视频图文乐曲内容介绍
            int type = dataEntity.getBody_type();
            //1为图文；2为音频；3为视频播放；4为作者介绍
            if (type == 1) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_picture);
            } else if (type == 2) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_music);
                setMusicData(dataEntity, imageView_class_details_before_music, relativeLayout_play);
            } else if (type == 3) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_video);
            } else if (type == 4) {
                imageView_class_details_before_music_icon.setBackgroundResource(R.mipmap.class_details_introduce);
            }

            //判断是否是第一次打开
            final boolean[] firstOpen = {true};
            // firstOpen is a one-element array so the anonymous listener can change it, since
            // captured locals must be final. setBeforeDataItem therefore fills the detail section
            // on the first expand only, and later clicks just toggle visibility.
            relativeLayout_class_details_before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GONE means collapsed: expanding shows the fewer arrow, and collapsing shows
                    // the unfold arrow.
                    if (linearLayout_class_details_before_all.getVisibility() == View.GONE) {
                        linearLayout_class_details_before_all.setVisibility(View.VISIBLE);
                        imageView_class_details_before_music.setBackgroundResource(R.mipmap.fewer);
                        if (firstOpen[0]) {
                            setBeforeDataItem(dataEntity,view);
                            firstOpen[0] = false;
                        }
                    } else {
                        linearLayout_class_details_before_all.setVisibility(View.GONE);
                        imageView_class_details_before_music.setBackgroundResource(R.mipmap.unfold);
                    }
                }
            });
            linearLayout_class_details_before_add.addView(view);
        }
        //控制位置
        ScrollView scrollView_listen_test = (ScrollView) findViewById(R.id.scrollView_listen_test);
        // Scrolls to y = 20 after all rows are added.
        scrollView_listen_test.smoothScrollTo(0, 20);
    }

    /**
     * description：初始化音频播放
     */
    List<MediaPlayer> listMedia = new ArrayList<>();
    /**
     * Every MediaPlayer passed to initPlayMusic and its play button are appended to these lists
     * and never removed, so closeAndSet can pause them all and reset every button to the play
     * image.
     */
    List<ImageView> listImage = new ArrayList<>();
    private void setMusicData(final MusicAllData.ResultEntity.DataEntity dataEntity,
                              final ImageView imageView_class_details_before_music, final RelativeLayout relativeLayout_play) {
        // A non-null audio_url shows the quick play strip; with null, the strip keeps its layout
        // visibility and gets no listener.
        String url = dataEntity.getAudio_url();
        if (url != null) {
            relativeLayout_play.setVisibility(View.VISIBLE);
            relativeLayout_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // strings[0] is the composer field parsed in initBundle. Without lesson_info
                    // it stays empty.
                    addAndPlay(dataEntity.getId(),dataEntity.getTitle(),strings[0],1,dataEntity.getAudio_url(),1);
                    Toast.makeText(ListenTestActivity.this,"已加入播放列表，正在缓冲中",Toast.LENGTH_SHORT).show();
                }
            });
            //获取视频描述,图片路径信息
            String video_url = dataEntity.getVideo_url();
            String img_url = dataEntity.getImg_url();
            String summary = dataEntity.getSummary();
            //没有其他内容时隐藏展开按钮
            if (video_url == null && img_url == null && (summary == null || "".equals(summary))) {
                // Example: an audio entry with null video and image URLs and an empty summary
                // loses its expand arrow, while a non-empty summary alone keeps it.
                imageView_class_details_before_music.setVisibility(View.GONE);
            }
        }
    }

    /**
     * description：初始化二级菜单数据
     */
    private void setBeforeDataItem(final MusicAllData.ResultEntity.DataEntity dataEntity, View view){
        //获取音频路径
        final String audio_url = dataEntity.getAudio_url();
        // With audio, the generic details block is hidden in favour of the single-track block
        // showing the title and strings[0] as composer.
        if (audio_url != null) {
            view.findViewById(R.id.linearLayout_class_details_before_music_details).setVisibility(View.GONE);
            view.findViewById(R.id.linearLayout_class_details_before_music_one).setVisibility(View.VISIBLE);
            TextView textView_class_details_Before_music_1 = (TextView) view.findViewById(R.id.textView_class_details_Before_music_1);
            textView_class_details_Before_music_1.setText(dataEntity.getTitle());
            TextView textView_class_details_Before_music_2 = (TextView) view.findViewById(R.id.textView_class_details_Before_music_2);
            textView_class_details_Before_music_2.setText(strings[0]);
            textView_class_details_Before_music_2.setVisibility(View.VISIBLE);
            final ImageView imageView_class_details_before_music_play_one =
                    (ImageView) view.findViewById(R.id.imageView_class_details_before_music_play_one);
            imageView_class_details_before_music_play_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button checks the address first. Only a URL that passes
                    // JudgeNetwork.checkURL is queued; anything else shows the invalid-address
                    // toast.
                    // The check goes to the network, so it runs on its own thread and the result
                    // comes back to the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final boolean valid = JudgeNetwork.checkURL(audio_url);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (valid) {
                                        Toast.makeText(ListenTestActivity.this,"已加入播放列表，正在缓冲中",Toast.LENGTH_SHORT).show();
                                        addAndPlay(dataEntity.getId(),dataEntity.getTitle(),strings[0],1,audio_url,1);
                                    }else{
                                        Toast.makeText(ListenTestActivity.this,"当前地址无效，无法播放",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }

        //获取视频路径
        final String video_url = dataEntity.getVideo_url();
        // A video URL reveals the video block; its play image opens the shared full-screen player
        // through initPlayFull.
        if (video_url != null) {
            view.findViewById(R.id.linearLayout_class_details_before_video_details).setVisibility(View.VISIBLE);
            ImageView imageView_class_details_before_video_play =
                    (ImageView) view.findViewById(R.id.imageView_class_details_before_video_play);
            //初始化视频播放状态
            initPlayFull(video_url,imageView_class_details_before_video_play);
        }

        //获取图片路径
        String img_url = dataEntity.getImg_url();
        // The score picture is loaded into the row with ImageLoad.initLoadPic, without the width
        // used for the header.
        if (img_url != null) {
            view.findViewById(R.id.linearLayout_class_details_before_pic_details).setVisibility(View.VISIBLE);
            ImageLoad.initLoadPic(ListenTestActivity.this,
                    (ImageView) view.findViewById(R.id.imageView_class_details_before_pic_paper), img_url);
        }

        //内容介绍
        String summary = dataEntity.getSummary();
        // The summary is shown only when non-empty, the same test setMusicData uses to decide
        // whether the expand arrow stays.
        if (summary != null && !"".equals(summary)) {
            TextView textView_class_details_before_introduce_content = (TextView) view.findViewById(R.id.textView_class_details_before_introduce_content);
            textView_class_details_before_introduce_content.setVisibility(View.VISIBLE);
            textView_class_details_before_introduce_content.setText(summary);
        }
    }

    /**
     * Broadcasts "animation" with flag 1 to the registered receiver, calls updateAllData, then
     * looks up the id. A positive selectId count means the track is already stored, so its row is
     * updated with 1 and the service gets flag 1 and the id. Otherwise a new row is inserted with
     * name, person, flag, url and first, and the service gets flag 5, the id and the URL.
     */
    private void addAndPlay(int id,String name,String person,int flag, String url, int first){
        sendBroadcast(new Intent("animation").putExtra("flag",1));
        dbManager.updateAllData();
        int number = dbManager.selectId(id);
        if (number > 0) {
            dbManager.updateOneData(id,1);
            Intent intent = new Intent(ListenTestActivity.this, MediaPlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag",1);
            bundle.putInt("id",id);
            intent.putExtras(bundle);
            startService(intent);
        }else{
            dbManager.insertOneData(id,name,person,flag,url,first);
            Intent intent = new Intent(ListenTestActivity.this, MediaPlayerService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("flag",5);
            bundle.putInt("id",id);
            bundle.putString("url",url);
            intent.putExtras(bundle);
            startService(intent);
        }
    }

    //播放音频并同步进度条
    private void initPlayMusic(final String audio_url,
                               final ImageView imageView_class_details_before_music_play_one,
                               final ImageView imageView_class_details_before_music_play_two,
                               final SeekBar seekBar_class_details_before_music_play, final MediaPlayer mediaPlayer) {
        // The player and button are registered before closeAndSet, so that call pauses every other
        // player and resets this button too; start and the later pause image then switch this one
        // back on.
        listMedia.add(mediaPlayer);
        listImage.add(imageView_class_details_before_music_play_one);
        closeAndSet();
        mediaPlayer.start();
        // A Timer thread fires every second, and the Handler, bound to the looper of the thread
        // that runs this method, does the SeekBar update there.
        final Timer timer = new Timer();
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Scales milliseconds to the bar's range: with max 100, position 30000 and
                    // duration 120000 the progress is 100 * 30000 / 120000 = 25. A zero duration
                    // skips the update.
                    long pos = seekBar_class_details_before_music_play.getMax() * position / duration;
                    seekBar_class_details_before_music_play.setProgress((int) pos);
                }
            }
        };
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Skips the tick while the user holds the bar, so a drag is not pulled back to the
                // player's position.
                if (mediaPlayer != null && mediaPlayer.isPlaying() && !seekBar_class_details_before_music_play.isPressed()) {
                    handler.sendEmptyMessage(0); // 发送消息
                }
            }
        };
        timer.schedule(timerTask, 0, 1000); // 每隔一秒钟发送一个消息

        imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_pause);
        imageView_class_details_before_music_play_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing pauses this player alone; a tap while paused first pauses
                // all others through closeAndSet.
                if (mediaPlayer.isPlaying()) {
                    imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_play);
                    mediaPlayer.pause();
                } else {
                    closeAndSet();
                    imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_pause);
                    mediaPlayer.start();
                }
            }
        });

        imageView_class_details_before_music_play_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as stop: pause and rewind to 0. The bar is not reset here, and ticks resume
                // only once playback does.
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_play);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_play);
                seekBar_class_details_before_music_play.setProgress(0);
            }
        });

        //获取新值
        seekBar_class_details_before_music_play.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing on touch also stops the timer updates, since they require isPlaying.
                mediaPlayer.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int dest = seekBar.getProgress();
                int time = mediaPlayer.getDuration();//获得歌曲长度
                int max = seekBar.getMax();

                // Maps the bar back to milliseconds: duration 120000, progress 50 and max 100 seek
                // to 120000 * 50 / 100 = 60000, and playback then resumes even if it was paused
                // before the drag.
                mediaPlayer.seekTo(time * dest / max);//跳到当前的位置
                mediaPlayer.start();
                imageView_class_details_before_music_play_one.setBackgroundResource(R.mipmap.music_pause);
            }
        });
    }

    /**
     * Each call sets the shared VideoView's touch, completion and prepared listeners and the close
     * image's listener to equivalent code; only the click listener on the given image captures its
     * own video_url.
     */
    private void initPlayFull(final String video_url, ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other audio and video are paused first; then the screen is forced to landscape,
                // and the overlay, spinner and video view are shown before the URI is set and
                // playback starts.
                Toast.makeText(ListenTestActivity.this, "缓冲中，请稍候", Toast.LENGTH_SHORT).show();
                closeAndSet();
                ListenTestActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换成横屏
                relativeLayout_class_details_full.setVisibility(View.VISIBLE);
                progressBar_class_details_video.setVisibility(View.VISIBLE);
                videoView_class_details_full.setVisibility(View.VISIBLE);
                videoView_class_details_full.setMediaController(new MediaController(ListenTestActivity.this));
                videoView_class_details_full.setVideoURI(Uri.parse(video_url));
                videoView_class_details_full.start();
                videoView_class_details_full.requestFocus();
            }
        });

        //只要触屏就显示imageView_class_details_wrap，3秒钟后隐藏它
        videoView_class_details_full.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch posts its own 3-second hide, so the close image disappears 3 seconds
                // after the first of several touches. Returning false passes the event on to
                // VideoView, which shows its MediaController.
                imageView_class_details_wrap.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView_class_details_wrap.setVisibility(View.GONE);
                    }
                }, 3000);
                return false;
            }
        });

        //播放完视频时监听事件
        videoView_class_details_full.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion and the close image below run the same teardown: hide the overlay,
                // pause, hide the view and return to portrait.
                relativeLayout_class_details_full.setVisibility(View.GONE);
                videoView_class_details_full.pause();
                videoView_class_details_full.setVisibility(View.GONE);
                ListenTestActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成竖屏
            }
        });

        videoView_class_details_full.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The spinner shown on click stays until the VideoView reports the stream
                // prepared.
                progressBar_class_details_video.setVisibility(View.GONE);
            }
        });

        imageView_class_details_wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout_class_details_full.setVisibility(View.GONE);
                videoView_class_details_full.pause();
                videoView_class_details_full.setVisibility(View.GONE);
                ListenTestActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换成竖屏
            }
        });
    }

    /**
     * Pauses only players that are playing, then resets every registered play button to the play
     * image whatever its state, and pauses the shared video if it is playing. It reads
     * videoView_class_details_full, so it must not run after clearAll.
     */
    public void closeAndSet() {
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

    /**
     * Nulls the video view reference; after this, closeAndSet and the video listeners can no
     * longer use it.
     */
    public void clearAll() {
        videoView_class_details_full = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeAndSet comes before clearAll because it still needs the video view; the receiver
        // registered in initReceiver is removed last.
        closeAndSet();
        clearAll();
        unregisterReceiver(receiver);
    }
}
