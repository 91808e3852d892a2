/*
 * Drives a course home screen that has a left menu of course groups and a right pane
 * (relativeLayout_part), whose fragment is swapped to ClassFragment, EnjoyFragment or
 * ClassNullFragment. onCreate sends independent signed POST requests. The purchased-product
 * request builds one collapsible menu section per product as a chain: each section's lesson load
 * either scans for a resume lesson and fills a list, or adds an empty placeholder, then calls
 * nextData to append the next section. That chain keeps dataEntityList, the four per-section view
 * lists and flagList index-aligned. A gesture detector sees every touch before the views do, and a
 * broadcast receiver plus MediaPlayerService start request keep the music icon in step with
 * playback.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.LeftOneListAdapter;
import com.valtetec.dell.enjoy_student.bean.EnjoyLeftData;
import com.valtetec.dell.enjoy_student.bean.MainListenData;
import com.valtetec.dell.enjoy_student.bean.PersonalAllData;
import com.valtetec.dell.enjoy_student.bean.PersonalData;
import com.valtetec.dell.enjoy_student.bean.PlayData;
import com.valtetec.dell.enjoy_student.bean.PlayMisicListData;
import com.valtetec.dell.enjoy_student.fragment.ClassFragment;
import com.valtetec.dell.enjoy_student.fragment.ClassNullFragment;
import com.valtetec.dell.enjoy_student.fragment.EnjoyFragment;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.listener.MyGestureListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared state lives in fields because the network callbacks, item click listeners and onClick all
 * run at different times and must read the same lists, adapters and chosen-lesson values.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    private GestureDetector gestureDetector;
    private RelativeLayout relativeLayout_main,relativeLayout_left_teacher,relativeLayout_left_settings;
    private TextView textView_main_title,textView_left_one,textView_left_two,textView_left_listen_test;
    private FrameLayout frameLayout_left,frameLayout_home;
    private ImageView imageView_left_one,imageView_left_two,imageView_left_listen_test,imageView_main_music,imageView_left_icon;
    /**
     * Screen width in pixels, set in initView; initSlideView splits it 1/5 for the menu and 4/5
     * for the content, and the gesture listener receives it too.
     */
    private int w;
    private RelativeLayout.LayoutParams layoutParams,layoutParams_left;
    private NoScrollListview listView_left_one,listView_left_two,listView_left_enjoy;
    private LayoutInflater inflater;
    private LinearLayout linearLayout_left;
    private LeftOneListAdapter leftOneListAdapter,enjoyAdapter;
    /**
     * Scratch results of the resume-lesson scan (initPositionTest / initPosition); each scan
     * overwrites them, initPositionTest copies them into flagList, while initRight reads them
     * directly.
     */
    private String lessonPosition = "",orderId = "",courseName = "";
    /**
     * Purchased products in server order; a product's index here is its "position", found by
     * getPosition and used to index the view lists and flagList.
     */
    private List<MainListenData.ResultEntity.DataEntity> dataEntityList =  new ArrayList<>();
    /**
     * These four lists receive one entry per appended menu section, always added together, so
     * index i in each refers to the same section as dataEntityList index i.
     */
    private List<RelativeLayout> relativeLayoutList = new ArrayList<>();
    private List<TextView> textViewList = new ArrayList<>();
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<NoScrollListview> noScrollListviewList = new ArrayList<>();
    /**
     * One map per product position with keys lessonPosition, orderId and courseName; a failed or
     * empty lesson load adds an empty map so later positions still line up.
     */
    private List<Map<String,String>> flagList =  new ArrayList<>();
    /**
     * Rows of the fixed proId "3" group; onClick only resets leftOneListAdapter when this is
     * non-empty, since the adapter is created only after rows arrive.
     */
    private List<PlayData> list = new ArrayList<>();
    private List<PlayData> list_two = new ArrayList<>();
    /**
     * Unlike lessonPosition, kept as an int and passed to the fragment without parsing.
     */
    private int lessonPosition2;
    private String orderId2 = "",courseName2 = "";
    /**
     * Rows of the listening/enjoy group; a non-zero size is what tells onClick that enjoyAdapter
     * exists.
     */
    private List<EnjoyLeftData.ResultEntity.DatasEntity> list_enjoy =  new ArrayList<>();
    private Animation animation;
    private RelativeLayout relativeLayout_main_music;
    private MusicAnimationReceiver receiver;
    /**
     * Row count from the proId "4" request, stored before the success branch; greater than zero
     * means leftTwoListAdapter was built and may be touched in onClick.
     */
    private int twoNum;
    /**
     * Fade-in layout animation built by initAnimation and re-applied each time a menu list is
     * expanded so its rows appear in sequence.
     */
    private LayoutAnimationController controller;
    private LeftOneListAdapter leftTwoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the requests, because their callbacks use relativeLayout_main,
        // textView_main_title and the frame layouts, and initSlideView needs w.
        super.onCreate(savedInstanceState);
        // KITKAT is API 19, matching the @TargetApi(19) on setTranslucentStatus, so the
        // translucent-status flag is only set where the platform defines it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            //创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            //设置一个状态栏颜色
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        setContentView(R.layout.activity_main);
        initView();
        initAllData();
        initPersonalData();
        initLoadEnjoyData();
        initAnimation();
        initReceiver(); //注册广播
        // Scrolls the left menu 20 px down at start; initAdapter and initTwoAdapter repeat the
        // same scroll after filling their lists.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_left);
        scrollView.smoothScrollTo(0,20);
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
     * Wires the music icon: tapping its container opens Mp3Activity, and a MusicAnimationReceiver
     * bound to the icon listens for the "animation" action. The registration here is the one
     * onDestroy unregisters.
     */
    private void initReceiver() {

        imageView_main_music = (ImageView) findViewById(R.id.imageView_main_music);

        //注册音乐播放广播
        relativeLayout_main_music = (RelativeLayout) findViewById(R.id.relativeLayout_main_music);
        relativeLayout_main_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });
        receiver = new MusicAnimationReceiver(MainActivity.this,imageView_main_music);
        IntentFilter filter = new IntentFilter("animation");
        registerReceiver(receiver, filter);

        // Asks the service for its state right after the receiver is registered, so a reply
        // broadcast can reach it.
        initSendJudge();
    }

    /**
     * Starts MediaPlayerService with a single int extra "flag" = 9; the service decides what that
     * request means. Sent from initReceiver and from every onRestart.
     */
    private void initSendJudge() {
        Intent intent = new Intent(this,MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag",9);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        // Re-sends the service request whenever the activity comes back from being stopped, so the
        // music icon can be refreshed after returning from another screen.
        super.onRestart();
        initSendJudge();
    }

    @Override
    protected void onDestroy() {
        // The receiver is always registered in onCreate, so unregistering here balances it;
        // clearing the lists drops references to inflated views and parsed rows.
        super.onDestroy();
        //注销广播接收器
        unregisterReceiver(receiver);
        //清除数据
        dataEntityList.clear();
        relativeLayoutList.clear();
        textViewList.clear();
        imageViewList.clear();
        noScrollListviewList.clear();
        flagList.clear();

    }

    /**
     * Builds the signed request used by every loader here: optime is the current time as text,
     * opsign is MD5.getMD5(opcode, optime), and the token comes from the "TOKEN" preferences with
     * "" as default. Opcode "8000" returns the purchased products.
     */
    private void initAllData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8000", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8000");
        params.addBodyParameter("token", token);
        // Only the transmitted optime has its space replaced by "%20"; opsign was computed from
        // the unreplaced string.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("==购买过的课程==",responseInfo.result);
                Gson gson = new Gson();
                // With a non-empty product list, the first menu section is built and the slide
                // layout applied. The "303" code is checked only when the list is empty and sends
                // the user to LoginActivity; any other empty result shows ClassNullFragment and
                // hides the loading overlay.
                MainListenData.ResultEntity resultEntity = gson.fromJson(responseInfo.result, MainListenData.class).getResult();
                if(resultEntity.getData().size()>0){
                    initSetAllData(resultEntity.getData());
                    // initSlideView runs only here, so the 1/5–4/5 split is applied only when at
                    // least one product exists.
                    initSlideView();
                }else if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else{
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, new ClassNullFragment()).commit();
                    Toast.makeText(MainActivity.this,"您没有购买过课程，请先购买",Toast.LENGTH_SHORT).show();
                    relativeLayout_main.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the overlay shown by initView is hidden, and no menu sections
                // are built.
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                relativeLayout_main.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores all products but inflates only the first section; each later section is appended by
     * nextData once the previous section's lessons have loaded, which keeps sections in server
     * order. It also sets the inflater field that nextData relies on.
     */
    private void initSetAllData(List<MainListenData.ResultEntity.DataEntity> data) {
        dataEntityList.addAll(data);
        linearLayout_left = (LinearLayout) findViewById(R.id.linearLayout_left);
        inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.left_part_item,null);
        RelativeLayout relativeLayout_left_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_left_item);
        TextView textView_left_item_one = (TextView) view.findViewById(R.id.textView_left_item_one);
        ImageView imageView_left_item_one = (ImageView) view.findViewById(R.id.imageView_left_item_one);
        NoScrollListview listView_left_item_one = (NoScrollListview) view.findViewById(R.id.listView_left_item_one);

        // Index 0 is present because the caller only calls this when the list size is above zero.
        textView_left_item_one.setText(data.get(0).getSub_title());

        relativeLayoutList.add(relativeLayout_left_item);
        textViewList.add(textView_left_item_one);
        imageViewList.add(imageView_left_item_one);
        noScrollListviewList.add(listView_left_item_one);

        // Starts the per-section chain for the first product; the section view is added to the
        // menu right after, while the request is still pending.
        initLoadData(data.get(0).getId(),listView_left_item_one,relativeLayout_left_item);

        linearLayout_left.addView(view);
    }
    /**
     * Given the id of the section that just finished loading, appends the following product's
     * section if one exists. Example with 3 products: id at position 1 gives 3-1-1 = 1 > 0, so
     * position 2 is appended; id at position 2 gives 0 and the chain stops.
     */
    private void nextData(String id){
        if(dataEntityList.size() -1-getPosition(id)>0) {
            View view = inflater.inflate(R.layout.left_part_item, null);
            RelativeLayout relativeLayout_left_item = (RelativeLayout) view.findViewById(R.id.relativeLayout_left_item);
            TextView textView_left_item_one = (TextView) view.findViewById(R.id.textView_left_item_one);
            ImageView imageView_left_item_one = (ImageView) view.findViewById(R.id.imageView_left_item_one);
            NoScrollListview listView_left_item_one = (NoScrollListview) view.findViewById(R.id.listView_left_item_one);

            textView_left_item_one.setText(dataEntityList.get(getPosition(id) + 1).getSub_title());

            relativeLayoutList.add(relativeLayout_left_item);
            textViewList.add(textView_left_item_one);
            imageViewList.add(imageView_left_item_one);
            noScrollListviewList.add(listView_left_item_one);

            // Loading the new section's lessons continues the chain, because its callback calls
            // nextData again.
            initLoadData(dataEntityList.get(getPosition(id) + 1).getId(), listView_left_item_one,relativeLayout_left_item);
            linearLayout_left.addView(view);
        }
    }

    /**
     * Opcode "8001" with proId loads one product's lessons. With rows, initPositionTest records
     * the resume lesson and initAdapterTest advances the chain; the section header toggles via
     * setClick. A "303" code goes to login and ends the chain. Any other result or failure adds a
     * placeholder, makes the header show ClassNullFragment, and still advances the chain.
     */
    private void initLoadData(final int id,final NoScrollListview listView_left_item_one,final RelativeLayout relativeLayout_left_item) {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8001", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8001");
        params.addBodyParameter("token", token);
        params.addBodyParameter("proId", id + "");
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===课程小节===",responseInfo.result);
                if(LoginJsonParse.getListData(responseInfo.result)>0){
                    Gson gson = new Gson();
                    PlayMisicListData data = gson.fromJson(responseInfo.result, PlayMisicListData.class);
                    initPositionTest(id + "",data,listView_left_item_one);
                    relativeLayout_left_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is looked up at click time from the captured id rather
                            // than stored, so it always matches the index in dataEntityList.
                            setClick(getPosition(id + ""));
                        }
                    });

                }else if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    // Hides the loading overlay for products without lessons, since initRightTest
                    // (which normally hides it) will not run for them.
                    relativeLayout_main.setVisibility(View.GONE);
                    relativeLayout_left_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, new ClassNullFragment()).commit();
                        }
                    });
                    flagList.add(new HashMap<String, String>());    //占位，flagList与产品位置一一对应
                    nextData(id + "");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
                relativeLayout_main.setVisibility(View.GONE);
                // Same placeholder as the empty-result branch, so a failed request does not shift
                // later flagList indexes or stop the remaining sections from loading.
                flagList.add(new HashMap<String, String>());
                nextData(id + "");
            }
        });
    }

    /**
     * Chooses the lesson to resume from. The first row with lessonFinished 1..19 wins. Rows with
     * 20 update the choice but the scan continues. A row with 0 stops the scan: if it has the
     * first row's course id it is chosen with position 0, otherwise the previous row's course is
     * chosen and the position stays at that row's value. Example [20,20,0] across courses A,B,C
     * gives orderId B, lessonPosition "20"; [20,7,…] gives the index-1 course with "7".
     */
    private void initPositionTest(String id,PlayMisicListData data,NoScrollListview listView_left_item_one){

        List<PlayData> list = new ArrayList<>();
        list.addAll(data.getResult().getData());

        for (int i = 0; i <list.size() ; i++) {
            // getLessonFinished must be a decimal integer string; parseInt throws
            // NumberFormatException otherwise. Values above 20 or below 0 match no branch and are
            // skipped.
            int lessonFinished = Integer.parseInt(list.get(i).getLessonFinished());
            if(lessonFinished>0&&lessonFinished<20){
                lessonPosition = lessonFinished + "";
                orderId = list.get(i).getCourseId();
                courseName = list.get(i).getCourseName();
                break;
            }else {
                if(lessonFinished==20){
                    lessonPosition = lessonFinished + "";
                    orderId = list.get(i).getCourseId();
                    courseName = list.get(i).getCourseName();
                }else if(lessonFinished==0){
                    // At i = 0 the row always equals itself, so the else branch, and with it
                    // list.get(i-1), is only reached for i ≥ 1.
                    if(list.get(0).getCourseId().equals(list.get(i).getCourseId())){
                        lessonPosition = lessonFinished + "";
                        orderId = list.get(i).getCourseId();
                        courseName = list.get(i).getCourseName();
                        break;
                    }else{
                        orderId = list.get(i-1).getCourseId();
                        courseName = list.get(i-1).getCourseName();
                        break;
                    }
                }
            }
        }
        // If no row matched (for example an empty list), the map receives whatever the shared
        // fields held from the previous scan.
        Map<String,String> map = new HashMap<>();
        map.put("lessonPosition",lessonPosition);
        map.put("orderId",orderId);
        map.put("courseName",courseName);
        // Sections load one at a time in order, so this map lands at the same index as its product
        // in dataEntityList.
        flagList.add(map);

        initAdapterTest(id,data,listView_left_item_one);
    }

    /**
     * Fills the section's list with course names and highlights the row whose course id equals the
     * flagList orderId. Only for position 0 does it also open that course in the right pane and
     * expand the section, so the first product is shown on launch. It then continues the section
     * chain with nextData.
     */
    private void initAdapterTest(final String proId,final PlayMisicListData data,final NoScrollListview listView_left_item_one){
        List<String> list = new ArrayList<>();
        for (int i = 0; i <data.getResult().getData().size() ; i++) {
            list.add(data.getResult().getData().get(i).getCourseName());
        }
        final LeftOneListAdapter leftOneListAdapter = new LeftOneListAdapter(this,list);
        listView_left_item_one.setAdapter(leftOneListAdapter);
        int positionOld = getPosition(proId);
        if(list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                // Reads the map initPositionTest added just before this call; if several rows
                // share the orderId, the last match is the one left selected.
                if (flagList.get(positionOld).get("orderId").equals(data.getResult().getData().get(i).getCourseId())) {
                    leftOneListAdapter.setSelectedPosition(i);
                    leftOneListAdapter.notifyDataSetChanged();
                    if (positionOld == 0) {
                        initRightTest(proId, data.getResult().getData().get(i).getCourseId());
                        noScrollListviewList.get(positionOld).setVisibility(View.VISIBLE);
                        imageViewList.get(positionOld).setBackgroundResource(R.mipmap.left_up_red);
                        textViewList.get(positionOld).setTextColor(getResources().getColor(R.color.red_0));
                    }
                }
            }
        }
        listView_left_item_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftOneListAdapter.setSelectedPosition(position);
                leftOneListAdapter.notifyDataSetChanged();

                // A null row opens ClassNullFragment instead of reading a course id from it.
                if(data.getResult().getData().get(position)==null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part,new ClassNullFragment()).commit();
                }else {
                    initRightTest(proId, data.getResult().getData().get(position).getCourseId());
                }
            }
        });
        // Advancing the chain here, after the adapter is set, is how successful sections trigger
        // the next one.
        nextData(proId);
    }

    /**
     * Opens ClassFragment for a course of the product with this id. Name and title come from the
     * product entry, and orderId, courseName and lessonPosition come from flagList at the same
     * position. The overlay is shown and then hidden by a Handler 500 ms later.
     */
    private void initRightTest(String id,String courseId) {
        int position = getPosition(id);
        textView_main_title.setText(dataEntityList.get(position).getSub_title());
        ClassFragment classFragment = new ClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name",dataEntityList.get(position).getSub_title());
        bundle.putString("courseId", courseId);
        bundle.putString("orderId",flagList.get(position).get("orderId"));
        bundle.putString("courseName",flagList.get(position).get("courseName"));
        // flagList stores the position as text, so it is parsed back to int here; an empty
        // placeholder map would not reach this method because placeholder headers only open
        // ClassNullFragment.
        bundle.putInt("lessonPosition",Integer.valueOf(flagList.get(position).get("lessonPosition")));
        bundle.putString("proId",id);
        classFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, classFragment).commit();
        relativeLayout_main.setVisibility(View.VISIBLE);
        Handler handler = new Handler();// 用handler延迟0.5秒关闭等待框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout_main.setVisibility(View.GONE);
            }
        }, 500);

        textView_main_title.setText(dataEntityList.get(getPosition(id)).getSub_title());

    }

    /**
     * Linear scan that returns the last index whose product id equals the parsed id, or 0 when
     * there is no match or the list is empty. Example: ids [5,9,12] with "9" gives 1, and with "7"
     * gives 0, the first product.
     */
    private int getPosition(String id){
        int position = 0;
        if(dataEntityList.size()>0){
            for (int i = 0; i <dataEntityList.size(); i++) {
                if(dataEntityList.get(i).getId()==Integer.valueOf(id)){
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * Accordion behaviour for the dynamic sections: the chosen section toggles open/closed, with
     * its arrow up when open and its title red; every other section is closed, with a plain down
     * arrow and a white title.
     */
    private void setClick(int position){
       for (int i = 0; i <relativeLayoutList.size() ; i++) {
            if(i==position){
                if(noScrollListviewList.get(i).getVisibility()==View.GONE){
                    imageViewList.get(i).setBackgroundResource(R.mipmap.left_up_red);
                    noScrollListviewList.get(i).setVisibility(View.VISIBLE);
                }else {
                    imageViewList.get(i).setBackgroundResource(R.mipmap.left_down_red);
                    noScrollListviewList.get(i).setVisibility(View.GONE);
                }
                textViewList.get(i).setTextColor(getResources().getColor(R.color.red_0));
            }else {
                imageViewList.get(i).setBackgroundResource(R.mipmap.left_down);
                noScrollListviewList.get(i).setVisibility(View.GONE);
                textViewList.get(i).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Opcode "1004" loads the profile; when stuImg is non-null, a placeholder background is set
     * before ImageLoad fetches the avatar into the same view.
     */
    private void initPersonalData() {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1004", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1004");
        params.addBodyParameter("token", token);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("==个人资料==",responseInfo.result);
                // Parsing only after the "100" check keeps Gson from mapping an error body into
                // PersonalAllData.
                if(!"100".equals(LoginJsonParse.getCode(responseInfo.result))) return;  //出错（如登录过期）时没有资料
                Gson gson = new Gson();
                PersonalAllData personalAllData= gson.fromJson(responseInfo.result, PersonalAllData.class);
                PersonalData data = personalAllData.getResult().getData();
                if(data.getStuImg()!=null){
                    imageView_left_icon.setBackgroundResource(R.mipmap.thanks);
                    ImageLoad.initLoadLeftIcon(MainActivity.this,imageView_left_icon,data.getStuImg());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the fixed menu group with proId "3" into the static listView_left_one. With rows it
     * selects and opens the resume lesson and marks the header open and red; "303" goes to login;
     * otherwise the header shows closed-red and ClassNullFragment fills the pane.
     */
    private void initLoadOneData() {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8001", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8001");
        params.addBodyParameter("token", token);
        params.addBodyParameter("proId", "3");
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===演奏课===",responseInfo.result);
                if(LoginJsonParse.getListData(responseInfo.result)>0){
                    Gson gson = new Gson();
                    PlayMisicListData data = gson.fromJson(responseInfo.result, PlayMisicListData.class);
                    initPosition(data);
                    imageView_left_one.setBackgroundResource(R.mipmap.left_up_red);
                    textView_left_one.setTextColor(getResources().getColor(R.color.red_0));

                }else if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    imageView_left_one.setBackgroundResource(R.mipmap.left_down_red);
                    textView_left_one.setTextColor(getResources().getColor(R.color.red_0));
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part,new ClassNullFragment()).commit();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same resume-lesson rules as initPositionTest, but it keeps the rows in the list field (read
     * by onClick) and writes only the shared fields without a flagList entry. The chosen course is
     * then opened immediately through initRight.
     */
    private void initPosition(PlayMisicListData data){

       list.clear();
        list.addAll(data.getResult().getData());

        for (int i = 0; i <list.size(); i++) {
            int lessonFinished = Integer.parseInt(list.get(i).getLessonFinished());
            if(lessonFinished>0&&lessonFinished<20){
                lessonPosition = lessonFinished + "";
                orderId = list.get(i).getCourseId();
                courseName = list.get(i).getCourseName();
                break;
            }else {
                if(lessonFinished==20){
                    lessonPosition = lessonFinished + "";
                    orderId = list.get(i).getCourseId();
                    courseName = list.get(i).getCourseName();
                }else if(lessonFinished==0){
                    if(list.get(0).getCourseId().equals(list.get(i).getCourseId())){
                        lessonPosition = lessonFinished + "";
                        orderId = list.get(i).getCourseId();
                        courseName = list.get(i).getCourseName();
                        break;
                    }else {
                        orderId = list.get(i - 1).getCourseId();
                        courseName = list.get(i-1).getCourseName();
                        break;
                    }
                }
            }
        }
        initAdapter(data);
        initRight(orderId);

    }

    /**
     * Builds the proId "3" list and preselects the row whose course id matches orderId from
     * initPosition; tapping a row reopens the right pane for that row's course.
     */
    private void initAdapter(final PlayMisicListData data) {

        List<String> list =  new ArrayList<>();
        for (int i = 0; i <data.getResult().getData().size() ; i++) {
            list.add(data.getResult().getData().get(i).getCourseName());
        }
        leftOneListAdapter = new LeftOneListAdapter(this,list);
        listView_left_one.setAdapter(leftOneListAdapter);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_left);
        scrollView.smoothScrollTo(0,20);

        for (int i = 0; i <list.size() ; i++) {
            if(orderId.equals(data.getResult().getData().get(i).getCourseId())){
                leftOneListAdapter.setSelectedPosition(i);
                leftOneListAdapter.notifyDataSetChanged();
            }
        }
        listView_left_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftOneListAdapter.setSelectedPosition(position);
                leftOneListAdapter.notifyDataSetChanged();

                if(data.getResult().getData().get(position)==null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part,new ClassNullFragment()).commit();
                }else {
                    initRight(data.getResult().getData().get(position).getCourseId());
                }
            }
        });
    }

    /**
     * Builds ClassFragment arguments from the shared fields set by the last scan with fixed proId
     * "3" and a fixed title, so those fields must hold the proId "3" scan when this runs.
     */
    private void initRight(String courseId) {

        ClassFragment classFragment = new ClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name","演奏课");
        bundle.putString("courseId", courseId);
        bundle.putString("orderId",orderId);
        bundle.putString("courseName",courseName);
        // lessonPosition is parsed from text here; it holds a number only after a scan has
        // assigned it.
        bundle.putInt("lessonPosition",Integer.valueOf(lessonPosition));
        bundle.putString("proId","3");
        classFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, classFragment).commit();
        relativeLayout_main.setVisibility(View.VISIBLE);
        Handler handler = new Handler();// 用handler延迟0.5秒关闭等待框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout_main.setVisibility(View.GONE);
            }
        }, 500);

        textView_main_title.setText("演奏课");
    }

    /**
     * Loads the proId "4" group. twoNum is stored before the branch so onClick can tell whether
     * leftTwoListAdapter exists. Results without rows and without code "303" change nothing.
     */
    private void initLoadTwoData() {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8001", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8001");
        params.addBodyParameter("token", token);
        params.addBodyParameter("proId", "4");
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===乐理课===",responseInfo.result);
                twoNum =  LoginJsonParse.getListData(responseInfo.result);
                if(LoginJsonParse.getListData(responseInfo.result)>0){
                    Gson gson = new Gson();
                    PlayMisicListData data = gson.fromJson(responseInfo.result, PlayMisicListData.class);
                    initTwoPosition(data);
                }else if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resume rules as in initPosition, with two differences: results go to the "2" fields, and in
     * the zero case a row is accepted only if its course id is the literal "1101", otherwise the
     * previous row's course is chosen.
     */
    private void initTwoPosition(PlayMisicListData data){

        list_two.clear();
        list_two.addAll(data.getResult().getData());

        for (int i = 0; i <list_two.size(); i++) {
            int lessonFinished = Integer.parseInt(list_two.get(i).getLessonFinished());
            if(lessonFinished>0&&lessonFinished<20){
                lessonPosition2 = lessonFinished ;
                orderId2 = list_two.get(i).getCourseId();
                courseName2 = list_two.get(i).getCourseName();
                break;
            }else {
                if(lessonFinished==20){
                    lessonPosition2 = lessonFinished ;
                    orderId2 = list_two.get(i).getCourseId();
                    courseName2 = list_two.get(i).getCourseName();
                }else if(lessonFinished==0){
                    if("1101".equals(list_two.get(i).getCourseId())){
                        lessonPosition2 = lessonFinished ;
                        orderId2 = list_two.get(i).getCourseId();
                        courseName2 = list_two.get(i).getCourseName();
                        break;
                    }else {
                        orderId2 = list_two.get(i - 1).getCourseId();
                        courseName2 = list_two.get(i-1).getCourseName();
                        break;
                    }

                }
            }
        }
        // Unlike initPosition, nothing is opened in the right pane here; a proId "4" course opens
        // only when its row is tapped.
        initTwoAdapter(data);

    }

    /**
     * Builds the proId "4" list without a preselected row; taps mark the row and open it through
     * initTwoRight.
     */
    private void initTwoAdapter(final PlayMisicListData data) {

        List<String> list =  new ArrayList<>();
        for (int i = 0; i <data.getResult().getData().size() ; i++) {
            list.add(data.getResult().getData().get(i).getCourseName());
        }
        leftTwoListAdapter = new LeftOneListAdapter(this,list);
        listView_left_two.setAdapter(leftTwoListAdapter);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView_left);
        scrollView.smoothScrollTo(0,20);

        listView_left_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftTwoListAdapter.setSelectedPosition(position);
                leftTwoListAdapter.notifyDataSetChanged();

                if(data.getResult().getData().get(position)==null){
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part,new ClassNullFragment()).commit();
                }else {
                    initTwoRight(data.getResult().getData().get(position).getCourseId());
                }
            }
        });
    }

    /**
     * Uses the "2" fields with fixed proId "4"; lessonPosition2 is already an int, so no parsing
     * is needed.
     */
    private void initTwoRight(String courseId) {

        ClassFragment classFragment = new ClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name","乐理课");
        bundle.putString("courseId", courseId);
        bundle.putString("orderId",orderId2);
        bundle.putString("courseName",courseName2);
        bundle.putInt("lessonPosition",lessonPosition2);
        bundle.putString("proId","4");
        classFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, classFragment).commit();
        relativeLayout_main.setVisibility(View.VISIBLE);
        Handler handler = new Handler();// 用handler延迟0.5秒关闭等待框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout_main.setVisibility(View.GONE);
            }
        }, 500);

        textView_main_title.setText("乐理课");
    }

    /**
     * Opcode "8008" with proId "8" loads the listening group. The row count comes from
     * getListDatas, unlike the "8001" loaders that use getListData.
     */
    private void initLoadEnjoyData() {
        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("8008", optime);
        SharedPreferences preferences = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        String token = preferences.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "8008");
        params.addBodyParameter("token", token);
        params.addBodyParameter("proId", "8");
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.pianoschool.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("===欣赏课===",responseInfo.result);
                if(LoginJsonParse.getListDatas(responseInfo.result)>0){
                    Gson gson = new Gson();
                    EnjoyLeftData data = gson.fromJson(responseInfo.result, EnjoyLeftData.class);
                    initEnjoyAdapter(data);
                }else if ("303".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MainActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Filling list_enjoy is what lets onClick's size check reset enjoyAdapter safely.
     */
    private void initEnjoyAdapter(final EnjoyLeftData data) {
        list_enjoy.clear();
        list_enjoy.addAll(data.getResult().getDatas());
        List<String> list =  new ArrayList<>();
        for (int i = 0; i <data.getResult().getDatas().size() ; i++) {
            list.add(data.getResult().getDatas().get(i).getCourse_name());
        }
        enjoyAdapter = new LeftOneListAdapter(this,list);
        listView_left_enjoy.setAdapter(enjoyAdapter);
        listView_left_enjoy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                enjoyAdapter.setSelectedPosition(position);
                enjoyAdapter.notifyDataSetChanged();
                initRightEnjoy(data.getResult().getDatas().get(position).getCourse_id());
            }
        });
    }

    /**
     * EnjoyFragment receives only the course id, converted to text; the overlay and title are
     * handled as in the class panes.
     */
    private void initRightEnjoy(int course_id) {
        EnjoyFragment enjoyFragment = new EnjoyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", course_id + "");
        enjoyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part, enjoyFragment).commit();
        relativeLayout_main.setVisibility(View.VISIBLE);
        Handler handler = new Handler();// 用handler延迟0.5秒关闭等待框
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                relativeLayout_main.setVisibility(View.GONE);
            }
        }, 500);

        textView_main_title.setText("音乐欣赏");
    }

    /**
     * Looks up the static menu views and shows the loading overlay; the gesture listener gets the
     * content frame and screen width, so the detector exists before the first touch reaches
     * dispatchTouchEvent.
     */
    private void initView() {
        textView_main_title = (TextView) findViewById(R.id.textView_main_title);

        frameLayout_left = (FrameLayout) findViewById(R.id.frameLayout_left);
        frameLayout_home = (FrameLayout) findViewById(R.id.frameLayout_home);
        relativeLayout_main = (RelativeLayout) findViewById(R.id.relativeLayout_main);
        relativeLayout_left_teacher = (RelativeLayout) findViewById(R.id.relativeLayout_left_teacher);
        relativeLayout_left_settings = (RelativeLayout) findViewById(R.id.relativeLayout_left_settings);
        listView_left_one = (NoScrollListview) findViewById(R.id.listView_left_one);
        listView_left_two = (NoScrollListview) findViewById(R.id.listView_left_two);
        listView_left_enjoy = (NoScrollListview) findViewById(R.id.listView_left_enjoy);
        textView_left_one = (TextView) findViewById(R.id.textView_left_one);
        textView_left_two = (TextView) findViewById(R.id.textView_left_two);
        textView_left_listen_test = (TextView) findViewById(R.id.textView_left_listen_test);
        imageView_left_one = (ImageView) findViewById(R.id.imageView_left_one);
        imageView_left_two = (ImageView) findViewById(R.id.imageView_left_two);
        imageView_left_listen_test = (ImageView) findViewById(R.id.imageView_left_listen_test);

        imageView_left_icon = (ImageView) findViewById(R.id.imageView_left_icon);

        relativeLayout_main.setVisibility(View.VISIBLE);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        w = metric.widthPixels; // 屏幕宽度（像素）
        gestureDetector = new GestureDetector(this, new MyGestureListener(frameLayout_home,w));

    }

    /**
     * Splits the screen with integer division: for w = 1080, the menu is 216 px wide and the
     * content 864 px with a 216 px left margin. Setting a click listener makes the overlay
     * clickable, so taps on it are consumed instead of reaching the views beneath.
     */
    private void initSlideView() {
        layoutParams = (RelativeLayout.LayoutParams) frameLayout_home.getLayoutParams();
        layoutParams_left = (RelativeLayout.LayoutParams) frameLayout_left.getLayoutParams();
        layoutParams_left.width = w / 5;
        layoutParams_left.setMargins(0,0,0,0);
        frameLayout_left.setLayoutParams(layoutParams_left);
        layoutParams.width = w * 4 / 5;
        layoutParams.setMargins(w / 5, 0, 0, 0);
        frameLayout_home.setLayoutParams(layoutParams);
        relativeLayout_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector sees every touch first; when it reports the event handled, the
        // short-circuit skips normal dispatch, so no view receives that event.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Handles the three fixed group headers as a mutually exclusive accordion and opens other
        // screens for the remaining menu ids; the back icon finishes this activity.
        switch (v.getId()){
            case R.id.imageView_main_back:
                finish();
                break;
            case R.id.relativeLayout_left_icon: //个人资料
                Intent intent1 = new Intent(MainActivity.this,PersonalActivity.class);
                startActivity(intent1);
                break;
            case R.id.relativeLayout_left_play:
                listView_left_two.setVisibility(View.GONE);
                // Guarded by the row count because leftTwoListAdapter is only created after proId
                // "4" rows arrive; -1 clears the highlighted row.
                if(twoNum>0) {
                    leftTwoListAdapter.setSelectedPosition(-1);
                    leftTwoListAdapter.notifyDataSetChanged();
                }
                listView_left_enjoy.setVisibility(View.GONE);
                if(list_enjoy.size()>0) {
                    enjoyAdapter.setSelectedPosition(-1);
                    enjoyAdapter.notifyDataSetChanged();
                }
                // Toggles the proId "3" list; re-applying the controller replays the fade-in each
                // time it opens.
                if(listView_left_one.getVisibility()==View.GONE){
                    listView_left_one.setVisibility(View.VISIBLE);
                    listView_left_one.setLayoutAnimation(controller);
                    imageView_left_one.setBackgroundResource(R.mipmap.left_up_red);
                }else{
                    listView_left_one.setVisibility(View.GONE);
                    imageView_left_one.setBackgroundResource(R.mipmap.left_down_red);
                }
                imageView_left_two.setBackgroundResource(R.mipmap.left_down);
                imageView_left_listen_test.setBackgroundResource(R.mipmap.left_down);
                textView_left_one.setTextColor(getResources().getColor(R.color.red_0));
                textView_left_two.setTextColor(getResources().getColor(R.color.white));
                textView_left_listen_test.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.relativeLayout_left_music:
                listView_left_one.setVisibility(View.GONE);
                // list is filled only in initPosition, so a non-empty list means
                // leftOneListAdapter was built.
                if(list.size()>0) {
                    leftOneListAdapter.setSelectedPosition(-1);
                    leftOneListAdapter.notifyDataSetChanged();
                }
                listView_left_enjoy.setVisibility(View.GONE);
                if(list_enjoy.size()>0) {
                    enjoyAdapter.setSelectedPosition(-1);
                    enjoyAdapter.notifyDataSetChanged();
                }
                imageView_left_one.setBackgroundResource(R.mipmap.left_down);
                imageView_left_listen_test.setBackgroundResource(R.mipmap.left_down);
                textView_left_one.setTextColor(getResources().getColor(R.color.white));
                textView_left_two.setTextColor(getResources().getColor(R.color.red_0));
                textView_left_listen_test.setTextColor(getResources().getColor(R.color.white));
                // With no proId "4" rows, the header only shows a closed-red arrow and the pane
                // switches to ClassNullFragment instead of expanding an empty list.
                if(twoNum>0){
                    if(listView_left_two.getVisibility()==View.GONE){
                        listView_left_two.setVisibility(View.VISIBLE);
                        listView_left_two.setLayoutAnimation(controller);
                        imageView_left_two.setBackgroundResource(R.mipmap.left_up_red);
                    }else{
                        listView_left_two.setVisibility(View.GONE);
                        imageView_left_two.setBackgroundResource(R.mipmap.left_down_red);
                    }
                }else {
                    imageView_left_two.setBackgroundResource(R.mipmap.left_down_red);
                    getSupportFragmentManager().beginTransaction().replace(R.id.relativeLayout_part,new ClassNullFragment()).commit();
                }
                break;
            case R.id.relativeLayout_left_listen_test:
                listView_left_two.setVisibility(View.GONE);
                if(twoNum>0) {
                    leftTwoListAdapter.setSelectedPosition(-1);
                    leftTwoListAdapter.notifyDataSetChanged();
                }
                listView_left_one.setVisibility(View.GONE);
                if(list.size()>0) {
                    leftOneListAdapter.setSelectedPosition(-1);
                    leftOneListAdapter.notifyDataSetChanged();
                }

                imageView_left_one.setBackgroundResource(R.mipmap.left_down);
                imageView_left_two.setBackgroundResource(R.mipmap.left_down);
                textView_left_one.setTextColor(getResources().getColor(R.color.white));
                textView_left_two.setTextColor(getResources().getColor(R.color.white));
                textView_left_listen_test.setTextColor(getResources().getColor(R.color.red_0));
                // Same toggle for the listening list; the other two groups were already collapsed
                // and their selections cleared above.
                if(listView_left_enjoy.getVisibility()==View.GONE){
                    listView_left_enjoy.setVisibility(View.VISIBLE);
                    listView_left_enjoy.setLayoutAnimation(controller);
                    imageView_left_listen_test.setBackgroundResource(R.mipmap.left_up_red);
                }else {
                    listView_left_enjoy.setVisibility(View.GONE);
                    imageView_left_listen_test.setBackgroundResource(R.mipmap.left_down_red);
                }
                break;
            case R.id.relativeLayout_left_test:
                Intent intent = new Intent(MainActivity.this,ListenTestActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeLayout_left_collect:
                Intent intent2 = new Intent(MainActivity.this,CollectActivity.class);
                startActivity(intent2);
                break;
            case R.id.relativeLayout_left_meter:
                Intent intent0 = new Intent(MainActivity.this,MeterActivity.class);
                startActivity(intent0);
                break;
            case R.id.relativeLayout_left_integral://积分中心
                Intent intent3 = new Intent(MainActivity.this,IntegralActivity.class);
                startActivity(intent3);
                break;
            case R.id.relativeLayout_left_message:
                Intent intent4 = new Intent(MainActivity.this,MessageActivity.class);
                startActivity(intent4);
                break;
            case R.id.relativeLayout_left_settings:
                Intent intent5 = new Intent(MainActivity.this,SettingActivity.class);
                startActivity(intent5);
                break;
        }
    }

    /**
     * Fade from transparent to opaque over 200 ms; a delay of 1 is a fraction of that duration, so
     * each list row starts 200 ms after the one above it (row 2 at 400 ms), top to bottom.
     */
    private void initAnimation() {
        animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        controller = new LayoutAnimationController(animation,1);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
    }
}
