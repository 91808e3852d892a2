// Plain stand-in for the third-party pull-to-refresh widget's PullableListView: a ListView that tells
// PullToRefreshLayout whether it sits at its top (can be pulled down) or its bottom (can be pulled up).
package com.valtetec.dell.enjoy_student.view.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullableListView extends ListView {

    public PullableListView(Context context) {
        this(context, null);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 列表为空，或第一行完整显示在顶部
    public boolean canPullDown() {
        if (getCount() == 0) return true;
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    // 列表为空，或最后一行完整显示在底部
    public boolean canPullUp() {
        if (getCount() == 0) return true;
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getPaddingBottom();
    }
}
