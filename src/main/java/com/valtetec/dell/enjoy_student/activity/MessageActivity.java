/*
 * Shows the user's private messages and notices as two swipe-enabled lists on one screen, switched
 * by two tab labels. onCreate tints the status bar and binds the views, then fires two POST
 * requests that differ only in the type parameter (1 for private messages, 2 for notices). Each
 * success callback either installs an adapter and a swipe-delete menu or shows the empty layout.
 * The lists and adapters kept in fields are shared by the item-click handlers and by
 * initSendDelete, which removes a row only after the server answers with code 100. A receiver for
 * the "animation" action is handed the music icon view and is unregistered in onDestroy.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.MessageAllListAdapter;
import com.valtetec.dell.enjoy_student.adapter.MessageMyListAdapter;
import com.valtetec.dell.enjoy_student.bean.MessageAllData;
import com.valtetec.dell.enjoy_student.bean.MessageMyData;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;
import com.valtetec.dell.enjoy_student.receiver.MusicAnimationReceiver;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.view.swipemenulistview.SwipeMenu;
import com.valtetec.dell.enjoy_student.view.swipemenulistview.SwipeMenuCreator;
import com.valtetec.dell.enjoy_student.view.swipemenulistview.SwipeMenuItem;
import com.valtetec.dell.enjoy_student.view.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

/**
 * 类功能描述：消息页面,包括私信和通知两个列表.
 */
public class MessageActivity extends Activity implements View.OnClickListener {

    //找到对应的控件
    private SwipeMenuListView listView_my, listView_all;
    /**
     * Tab labels for the two lists; onClick always changes their selected state and text color as
     * a pair.
     */
    private TextView textView_message_my, textView_message_all;
    /**
     * Empty-state layouts shown in place of a list when a load reports no items or when the last
     * item of that list is deleted.
     */
    private LinearLayout textView_message_null_my, textView_message_null_all;
    /**
     * Content containers for each tab; onClick makes one of the my/all pair visible and hides the
     * other. The music container opens the player screen when clicked.
     */
    private RelativeLayout relativeLayout_message_my, relativeLayout_message_all, relativeLayout_message_music;
    private ImageView imageView_message_collect;

