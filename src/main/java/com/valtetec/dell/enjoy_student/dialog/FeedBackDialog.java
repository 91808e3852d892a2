/*
 * Feedback dialog that shows how many characters remain and posts the typed text to the app
 * server. initView binds the views, initClick wires dismissal and sending, and initListener keeps
 * the counter label in step with the text. Sending reads the "TOKEN" preference that ExitDialog
 * empties and stamps the request with the current time and an MD5 signature built from the opcode
 * and that time. The dialog dismisses itself only when the parsed response code is "100".
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Date;

public class FeedBackDialog extends Dialog {
    private ImageView imageView_dialog_feed_back;
    private EditText editText_dialog_feed_back;
    private TextView textView_dialog_feed_back;
    private Button button_dialog_feed_send;
    /**
     * Despite its name this field is a LinearLayout, and initView casts it that way.
     */
    private LinearLayout relativeLayout_dialog_feed;
    private RelativeLayout relativeLayout_dialog_feed_child;
    private Context context;

    public FeedBackDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feed_back);

        // initView must run first, because the next two calls attach listeners to the fields it
        // assigns.
        initView();

        //点击事件
        initClick();
        initListener();
    }

    private void initListener() {
        editText_dialog_feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count comes from the field itself and not from s. Example: 120 characters
                // gives "剩余180字" and exactly 300 gives the limit message. Above 300 neither branch
                // runs, so the label keeps its last text.
                int number = editText_dialog_feed_back.getText().toString().length();
                if(number<300){
                    textView_dialog_feed_back.setText("剩余" + (300- number)+"字");
                }else if (number ==300){
                    textView_dialog_feed_back.setText("已达到最多字数");
                }
            }
        });
    }

    private void initClick() {
        // A tap on the outer layout dismisses the dialog. The empty listener on the child panel
        // consumes taps so they don't reach the outer layout.
        relativeLayout_dialog_feed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        relativeLayout_dialog_feed_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        imageView_dialog_feed_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        button_dialog_feed_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. The text is sent exactly as typed, with no
                // trimming.
                if(editText_dialog_feed_back.getText().toString().length()>0){
                    sendText(editText_dialog_feed_back.getText().toString());
                }else {
                    Toast.makeText(context,"抱歉，意见为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendText(String content) {
        HttpUtils httpUtils = new HttpUtils();
        // The same timestamp feeds both opsign and the optime field.
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        String opsign = MD5.getMD5("9000", optime);
        SharedPreferences TOKEN = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
        // If no token is stored, an empty string is sent.
        String token = TOKEN.getString("TOKEN", "");
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("partner", "android");
        requestParams.addBodyParameter("opcode", "9000");
        requestParams.addBodyParameter("token", token);
        // The signature is computed on the time with its space, but the optime parameter is sent
        // with that space replaced by "%20".
        requestParams.addBodyParameter("optime", optime.replace(" ","%20"));
        requestParams.addBodyParameter("opsign", opsign);
        requestParams.addBodyParameter("content",content);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example/interface/app.htm?", requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any other code leaves the dialog open and shows no message. A network failure
                // shows a toast and also leaves the dialog open.
                if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(context,"感谢您的意见，我们会做的更好",Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context,"网络连接出现问题，获取数据失败",Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void initView() {
        relativeLayout_dialog_feed = (LinearLayout) findViewById(R.id.relativeLayout_dialog_feed);
        relativeLayout_dialog_feed_child = (RelativeLayout) findViewById(R.id.relativeLayout_dialog_feed_child);
        imageView_dialog_feed_back = (ImageView) findViewById(R.id.imageView_dialog_feed_back);
        editText_dialog_feed_back = (EditText) findViewById(R.id.editText_dialog_feed_back);
        textView_dialog_feed_back = (TextView) findViewById(R.id.textView_dialog_feed_back);
        button_dialog_feed_send = (Button) findViewById(R.id.button_dialog_feed_send);
    }
}
