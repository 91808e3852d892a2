package com.valtetec.dell.enjoy_student.view.wheel.widget.views;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() and onScrollingFinished() methods are called when
 * wheel scrolling started and finished events are originated.
 * <p>
 * These methods can be used for lock/unlock the parent controls which contain
 * a wheel view scrolling events of which should be ignored.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
