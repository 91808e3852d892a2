/*
 * Shows one class evaluation: teacher name, teacher avatar, evaluation text and a one-to-five star
 * score, all taken from string extras of the launching Intent. onCreate first tints the status bar
 * on API 19 and later, then inflates the layout, binds the views in initView and fills them in
 * initBundle. initBundle writes into the fields that initView sets, so that order has to stay. The
 * score picks one of five init methods, and each of them sets all five star images.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ClassEvaluateActivity extends Activity implements View.OnClickListener {

    private ImageView imageView_class_evaluate_head;
    private TextView textView_class_evaluate_teacher;
    private TextView textView_class_evaluate_content;
    /**
     * Five star slots, left to right; the chosen level lights the first N with star_red and the
     * rest with star_dark.
     */
    private ImageView imageView_class_evaluate_star_1;
    private ImageView imageView_class_evaluate_star_2;
    private ImageView imageView_class_evaluate_star_3;
    private ImageView imageView_class_evaluate_star_4;
    private ImageView imageView_class_evaluate_star_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag exists only from API 19, so older devices skip the tint and
        // keep the default status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);
        }

        // findViewById searches the inflated content view, so the layout has to be set before
        // initView or every lookup returns null.
        setContentView(R.layout.activity_class_evaluate);

        //初始化
        initView();
        // initBundle writes into the views bound by initView, so it must come second.
        initBundle();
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

    //初始化控件
    private void initView() {
        imageView_class_evaluate_head = (ImageView) findViewById(R.id.imageView_class_evaluate_head);//老师头像
        textView_class_evaluate_teacher = (TextView) findViewById(R.id.textView_class_evaluate_teacher);//老师名称
        textView_class_evaluate_content = (TextView) findViewById(R.id.textView_class_evaluate_content);//评价内容

        //星级
        imageView_class_evaluate_star_1 = (ImageView) findViewById(R.id.imageView_class_evaluate_star_1);
        imageView_class_evaluate_star_2 = (ImageView) findViewById(R.id.imageView_class_evaluate_star_2);
        imageView_class_evaluate_star_3 = (ImageView) findViewById(R.id.imageView_class_evaluate_star_3);
        imageView_class_evaluate_star_4 = (ImageView) findViewById(R.id.imageView_class_evaluate_star_4);
        imageView_class_evaluate_star_5 = (ImageView) findViewById(R.id.imageView_class_evaluate_star_5);
    }

    //获取Intent数据
    private void initBundle() {
        //初始化星级
        String score = getIntent().getStringExtra("score");
        // The score arrives as text, so "4" becomes 4 and lights four stars; a missing extra or
        // non-numeric text makes parseInt throw NumberFormatException before any other view is
        // filled.
        int starLevel = Integer.parseInt(score);
        initSetStart(starLevel);

        //评价内容
        String stuComment = getIntent().getStringExtra("stuComment");
        // A missing comment leaves the layout's own text in place.
        if(stuComment != null) {
            textView_class_evaluate_content.setText(stuComment);
        }

        //老师头像
        String img = getIntent().getStringExtra("img");
        if(img != null) {
            // With a URL, the background becomes the thanks image and ImageLoad is handed the view
            // and the URL; with no URL, only the personal_icon background is set.
            imageView_class_evaluate_head.setBackgroundResource(R.mipmap.thanks);
            ImageLoad.initLoadIconTest(this,imageView_class_evaluate_head,img);
        } else {
            imageView_class_evaluate_head.setBackgroundResource(R.mipmap.personal_icon);
        }

        //老师名字
        String name = getIntent().getStringExtra("name");
        if(name != null) {
            textView_class_evaluate_teacher.setText(name);
        } else {
            // Fallback shown when no teacher name was passed.
            textView_class_evaluate_teacher.setText("老师未定");
        }
    }

    /**
     * Maps 1 to 5 onto init1 to init5; any other value (0, negative, above 5) matches no branch,
     * so the stars keep whatever the layout gave them.
     */
    private void initSetStart(int level) {
        if(level == 1) {
            init1();
        } else if(level == 2) {
            init2();
        } else if(level == 3) {
            init3();
        } else if(level == 4) {
            init4();
        } else if(level == 5) {
            init5();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.imageView_class_evaluate_back://返回
                ClassEvaluateActivity.this.finish();
                break;
        }
    }

    /**
     * Each of init1 to init5 sets every star explicitly, red up to the level and dark after it, so
     * the result never depends on what the stars showed before.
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

    private void init5() {
        imageView_class_evaluate_star_1.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_2.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_3.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_4.setBackgroundResource(R.mipmap.star_red);
        imageView_class_evaluate_star_5.setBackgroundResource(R.mipmap.star_red);
    }
}
