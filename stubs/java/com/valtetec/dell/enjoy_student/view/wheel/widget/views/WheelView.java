// Plain stand-in for the third-party wheel picker (android-wheel) WheelView, written for this app:
// shows the adapter's items around the current one, drag/fling scrolls, snaps to an item, tells its listeners.
package com.valtetec.dell.enjoy_student.view.wheel.widget.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valtetec.dell.enjoy_student.view.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ViewGroup {

    private static final int SNAP_DURATION = 200;

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    //第一个子控件对应的条目
    private int firstItem = 0;
    private int itemHeight = 0;
    //条目相对居中位置的偏移(向下为正)
    private int scrollingOffset = 0;
    private boolean isScrolling = false;
    private boolean isSnapping = false;

    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private List<OnWheelClickedListener> clickingListeners = new ArrayList<>();
    //回收的条目控件
    private List<View> recycled = new ArrayList<>();

    private Scroller scroller;
    private int lastScrollY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragged;
    private int touchSlop;
    private int minFlingVelocity;
    private Paint linePaint = new Paint();
    private Handler handler = new Handler(Looper.getMainLooper());

    //滚动动画: 每帧取一次scroller的位置
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
            }
            if (!scroller.isFinished()) {
                handler.postDelayed(this, 16);
            } else if (!isSnapping) {
                snap();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        //旧适配器的条目不给新适配器复用
        recycled.clear();
        removeAllViewsInLayout();
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollingOffset = 0;
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // This stub clamps an out-of-range index to the first or last item, unlike the
        // android-wheel WheelView, which ignores an out-of-range index on a non-cyclic wheel and
        // wraps it on a cyclic one.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        buildItems();
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    /**
     * 按当前条目重建可见的条目控件(上下各多一个, 滚动时露出)
     */
    private void buildItems() {
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            int half = visibleItems / 2 + 1;
            firstItem = Math.max(0, currentItem - half);
            int last = Math.min(viewAdapter.getItemsCount() - 1, currentItem + half);
            for (int i = firstItem; i <= last; i++) {
                View cached = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
                View item = viewAdapter.getItem(i, cached, this);
                LayoutParams params = item.getLayoutParams() != null ? item.getLayoutParams() : generateDefaultLayoutParams();
                addViewInLayout(item, -1, params, true);
                if (getMeasuredWidth() > 0) {
                    measureItem(item, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
                }
            }
        }
        layoutItems();
        requestLayout();
        invalidate();
    }

    private void measureItem(View item, int widthSpec) {
        //条目布局给了固定高度就用它, 否则按内容
        int height = item.getLayoutParams().height;
        item.measure(widthSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), widthMeasureSpec);
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        //条目铺满宽度, 以便居中
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
        }
        itemHeight = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    private void layoutItems() {
        int center = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            int top = center + (firstItem + i - currentItem) * itemHeight + scrollingOffset;
            getChildAt(i).layout(0, top, getWidth(), top + itemHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //选中条目上下的分隔线
        float top = (getHeight() - itemHeight) / 2f;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || itemHeight == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                handler.removeCallbacks(animator);
                scroller.forceFinished(true);
                isSnapping = false;
                lastTouchY = downY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragged && Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                    startScrolling();
                }
                if (dragged) {
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        doScroll(delta);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged || isScrolling) {
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        startScrolling();
                        lastScrollY = 0;
                        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        handler.postDelayed(animator, 16);
                    } else {
                        snap();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    //点击: 算出点中的条目
                    int offset = (int) event.getY() - getHeight() / 2;
                    int items = (offset + (offset > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
                    int index = currentItem + items;
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * 滚动delta像素, 越过半个以上条目时换当前条目
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int count = scrollingOffset / itemHeight;
        int pos = Math.max(0, Math.min(currentItem - count, viewAdapter.getItemsCount() - 1));
        int moved = currentItem - pos;
        scrollingOffset -= moved * itemHeight;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        //两端不能再拉
        boolean atEdge = (pos == 0 && scrollingOffset > 0)
                || (pos == viewAdapter.getItemsCount() - 1 && scrollingOffset < 0);
        if (atEdge) {
            scrollingOffset = 0;
            if (!isSnapping) {
                scroller.forceFinished(true);
            }
        }
        layoutItems();
        invalidate();
    }

    /**
     * 吸附到最近的条目
     */
    private void snap() {
        handler.removeCallbacks(animator);
        isSnapping = true;
        int target = 0;
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            target = scrollingOffset > 0 ? itemHeight : -itemHeight;
        }
        int toScroll = target - scrollingOffset;
        if (toScroll == 0) {
            finishScrolling();
            return;
        }
        startScrolling();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, toScroll, SNAP_DURATION);
        handler.postDelayed(animator, 16);
    }

    private void startScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        isSnapping = false;
        scrollingOffset = 0;
        layoutItems();
        invalidate();
        if (isScrolling) {
            isScrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
