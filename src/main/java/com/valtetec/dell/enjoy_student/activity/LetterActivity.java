/*
 * Shows a letter page with a back button and a flower image that moves down as the page scrolls.
 * Before layout, it measures the scroll view and the letter content at their natural heights. On
 * each scroll callback it sets the flower's top margin in proportion to the scroll offset.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtetec.dell.enjoy_student.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.view.scrollview.ListenerScrollView;
import com.valtetec.dell.enjoy_student.view.scrollview.ScrollViewListener;

public class LetterActivity extends Activity {
    private ListenerScrollView scrollView;
    private RelativeLayout imageView_letter_back, relativeLayout_letter_content;
    private ImageView imageView_letter_flower;

    //设置透明状态栏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);//通知栏所需颜色
        }
        setContentView(R.layout.activity_letter);

        initView();
        initListener();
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
        imageView_letter_back = (RelativeLayout) findViewById(R.id.imageView_letter_back);
        relativeLayout_letter_content = (RelativeLayout) findViewById(R.id.relativeLayout_letter_content);
        scrollView = (ListenerScrollView) findViewById(R.id.scrollView_letter);

        imageView_letter_flower = (ImageView) findViewById(R.id.imageView_letter_flower);
    }

    private void initListener() {
        imageView_letter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LetterActivity.this.finish();
            }
        });

        //获取高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let each view report its full content height, which matters because
        // views in onCreate have not been laid out yet and their getHeight would be 0.
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        scrollView.measure(w, h);
        final int scrollViewHeight = scrollView.getMeasuredHeight();
        //重新计算高度
        relativeLayout_letter_content.measure(w, h);
        // The content height is reduced by 40 pixels before being used as the flower's travel
        // distance.
        final int imageViewHeight = relativeLayout_letter_content.getMeasuredHeight() - 40;

        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ListenerScrollView scrollView, int x, int y, int oldx, int oldy) {
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(imageView_letter_flower.getLayoutParams());
                // The multiplication runs before the integer division to keep precision. For
                // example, a content value of 300, a scroll view height of 800 and y of 100 give a
                // top margin of 300*100/500 = 60 pixels.
                margin.setMargins(0, imageViewHeight * y / (scrollViewHeight-imageViewHeight), 0, 0);
                // Only the size and margins are copied into the new RelativeLayout params;
                // positioning rules from the flower's existing params are not carried over.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                imageView_letter_flower.setLayoutParams(layoutParams);
            }
        });
    }
}
