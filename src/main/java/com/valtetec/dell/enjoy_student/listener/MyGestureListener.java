/*
 * Slides a home frame layout sideways in response to drags. A mostly horizontal drag of more than
 * 250 to the right narrows the frame to four fifths of the width w and offsets it by the remaining
 * fifth, and a similar drag to the left restores full width with no margin. The frame's layout
 * params are captured at construction and that same object is changed on each scroll, so the frame
 * must already hold RelativeLayout.LayoutParams when the listener is built, or the cast fails.
 */
package com.valtetec.dell.enjoy_student.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
    private FrameLayout frameLayout_home;
    private int w;
    private RelativeLayout.LayoutParams layoutParams;
    public MyGestureListener(FrameLayout frameLayout_home, int w){
        super();
        this.frameLayout_home = frameLayout_home;
        this.w = w;
        layoutParams = (RelativeLayout.LayoutParams) frameLayout_home.getLayoutParams();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // onScroll fires on every move of one drag, so once a threshold is passed the same width
        // and margin are applied again on each later move, which leaves the layout unchanged.
        boolean returnValue = false;
        // 参数解释：
        // e1：第1个ACTION_DOWN MotionEvent
        // e2：最后一个ACTION_MOVE MotionEvent
        // distanceX：X轴上的滚动距离
        // distanceY：Y轴上的滚动距离
        if (e2.getX() - e1.getX() > 250 && Math.abs(e1.getY() - e2.getY()) < 60) { //向右滑
            layoutParams.width = 4 * w / 5;
            layoutParams.setMargins(w / 5, 0, 0, 0);
            frameLayout_home.setLayoutParams(layoutParams);
            returnValue = true;
        }else if (e2.getX() - e1.getX() < -250 && Math.abs(e1.getY() - e2.getY()) < 60) {//向左滑
            layoutParams.width = w;
            layoutParams.setMargins(0, 0, 0, 0);
            frameLayout_home.setLayoutParams(layoutParams);
            returnValue = true;
        }
        return returnValue;
    }
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }
}
