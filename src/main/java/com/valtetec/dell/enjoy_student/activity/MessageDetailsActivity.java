/*
 * Displays one private message or notice passed in through Intent extras and reports an unread
 * item as read to the server. onCreate tints the status bar on KitKat and later, binds the views,
 * then reads the extras in initBundle. initSendRead is fired only when the passed state is 0 and
 * the id is non-zero. The outcome of the read request is only logged or shown as a toast; the
 * displayed content does not depend on it.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

/**
 * 消息详情页面
 */
public class MessageDetailsActivity extends Activity implements View.OnClickListener {

    //找到对应的控件
    private TextView textView_message_details_head;
    private ImageView ImageView_message_details_head;
    /**
     * The time and title are shown in Button views and the content in a TextView. Each keeps its
     * layout text when its extra fails the check in initBundle.
     */
    private Button button_message_details_time, button_message_details_title;
    private TextView button_message_details_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        // initView must run after setContentView and before initBundle, which writes into the
        // views it finds.
        setContentView(R.layout.activity_message_details);
        //初始化控件
        initView();
        //初始化intent传来的数据
        initBundle();
    }

    /**
     * 设置透明状态栏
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
     * 实例化控件
     */
    private void initView() {

        textView_message_details_head = (TextView) findViewById(R.id.textView_message_details_head);//头部的标题
        ImageView_message_details_head = (ImageView) findViewById(R.id.ImageView_message_details_head);//私信或公告的图片
        button_message_details_time = (Button) findViewById(R.id.button_message_details_time);//时间
        button_message_details_title = (Button) findViewById(R.id.button_message_details_title);//标题
        button_message_details_content = (TextView) findViewById(R.id.button_message_details_content);//内容

    }

    /**
     * 初始化intent传过来的数据
     */
    private void initBundle() {
        String title = getIntent().getStringExtra("title");
        // setText is called even when the extra is absent; a null title shows as empty text in the
        // header.
        textView_message_details_head.setText(title);//通知或私信

        String time = getIntent().getStringExtra("time");
        if (time != null && time.length() > 0) {
            // The 'T' between the date and time in a timestamp becomes a space. A value without a
            // 'T' is shown unchanged.
            button_message_details_time.setText(time.replace("T", " "));//时间
        }
        String head = getIntent().getStringExtra("head");
        // Only null is skipped here, so an empty title string still replaces the layout's text.
        if (head != null) {
            button_message_details_title.setText(head);//标题
        }
        String content = getIntent().getStringExtra("content");
        if (content != null && content.length() > 0) {
            button_message_details_content.setText(content);//内容
        }
        // Both extras default to 0 when absent. Because the list screen sends read_state before
        // marking the row read, 0 here means the item was unread when it was opened.
        int state = getIntent().getIntExtra("state", 0);
        int id = getIntent().getIntExtra("id", 0);
        Log.e("==state+id==",state+" "+id);
        // A missing id (default 0) never triggers a request, so only an unread item with an id is
        // reported.
        if (state == 0 && id != 0) {
            //把已读状态传送到服务器
            initSendRead(id);
        }
    }

    /**
     * 把已读状态传送到服务器
     * id 参数=传过来的id的数据
     */
    private void initSendRead(final int id) {

        HttpUtils httpUtils = new HttpUtils();
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        // Opcode 1011 is used in both the signature and the body. The signature covers the time
        // string before its space is replaced by %20.
        String opsign = MD5.getMD5("1011", optime);
        String TOKEN = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1011");
        // mid carries the id passed from the list screen.
        params.addBodyParameter("mid", id + "");
        params.addBodyParameter("token", TOKEN);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.host.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success is only logged; the list screen already shows the row as read.
                Log.i("====已阅====", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(MessageDetailsActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; any other id falls to default and does nothing.
        switch (v.getId()) {
            //返回按钮
            case R.id.imageView_message_details_back:
                finish();
                break;
            default:
                break;
        }
    }
}
