/*
 * Receives the scrolling view with its new and previous x and y offsets.
 */
package com.valtetec.dell.enjoy_student.view.scrollview;

/**
 * ListenerScrollView滚动位置变化的回调
 */
public interface ScrollViewListener {

    void onScrollChanged(ListenerScrollView scrollView, int x, int y, int oldx, int oldy);
}
