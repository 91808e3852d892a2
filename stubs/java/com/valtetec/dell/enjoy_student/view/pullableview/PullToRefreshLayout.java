// Plain stand-in for the third-party pull-to-refresh widget's PullToRefreshLayout: wraps its content (a
// PullableListView, its child in the layout) with a header and a footer built in code. Pulling the content down
// at its top (or up at its bottom) past the header height and releasing calls onRefresh (or onLoadMore);
// refreshFinish / loadmoreFinish hide the header / footer again.
package com.valtetec.dell.enjoy_student.view.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final TextView header;
    private final TextView footer;
    private final int threshold;// 头部/底部高度，也是触发刷新/加载的拉动距离
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private int state = STATE_INIT;
    private float pullDistance;// >0 下拉，<0 上拉
    private float downY, lastY;
    private boolean pulling;
    private boolean pullingDown;// 本次拉动的方向

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are plain TextViews made in code; the real widget takes them from its
        // XML children, with their own arrow and progress views.
        header = makeTip(context);
        footer = makeTip(context);
        addView(header);
        addView(footer);
        setPullDistance(0);
    }

    private static TextView makeTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.GRAY);
        tip.setTextSize(14);
        return tip;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    // 结果码不显示，直接收起头部
    public void refreshFinish(int refreshResult) {
        if (state == STATE_REFRESHING) {
            state = STATE_INIT;
            setPullDistance(0);
        }
    }

    public void loadmoreFinish(int loadResult) {
        if (state == STATE_LOADING) {
            state = STATE_INIT;
            setPullDistance(0);
        }
    }

    private PullableListView content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PullableListView) return (PullableListView) getChildAt(i);
        }
        return null;
    }

    private void setPullDistance(float distance) {
        pullDistance = distance;
        header.setText(state == STATE_REFRESHING ? "正在刷新..." : distance >= threshold ? "释放立即刷新" : "下拉刷新");
        footer.setText(state == STATE_LOADING ? "正在加载..." : -distance >= threshold ? "释放立即加载" : "上拉加载更多");
        // Jumps straight to the new offset; the real widget animates the header or footer back
        // with a timer instead.
        scrollTo(0, (int) -distance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The real widget's damping ratio grows with the distance already pulled; here it
                // stays at one half at every distance.
                float dy = (ev.getY() - lastY) / 2;// 阻尼：拉动距离是手指移动的一半
                lastY = ev.getY();
                PullableListView content = content();
                if (!pulling && state == STATE_INIT && content != null) {
                    float total = ev.getY() - downY;
                    if (total > touchSlop && content.canPullDown() || total < -touchSlop && content.canPullUp()) {
                        // 开始拉动：取消列表自己的点击/滚动
                        pulling = true;
                        pullingDown = total > 0;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pulling) {
                    setPullDistance(pullingDown ? Math.max(0, pullDistance + dy) : Math.min(0, pullDistance + dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (onRefreshListener != null && pullDistance >= threshold) {
                        state = STATE_REFRESHING;
                        setPullDistance(threshold);
                        onRefreshListener.onRefresh(this);
                    } else if (onRefreshListener != null && -pullDistance >= threshold) {
                        state = STATE_LOADING;
                        setPullDistance(-threshold);
                        onRefreshListener.onLoadMore(this);
                    } else {
                        setPullDistance(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child == header || child == footer ? threshold : getMeasuredHeight();
            child.measure(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(0, -threshold, width, 0);// 在上方界外，下拉时露出
            } else if (child == footer) {
                child.layout(0, height, width, height + threshold);// 在下方界外，上拉时露出
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }
}