    //定义所需要用到的对象
    private MusicAnimationReceiver receiver;
    /**
     * The adapters and the lists behind them stay null until a load returns a positive count. The
     * swipe and click handlers that use them are attached in initAdapterMy and initAdapterAll,
     * right after the adapter is created, so those handlers only run once it exists.
     */
    private MessageMyListAdapter myAdapter;
    private MessageAllListAdapter allAdapter;
    //私信列表的集合
    private List<MessageMyData.ResultEntity.DataEntity> myList;
    //公告列表的集合
    private List<MessageAllData.ResultEntity.DataEntity> allList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint are applied only on KitKat and later, matching
        // the @TargetApi(19) on setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        // setContentView must come before initView, because findViewById searches the inflated
        // layout. initView in turn must run before the two loads, whose callbacks use listView_my,
        // listView_all and the empty layouts.
        setContentView(R.layout.activity_message);
        //初始化控件
        initView();
        //初始化私信列表数据
        initLoadMyData();
        //初始化公告列表数据
        initLoadAllData();
        //初始化广播接收器
        initReceiver();
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets only the translucent-status bit, and AND with its complement clears only that
        // bit; the other window flags are left as they were. The params are read, changed and
        // written back with setAttributes so the change takes effect. This screen only ever passes
        // true.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 音乐播放时,播放动画的广播接收器
     */
    private void initReceiver() {
        // The music icon and its container are looked up here rather than in initView, so this
        // method must also run after setContentView.
        imageView_message_collect = (ImageView) findViewById(R.id.imageView_message_collect);
        relativeLayout_message_music = (RelativeLayout) findViewById(R.id.relativeLayout_message_music);
        relativeLayout_message_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });

        // The receiver is given the icon view and only gets broadcasts with the "animation"
        // action. Registration here and unregistration in onDestroy must stay paired.
        receiver = new MusicAnimationReceiver(this, imageView_message_collect);
        registerReceiver(receiver, new IntentFilter("animation"));
        // Runs after registerReceiver, so the receiver is already in place when the service is
        // started with the query.
        initSendJudge();
    }

    /**
     * 查询该页面是否有音乐播放
     */
    private void initSendJudge() {
        // startService delivers an integer extra "flag" with value 9 to MediaPlayerService. The
        // same query is sent again from onRestart.
        Intent intent = new Intent(this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 9);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped screen comes back, for example after the player screen
        // opened from the music container is closed, so the query is repeated then.
        initSendJudge();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in initReceiver. unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered; here onCreate always
        // registers it.
        super.onDestroy();
        //解除界面绑定的广播接收器
        unregisterReceiver(receiver);
    }

    /**
     * 初始化私信列表
     */
    private void initLoadMyData() {


        HttpUtils httpUtils = new HttpUtils();
        // optime is the current time formatted by DateUtil. opsign is computed by MD5.getMD5 from
        // the opcode and this unmodified string, while the optime value sent has its space
        // replaced by %20.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1010", optime);
        // The token is read from the "TOKEN" preferences on every request rather than cached in a
        // field.
        String TOKEN = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1010");
        // Type 1 asks for private messages; initLoadAllData sends the same request with type 2.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("token", TOKEN);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.host.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("====私信====", responseInfo.result);
                // LoginJsonParse.getListData returns a count. Only a positive count leads to the
                // Gson parse; zero or a negative value shows the empty layout.
                int count = LoginJsonParse.getListData(responseInfo.result);
                if (count > 0) {
                    Gson gson = new Gson();
                    // The whole response is mapped onto MessageMyData, and the list is taken from
                    // result.data.
                    List<MessageMyData.ResultEntity.DataEntity> list = gson.fromJson(responseInfo.result, MessageMyData.class).getResult().getData();
                    //为私信赋予适配器
                    initAdapterMy(list);
                } else {
                    // Hides the list and shows the empty layout. The failure callback below only
                    // shows a toast and leaves the visibility as it was.
                    listView_my.setVisibility(View.GONE);
                    textView_message_null_my.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MessageActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化公告列表
     */
    private void initLoadAllData() {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("1010", optime);
        String TOKEN = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1010");
        // Identical to initLoadMyData except for type 2, and the result fills the notices tab.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("token", TOKEN);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.host.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("====通知====", responseInfo.result);
                // Same count rule as the private list: only a positive count is parsed.
                int count = LoginJsonParse.getListData(responseInfo.result);
                if (count > 0) {
                    Gson gson = new Gson();
                    List<MessageAllData.ResultEntity.DataEntity> list = gson.fromJson(responseInfo.result, MessageAllData.class).getResult().getData();
                    //为公告赋予适配器
                    initAdapterAll(list);
                } else {
                    listView_all.setVisibility(View.GONE);
                    textView_message_null_all.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MessageActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 为私信赋予适配器
     */
    private void initAdapterMy(List<MessageMyData.ResultEntity.DataEntity> list) {
        // Shows the list and hides the empty layout, undoing the state an earlier empty answer may
        // have left.
        listView_my.setVisibility(View.VISIBLE);
        textView_message_null_my.setVisibility(View.GONE);
        //把从服务器抓取的数据赋给全局变量；
        myList = list;
        //初始化私信信件列表适配器
        myAdapter = new MessageMyListAdapter(MessageActivity.this, myList);
        // The adapter is built from the same list object kept in myList. Later deletions and
        // read-state changes are made on myList and followed by notifyDataSetChanged.
        listView_my.setAdapter(myAdapter);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Called by the list to build each swipe menu. It adds a single delete item, so 0 is
            // the only index the menu listener acts on.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(80));// 设置宽度
                // set item title
                deleteItem.setTitle("删除");
                // Text size and color of the delete label; the width above comes from dp2px, so it
                // scales with screen density.
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView_my.setMenuCreator(creator);
        // listener item click event
        listView_my.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                // Index 0 is the delete item added by the creator. The row position is passed on
                // so that initSendDelete can read that message's id from myList.
                switch (index) {
                    case 0:
                        //点击删除按钮后,执行删除的动作...
                        initSendDelete(1, position);
                        break;
                    default:
                        break;
                }
            }
        });

        listView_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "私信");//将title的值传到下一个页面根据title的值改变头部信息私信或通知
                // Each field is read from myList at the clicked position and copied into the
                // bundle for MessageDetailsActivity.
                bundle.putString("head", myList.get(position).getTitle());//私信的标题
                bundle.putString("time", myList.get(position).getSend_time());//私信时间
                bundle.putString("content", myList.get(position).getContent());//私信的内容
                bundle.putInt("id", myList.get(position).getId());//私信的id
                // The state is put into the bundle before read_state is set to 1 below. That way
                // the details screen still sees the original value and reports the read to the
                // server only if the message was unread.
                bundle.putInt("state", myList.get(position).getRead_state());//私信已读或未读
                intent.putExtras(bundle);
                //将私信标记为已读
                myList.get(position).setRead_state(1);
                // Redraws the row as read at once, without waiting for any server reply.
                myAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });

    }

    /**
     * 删除私信或公告接口,type=1,私信界面,type=2公告界面
     */
    private void initSendDelete(final int type, final int position) {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        // Deletion uses opcode 1012 in both the signature and the body and sends no type
        // parameter. The type argument only picks which list supplies the mid.
        String opsign = MD5.getMD5("1012", optime);
        String TOKEN = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1012");
        params.addBodyParameter("token", TOKEN);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        // mid is the id of the row at position in the chosen list. A type other than 1 or 2 adds
        // no mid.
        if (type == 1) {
            params.addBodyParameter("mid", myList.get(position).getId() + "");
        } else if (type == 2) {
            params.addBodyParameter("mid", allList.get(position).getId() + "");
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.host.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("====删除====", responseInfo.result);
                // getCode returns the response code as a string. Integer.parseInt throws
                // NumberFormatException if that string is not a number.
                int code = Integer.parseInt(LoginJsonParse.getCode(responseInfo.result));
                if (code == 100) {//删除成功
                    if (type == 1) {
                        // Removes by the position captured when the swipe item was clicked, not by
                        // id, so the list is expected to be unchanged between the request and this
                        // reply.
                        myList.remove(position);
                        myAdapter.notifyDataSetChanged();
                        // Deleting the last item (size 1 becomes 0) switches to the empty layout,
                        // the same state an empty initial load produces.
                        if (myList.size() == 0) {
                            textView_message_null_my.setVisibility(View.VISIBLE);
                            listView_my.setVisibility(View.GONE);
                        }
                    } else if (type == 2) {
                        // Same handling for the notices list, using allList and allAdapter.
                        allList.remove(position);
                        allAdapter.notifyDataSetChanged();
                        if (allList.size() == 0) {
                            textView_message_null_all.setVisibility(View.VISIBLE);
                            listView_all.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(MessageActivity.this, "删除失败，出现错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MessageActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 为公告赋予适配器
     */
    private void initAdapterAll(List<MessageAllData.ResultEntity.DataEntity> list) {
        listView_all.setVisibility(View.VISIBLE);
        textView_message_null_all.setVisibility(View.GONE);
        //把从服务器抓取的数据赋给全局变量；
        allList = list;
        //初始化公告信件列表适配器
        allAdapter = new MessageAllListAdapter(MessageActivity.this, allList);
        // Same setup as initAdapterMy, but with allList and allAdapter for the notices tab.
        listView_all.setAdapter(allAdapter);

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(80));// 设置宽度
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView_all.setMenuCreator(creator);
        // listener item click event
        listView_all.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                                        int index) {
                // Type 2 routes the delete to allList and allAdapter.
                switch (index) {
                    case 0:
                        //点击删除按钮后,执行删除的动作...
                        initSendDelete(2, position);
                        break;
                    default:
                        break;
                }
            }
        });

        listView_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "通知");//将title的值传到下一个页面根据title的值改变头部信息私信或通知
                bundle.putString("head", allList.get(position).getTitle());//公告的标题
                bundle.putString("time", allList.get(position).getSend_time());//公告时间
                bundle.putString("content", allList.get(position).getContent());//公告的内容
                bundle.putInt("id", allList.get(position).getId());//公告的id
                // As on the private list, the state goes into the bundle before it is marked read,
                // so the details screen receives the unread value.
                bundle.putInt("state", allList.get(position).getRead_state());//公告已读或未读
                intent.putExtras(bundle);
                //将公告标记为已读
                allList.get(position).setRead_state(1);
                // Redraws the notice row as read before the details screen opens.
                allAdapter.notifyDataSetChanged();
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化控件
     */
    private void initView() {

        listView_my = (SwipeMenuListView) findViewById(R.id.listView_message_my);
        listView_all = (SwipeMenuListView) findViewById(R.id.listView_message_all);
        textView_message_my = (TextView) findViewById(R.id.textView_message_my);
        textView_message_all = (TextView) findViewById(R.id.textView_message_all);

        textView_message_null_my = (LinearLayout) findViewById(R.id.textView_message_null_my);//没有数据时显示的布局文件
        textView_message_null_all = (LinearLayout) findViewById(R.id.textView_message_null_all);

        relativeLayout_message_my = (RelativeLayout) findViewById(R.id.relativeLayout_message_my);
        relativeLayout_message_all = (RelativeLayout) findViewById(R.id.relativeLayout_message_all);

        //默认选中私信
        textView_message_my.setSelected(true);
        // Only the default tab's label style is set here. The visibility of
        // relativeLayout_message_my and relativeLayout_message_all is not touched until onClick
        // runs.
        textView_message_my.setTextColor(getResources().getColor(R.color.white));
    }


    //设置点击事件监听器
    @Override
    public void onClick(View v) {
        // Handles the back button and the two tab labels. Switching tabs updates selection, text
        // colors and content visibility for both tabs together, so one tab is shown at a time.
        switch (v.getId()) {
            case R.id.imageView_message_back://返回按钮
                finish();
                break;
            case R.id.textView_message_my://选择私信取消通知选项
                textView_message_my.setSelected(true);
                textView_message_all.setSelected(false);
                textView_message_my.setTextColor(getResources().getColor(R.color.white));
                textView_message_all.setTextColor(getResources().getColor(R.color.black_left));

                relativeLayout_message_my.setVisibility(View.VISIBLE);
                relativeLayout_message_all.setVisibility(View.GONE);
                break;
            case R.id.textView_message_all://选择通知取消私信选项
                textView_message_my.setSelected(false);
                textView_message_all.setSelected(true);
                textView_message_my.setTextColor(getResources().getColor(R.color.black_left));
                textView_message_all.setTextColor(getResources().getColor(R.color.white));

                relativeLayout_message_my.setVisibility(View.GONE);
                relativeLayout_message_all.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 将dp转换为px
     */
    private int dp2px(int dp) {
        // Converts using the screen density, then the cast truncates. For example, 80 dp at
        // density 2.0 gives 160 px, and at density 1.33 it gives 106.4, which becomes 106.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
