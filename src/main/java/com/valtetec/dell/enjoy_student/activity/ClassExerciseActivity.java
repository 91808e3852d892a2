/*
 * Shows a lesson as two swipeable pages, a before-class page and an after-class page, under a
 * header whose title comes from the launching intent. onCreate tints the status bar on KitKat and
 * later, then looks up the views, splits the intent extras into one argument bundle per page, and
 * wires the click handlers. Both the two tab areas and page swipes end in initBefore or initAfter.
 * Those methods keep the pager position and the two indicator images in step, so only one
 * indicator is visible at a time.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.adapter.ClassExerciseAdapter;
import com.valtetec.dell.enjoy_student.fragment.ClassAfterFragment;
import com.valtetec.dell.enjoy_student.fragment.ClassBeforeFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class ClassExerciseActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private RelativeLayout relativeLayout_class_exercise_before_control, relativeLayout_class_exercise_after_control;
    private ImageView imageView_class_exercise_before, imageView_class_exercise_after;
    private ViewPager viewPager;
    /**
     * Fragments in page order: index 0 is the before page and index 1 the after page, the same
     * indices that initBefore, initAfter and onPageSelected use.
     */
    private List<Fragment> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is set before the tint manager is built because the manager checks
        // the window flags when it is constructed to decide whether it can draw a tint behind the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 设置状态栏的颜色
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        setContentView(R.layout.activity_class_exercise);

        // initView must run before initBundle, which installs the adapter on the viewPager field
        // that initView fills.
        initView();
        initBundle();
        initClick();
    }

    /**
     * Sets or clears only the translucent status bit and leaves the other window flags as they
     * were; for example, flags 0 with on true become exactly FLAG_TRANSLUCENT_STATUS. The API 19
     * mark matches the KitKat check in onCreate, the only caller.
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

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_class_exercise);
        relativeLayout_class_exercise_before_control = (RelativeLayout) findViewById(R.id.relativeLayout_class_exercise_before_control);
        relativeLayout_class_exercise_after_control = (RelativeLayout) findViewById(R.id.relativeLayout_class_exercise_after_control);
        imageView_class_exercise_before = (ImageView) findViewById(R.id.imageView_class_exercise_before);
        imageView_class_exercise_after = (ImageView) findViewById(R.id.imageView_class_exercise_after);
    }

    private void initBundle() {
        Intent intent = getIntent();
        // Every value is read with getString, so a key that is absent or stored as another type
        // yields null, and that null is passed on unchanged to the page that receives it.
        Bundle bundle = intent.getExtras();

        String title = bundle.getString("title");//title
        TextView textView_class_exercise_head = (TextView) findViewById(R.id.textView_class_exercise_head);
        textView_class_exercise_head.setText(title);

        String state = bundle.getString("state");//state
        String img = bundle.getString("img");//img
        String name = bundle.getString("name");//name
        String time = bundle.getString("time");//time
        String address = bundle.getString("address");//address
        String content = bundle.getString("content");//content
        String courseId = bundle.getString("courseId");//courseId
        String lessonNum = bundle.getString("lessonNum");//lessonNum
        String score = bundle.getString("score");//score
        String stuComment = bundle.getString("stuComment");//stuComment

        //课前
        ClassBeforeFragment fragment1 = new ClassBeforeFragment();
        // The before page gets nine keys, everything except title and state; ClassBeforeFragment
        // must read back the same key names.
        Bundle bundle1 = new Bundle();
        bundle1.putString("img", img);
        bundle1.putString("name", name);
        bundle1.putString("time", time);
        bundle1.putString("address", address);
        bundle1.putString("content", content);
        bundle1.putString("courseId", courseId);
        bundle1.putString("lessonNum", lessonNum);
        bundle1.putString("score", score);
        bundle1.putString("stuComment", stuComment);

        fragment1.setArguments(bundle1);

        //课后

        ClassAfterFragment fragment2 = new ClassAfterFragment();
        // The after page gets only state, courseId, lessonNum and stuComment.
        Bundle bundle2 = new Bundle();
        bundle2.putString("state", state);
        bundle2.putString("courseId", courseId);
        bundle2.putString("lessonNum", lessonNum);
        bundle2.putString("stuComment", stuComment);
        fragment2.setArguments(bundle2);

        list = new ArrayList<>();
        list.add(fragment1);
        list.add(fragment2);

        // The adapter receives the list holding both pages, and the page listener is registered so
        // that swipes also update the indicators.
        ClassExerciseAdapter adapter = new ClassExerciseAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void initClick() {
        relativeLayout_class_exercise_before_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initBefore();
            }
        });
        relativeLayout_class_exercise_after_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAfter();
            }
        });
        // The back image finishes this screen, returning to the screen that started it.
        findViewById(R.id.imageView_class_exercise_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //课后
    private void initAfter() {
        // Called from the after tab and from onPageSelected(1). When a tap changes the page,
        // setCurrentItem triggers onPageSelected, which runs this method a second time with the
        // same result.
        imageView_class_exercise_before.setVisibility(View.GONE);
        imageView_class_exercise_after.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(1);
    }

    //课前
    private void initBefore() {
        // Mirror of initAfter for page 0, called from the before tab and from onPageSelected(0).
        imageView_class_exercise_before.setVisibility(View.VISIBLE);
        imageView_class_exercise_after.setVisibility(View.GONE);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions other than 0 and 1 leave the indicators unchanged; with the two-page list none
        // occur.
        switch (position) {
            case 0:
                initBefore();
                break;
            case 1:
                initAfter();
                break;
            default:

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
