/*
 * Runs as an Activity laid out as a rating dialog: the user picks a one-to-five star score,
 * toggles any of seven tag buttons and types a comment of at most 200 characters, then submits it.
 * onCreate finds the views, reads the target id and a starting star count from the launching
 * Intent, and attaches the outside-tap and character-counter listeners. onClick handles the stars,
 * the tags and the submit button; the star setters write score, and the tag toggles flip paired
 * flags that getEvaluateTag later reads. initSubmit validates the text and posts it with the
 * score, token and a signature. On a success code it opens ThankDialog with a value from the
 * response and closes.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EvaluateDialog extends Activity implements View.OnClickListener {

    private ImageView imageView_evaluate_dialog_star_1;
    private ImageView imageView_evaluate_dialog_star_2;
    private ImageView imageView_evaluate_dialog_star_3;
    private ImageView imageView_evaluate_dialog_star_4;
    private ImageView imageView_evaluate_dialog_star_5;
    private EditText editText_evaluate_back;
    private TextView textView_evaluate_back;
    private Button button_evaluate_1,button_evaluate_2,button_evaluate_3,button_evaluate_4,button_evaluate_5,button_evaluate_6,button_evaluate_7;
    /**
     * Star score sent with the comment; it stays 0 until initId or a star tap sets it to a value
     * from 1 to 5.
     */
    private int score = 0;
    /**
     * Target id taken from the Intent's "id" extra and sent as the lid parameter.
     */
    private String id = "";
    private int number = 0;
    /**
     * Each tag has two flags kept as exact opposites. The Unselected flag drives the toggle in
     * onClick, and the Selected flag is what getEvaluateTag reads.
     */
    private boolean tag1Unselected=true;
    private boolean tag2Unselected=true;
    private boolean tag3Unselected=true;
    private boolean tag4Unselected=true;
    private boolean tag5Unselected=true;
    private boolean tag6Unselected=true;
    private boolean tag7Unselected=true;
    private boolean tag1Selected=false;
    private boolean tag2Selected=false;
    private boolean tag3Selected=false;
    private boolean tag4Selected=false;
    private boolean tag5Selected=false;
    private boolean tag6Selected=false;
    private boolean tag7Selected=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_dialog);
        // Views must be found before initId, because the star setters it calls use the star image
        // views. They must also be found before initClick, which attaches the watcher to the edit
        // text.
        initView();
        initId();
        initClick();
    }

    private void initId() {
        id = getIntent().getStringExtra("id");
        // The "number" extra arrives as a string and is parsed here; a missing or non-numeric
        // extra makes parseInt throw. Any value outside 1 to 5 matches no case, leaving score at 0
        // and the stars as laid out.
        number = Integer.parseInt(getIntent().getStringExtra("number"));
        switch (number) {
            case 1:
                init1();
                break;
            case 2:
                init2();
                break;
            case 3:
                init3();
                break;
            case 4:
                init4();
                break;
            case 5:
                init5();
                break;
        }
        Log.e("id", id);
    }

    private void initClick() {
        // Tapping the full-screen background finishes the activity. The child layout's empty
        // listener below consumes taps on the card so they do not close it.
        findViewById(R.id.relativeLayout_evaluate_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.linearLayout_evaluate_dialog_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        editText_evaluate_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This local number shadows the field of the same name and leaves the field
                // unchanged. For 150 characters the label shows 50 remaining, and at exactly 200
                // it shows the limit message. Above 200 the label keeps its last text, and
                // initSubmit rejects such input.
                int number = editText_evaluate_back.getText().toString().length();
                if (number < 200) {
                    textView_evaluate_back.setText("剩余" + (200 - number) + "字");
                } else if (number == 200) {
                    //当输入达到最多字数,就不能继续输入了
                    textView_evaluate_back.setText("已达到最多字数，不能继续输入了");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each star id calls the setter that fills the stars up to and including that one and sets
        // score to its position.
        switch (v.getId()) {
            case R.id.imageView_evaluate_dialog_star_1:
                init1();
                break;
            case R.id.imageView_evaluate_dialog_star_2:
                init2();
                break;
            case R.id.imageView_evaluate_dialog_star_3:
                init3();
                break;
            case R.id.imageView_evaluate_dialog_star_4:
                init4();
                break;
            case R.id.imageView_evaluate_dialog_star_5:
                init5();
                break;
            case R.id.button_evaluate_1:
                // Toggle pattern: when unselected, setSelected(true) gives selected state with red
                // text; otherwise setSelected(false) gives the assist colour. Passing the flag
                // before flipping it yields the new state. The six cases below repeat this with
                // their own button and flags.
                if(tag1Unselected){
                    button_evaluate_1.setSelected(tag1Unselected);
                    button_evaluate_1.setTextColor(getResources().getColor(R.color.red_0));
                    tag1Unselected=false;
                    tag1Selected=true;
                }else{
                    button_evaluate_1.setSelected(tag1Unselected);
                    button_evaluate_1.setTextColor(getResources().getColor(R.color.black_assist));
                    tag1Unselected=true;
                    tag1Selected=false;
                }
                break;
            case R.id.button_evaluate_2:
                if(tag2Unselected){
                    button_evaluate_2.setSelected(tag2Unselected);
                    button_evaluate_2.setTextColor(getResources().getColor(R.color.red_0));
                    tag2Unselected=false;
                    tag2Selected=true;
                }else{
                    button_evaluate_2.setSelected(tag2Unselected);
                    button_evaluate_2.setTextColor(getResources().getColor(R.color.black_assist));
                    tag2Unselected=true;
                    tag2Selected=false;
                }
                break;
            case R.id.button_evaluate_3:
                if(tag3Unselected){
                    button_evaluate_3.setSelected(tag3Unselected);
                    button_evaluate_3.setTextColor(getResources().getColor(R.color.red_0));
                    tag3Unselected=false;
                    tag3Selected=true;
                }else{
                    button_evaluate_3.setSelected(tag3Unselected);
                    button_evaluate_3.setTextColor(getResources().getColor(R.color.black_assist));
                    tag3Unselected=true;
                    tag3Selected=false;
                }
                break;
            case R.id.button_evaluate_4:
                if(tag4Unselected){
                    button_evaluate_4.setSelected(tag4Unselected);
                    button_evaluate_4.setTextColor(getResources().getColor(R.color.red_0));
                    tag4Unselected=false;
                    tag4Selected=true;
                }else{
                    button_evaluate_4.setSelected(tag4Unselected);
                    button_evaluate_4.setTextColor(getResources().getColor(R.color.black_assist));
                    tag4Unselected=true;
                    tag4Selected=false;
                }
                break;
            case R.id.button_evaluate_5:
                if(tag5Unselected){
                    button_evaluate_5.setSelected(tag5Unselected);
                    button_evaluate_5.setTextColor(getResources().getColor(R.color.red_0));
                    tag5Unselected=false;
                    tag5Selected=true;
                }else{
                    button_evaluate_5.setSelected(tag5Unselected);
                    button_evaluate_5.setTextColor(getResources().getColor(R.color.black_assist));
                    tag5Unselected=true;
                    tag5Selected=false;
                }
                break;
            case R.id.button_evaluate_6:
                if(tag6Unselected){
                    button_evaluate_6.setSelected(tag6Unselected);
                    button_evaluate_6.setTextColor(getResources().getColor(R.color.red_0));
                    tag6Unselected=false;
                    tag6Selected=true;
                }else{
                    button_evaluate_6.setSelected(tag6Unselected);
                    button_evaluate_6.setTextColor(getResources().getColor(R.color.black_assist));
                    tag6Unselected=true;
                    tag6Selected=false;
                }
                break;
            case R.id.button_evaluate_7:
                if(tag7Unselected){
                    button_evaluate_7.setSelected(tag7Unselected);
                    button_evaluate_7.setTextColor(getResources().getColor(R.color.red_0));
                    tag7Unselected=false;
                    tag7Selected=true;
                }else{
                    button_evaluate_7.setSelected(tag7Unselected);
                    button_evaluate_7.setTextColor(getResources().getColor(R.color.black_assist));
                    tag7Unselected=true;
                    tag7Selected=false;
                }
                break;
            case R.id.button_evaluate_submit:
                initSubmit();
                break;
        }
    }

    private void initSubmit() {
        // Length is counted in chars; empty text and text over 200 each show a toast, and nothing
        // is sent in either case.
        String content = editText_evaluate_back.getText().toString();
        if (content.length() == 0) {
            Toast.makeText(this, "抱歉，评论不能为空", Toast.LENGTH_SHORT).show();
        } else if (content.length() > 200) {
            Toast.makeText(this, "抱歉，字数不能超过200字", Toast.LENGTH_SHORT).show();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            // The signature is computed by MD5.getMD5 from the opcode and the unencoded optime,
            // while the copy sent as a parameter has its spaces replaced by %20.
            String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
            String opsign = MD5.getMD5("8003", optime);
            // Token read from the private "TOKEN" preferences file; an empty string is sent when
            // none was stored.
            String token = getSharedPreferences("TOKEN", MODE_PRIVATE).getString("TOKEN", "");
            RequestParams params = new RequestParams();
            params.addBodyParameter("partner", "android");
            params.addBodyParameter("opcode", "8003");
            params.addBodyParameter("token", token);
            params.addBodyParameter("lid", id);
            params.addBodyParameter("score", score + "");
            // Selected tag labels are appended directly after the typed text, each followed by a
            // comma; text "good" with tags A and C becomes "goodA,C,". The 200-character limit
            // above was checked on the typed text before this append.
            params.addBodyParameter("content", content+getEvaluateTag());
            params.addBodyParameter("optime", optime.replace(" ", "%20"));
            params.addBodyParameter("opsign", opsign);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.piano-app.example/interface/app.htm?", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("==评论状态==", responseInfo.result);
                    // Only a code of "100", parsed from the response by LoginJsonParse, counts as
                    // success. Any other code, like a transport failure, shows the same failure
                    // toast and keeps the activity open.
                    if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                        initSkip(responseInfo.result);
                    } else {
                        Toast.makeText(EvaluateDialog.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.e("====", error.toString());
                    Toast.makeText(EvaluateDialog.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initSkip(String result) {
        // Passes the sign value parsed from the response, with a fixed thank-you message, to
        // ThankDialog. It then finishes so back navigation does not return to the submitted form.
        String value = LoginJsonParse.getSign(result);
        Intent intent = new Intent(this, ThankDialog.class);
        intent.putExtra("content", "感谢您的评价");
        intent.putExtra("value", value);
        startActivity(intent);
        finish();
    }

    private void initView() {
        imageView_evaluate_dialog_star_1 = (ImageView) findViewById(R.id.imageView_evaluate_dialog_star_1);
        imageView_evaluate_dialog_star_2 = (ImageView) findViewById(R.id.imageView_evaluate_dialog_star_2);
        imageView_evaluate_dialog_star_3 = (ImageView) findViewById(R.id.imageView_evaluate_dialog_star_3);
        imageView_evaluate_dialog_star_4 = (ImageView) findViewById(R.id.imageView_evaluate_dialog_star_4);
        imageView_evaluate_dialog_star_5 = (ImageView) findViewById(R.id.imageView_evaluate_dialog_star_5);

        editText_evaluate_back = (EditText) findViewById(R.id.editText_evaluate_back);
        textView_evaluate_back = (TextView) findViewById(R.id.textView_evaluate_back);
        button_evaluate_1 = (Button) findViewById(R.id.button_evaluate_1);
        button_evaluate_2 = (Button) findViewById(R.id.button_evaluate_2);
        button_evaluate_3 = (Button) findViewById(R.id.button_evaluate_3);
        button_evaluate_4 = (Button) findViewById(R.id.button_evaluate_4);
        button_evaluate_5 = (Button) findViewById(R.id.button_evaluate_5);
        button_evaluate_6 = (Button) findViewById(R.id.button_evaluate_6);
        button_evaluate_7 = (Button) findViewById(R.id.button_evaluate_7);

    }

    /**
     * init1 through init5 each set score to their own number and show that many leading red stars,
     * with the rest dark; init3, for example, gives score 3 with stars 1 to 3 red. Both initId and
     * star taps go through them.
     */
    private void init1() {
        score = 1;
        imageView_evaluate_dialog_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_2.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_3.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init2() {
        score = 2;
        imageView_evaluate_dialog_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_3.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init3() {
        score = 3;
        imageView_evaluate_dialog_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_evaluate_dialog_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init4() {
        score = 4;
        imageView_evaluate_dialog_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_4.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_5.setBackgroundResource(R.mipmap.star_dark);
    }

    private void init5() {
        score = 5;
        imageView_evaluate_dialog_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_4.setBackgroundResource(R.mipmap.star_red);
        imageView_evaluate_dialog_star_5.setBackgroundResource(R.mipmap.star_red);
    }

    /**
     * 获取标签字符串
     */
    public String getEvaluateTag() {
        // Concatenates the labels of the selected tags in button order 1 to 7, each with a
        // trailing comma. It returns an empty string when none is selected, so the content is then
        // sent unchanged.
        String tag1="",tag2="",tag3="",tag4="",tag5="",tag6="",tag7="";
        if(tag1Selected){
            tag1=button_evaluate_1.getText().toString()+",";
        }
        if(tag2Selected){
            tag2=button_evaluate_2.getText().toString()+",";
        }
        if(tag3Selected){
            tag3=button_evaluate_3.getText().toString()+",";
        }
        if(tag4Selected){
            tag4=button_evaluate_4.getText().toString()+",";
        }
        if(tag5Selected){
            tag5=button_evaluate_5.getText().toString()+",";
        }
        if(tag6Selected){
            tag6=button_evaluate_6.getText().toString()+",";
        }
        if(tag7Selected){
            tag7=button_evaluate_7.getText().toString()+",";
        }
        return tag1+tag2+tag3+tag4+tag5+tag6+tag7;
    }

}
