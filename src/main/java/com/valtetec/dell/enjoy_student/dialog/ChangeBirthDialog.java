/*
 * A three-wheel dialog for picking a birth year, month and day. The year wheel runs from 1950 to
 * the current year. The day wheel is rebuilt whenever a year or month change alters the number of
 * days, such as February in leap years. The selected values live in selectYear, selectMonth and
 * selectDay: setDate clamps them, the wheel change listeners update them, and the confirm button
 * hands them as strings to the registered listener. The selected item on each wheel is drawn at
 * the larger text size. The static sizing helper and the adapter are public so other wheel dialogs
 * can reuse them.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.view.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelChangedListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelClickedListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelScrollListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 生日选择(年/月/日三个滚轮)
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

    /**
     * The first year on the year wheel; year index = year - 1950, so 2000 sits at index 50.
     */
    private static final int MIN_YEAR = 1950;
    /**
     * The selected wheel item is drawn at 24 and every other item at 14.
     */
    private static final int MAX_TEXT_SIZE = 24;
    private static final int MIN_TEXT_SIZE = 14;

    private Context context;
    private WheelView wheelView_year, wheelView_month, wheelView_day;
    private CalendarTextAdapter yearAdapter, monthAdapter, dayAdapter;
    private TextView btnSure, btnCancel;
    private LinearLayout ly_myinfo_changebirth, ly_myinfo_changebirth_child;
    private ArrayList<String> array_years = new ArrayList<>();
    private ArrayList<String> array_months = new ArrayList<>();
    private ArrayList<String> array_days = new ArrayList<>();
    private OnBirthListener onBirthListener;
    /**
     * Read once, when the dialog is constructed; it is the last year offered and the upper bound
     * in setDate.
     */
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Defaults to 1 January 2000 when setDate is not called.
     */
    private int selectYear = 2000, selectMonth = 1, selectDay = 1;

    public ChangeBirthDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_change_birth);
        initView();
        // The wheels take their start positions from the select fields here, so setDate must be
        // called before the dialog is first shown; a later call updates the fields but not the
        // wheels.
        initAdapter();
    }

    /**
     * 设置生日选择的初始值(月份从1开始)
     */
    public void setDate(int year, int month, int day) {
        // Each part is clamped in turn: the year to 1950..current, then the month to 1..12, then
        // the day to the length of that month. Example: (1940, 13, 31) gives 1950, 12, 31, and
        // (2001, 2, 30) gives day 28.
        selectYear = Math.max(MIN_YEAR, Math.min(year, currentYear));
        selectMonth = Math.max(1, Math.min(month, 12));
        selectDay = Math.max(1, Math.min(day, getDays(selectYear, selectMonth)));
    }

    /**
     * 生日选择的初始化
     */
    private void initView() {
        wheelView_year = (WheelView) findViewById(R.id.wv_birth_year);
        wheelView_month = (WheelView) findViewById(R.id.wv_birth_month);
        wheelView_day = (WheelView) findViewById(R.id.wv_birth_day);
        btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);
        ly_myinfo_changebirth = (LinearLayout) findViewById(R.id.ly_myinfo_changebirth);
        ly_myinfo_changebirth_child = (LinearLayout) findViewById(R.id.ly_myinfo_changebirth_child);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        // Both the dimmed outer area and the inner panel get this listener; onClick tells them
        // apart so that taps inside the panel do not close the dialog.
        ly_myinfo_changebirth.setOnClickListener(this);
        ly_myinfo_changebirth_child.setOnClickListener(this);
        //数据添加——年、月
        for (int year = MIN_YEAR; year <= currentYear; year++) {
            array_years.add(year + "年");
        }
        for (int month = 1; month <= 12; month++) {
            array_months.add(month + "月");
        }
    }

    /**
     * 加载适配器
     */
    private void initAdapter() {
        // The current-item argument lets the adapter size the starting item before any scroll
        // happens.
        yearAdapter = new CalendarTextAdapter(context, array_years, selectYear - MIN_YEAR, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_year.setVisibleItems(5);
        wheelView_year.setViewAdapter(yearAdapter);
        wheelView_year.setCurrentItem(selectYear - MIN_YEAR);

        monthAdapter = new CalendarTextAdapter(context, array_months, selectMonth - 1, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_month.setVisibleItems(5);
        wheelView_month.setViewAdapter(monthAdapter);
        // The month wheel is 0-based while selectMonth is 1-based, so the index is month - 1.
        wheelView_month.setCurrentItem(selectMonth - 1);

        wheelView_day.setVisibleItems(5);
        // Run after selectYear and selectMonth are final, so the first day list has the right
        // length.
        initDays();

        wheelView_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the wheel index back into a year: index 50 gives 2000.
                selectYear = MIN_YEAR + newValue;
                setTextviewSize((String) yearAdapter.getItemText(newValue), yearAdapter);
                // Switching the year to or from a leap year changes February from 28 to 29 days,
                // so the day list may need rebuilding.
                initDays();//闰年二月天数不同
            }
        });
        wheelView_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectMonth = newValue + 1;
                setTextviewSize((String) monthAdapter.getItemText(newValue), monthAdapter);
                // A month change can alter the day count, for example from 31 in March to 30 in
                // April.
                initDays();
            }
        });
        wheelView_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Day index 0 is the 1st, so the stored day is index + 1.
                selectDay = newValue + 1;
                setTextviewSize((String) dayAdapter.getItemText(newValue), dayAdapter);
            }
        });
        addFinishedListener(wheelView_year);
        addFinishedListener(wheelView_month);
        addFinishedListener(wheelView_day);
    }

    /**
     * 滑动停下后, 以及点中某一条目时, 调整选中条目的样式
     */
    private void addFinishedListener(WheelView wheelView) {
        // Once a fling settles, the item now centered is enlarged and the rest shrunk, because the
        // changing listener may have run on items the wheel then scrolled past.
        wheelView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                CalendarTextAdapter adapter = getAdapter(wheel);
                setTextviewSize((String) adapter.getItemText(wheel.getCurrentItem()), adapter);
            }
        });
        wheelView.addClickingListener(new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // A tap moves the wheel to the tapped item, so tapping works as selection as well
                // as scrolling.
                wheel.setCurrentItem(itemIndex);
            }
        });
    }

    /**
     * Any wheel that is neither year nor month is treated as the day wheel.
     */
    private CalendarTextAdapter getAdapter(WheelView wheel) {
        if (wheel == wheelView_year) {
            return yearAdapter;
        }
        return wheel == wheelView_month ? monthAdapter : dayAdapter;
    }

    /**
     * 按选中的年月重建日的滚轮
     */
    private void initDays() {
        // The adapter is kept when the day count is unchanged, for example when moving from
        // January to March, both 31 days; it is rebuilt only on a real length change.
        int days = getDays(selectYear, selectMonth);
        if (dayAdapter != null && array_days.size() == days) {
            return;
        }
        array_days.clear();
        for (int day = 1; day <= days; day++) {
            array_days.add(day + "日");
        }
        // Keeps the selected day in range after a shorter month: the 31st becomes the 30th when
        // switching to April.
        selectDay = Math.min(selectDay, days);
        // A new adapter is needed because array_days was rebuilt and the wheel must re-read its
        // count.
        dayAdapter = new CalendarTextAdapter(context, array_days, selectDay - 1, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
        wheelView_day.setViewAdapter(dayAdapter);
        wheelView_day.setCurrentItem(selectDay - 1);
    }

    /**
     * 某年某月的天数
     */
    private int getDays(int year, int month) {
        switch (month) {
            case 2:
                // Gregorian rule: divisible by 4 but not by 100, or divisible by 400. 2000 is
                // leap; 1900 would not be, but it falls outside the wheel's range.
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                // January, March, May, July, August, October and December fall here with 31 days.
                return 31;
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm passes the numbers as unpadded strings, for example "2000", "2", "9", and then
        // falls through to dismiss.
        if (v == btnSure) {
            if (onBirthListener != null) {
                onBirthListener.onClick(selectYear + "", selectMonth + "", selectDay + "");//回调选中的生日
            }
        } else if (v == ly_myinfo_changebirth_child) {
            // Taps on the inner panel return early so the dialog stays open; cancel and taps on
            // the outer area reach dismiss.
            return;
        }
        dismiss();
    }

    /**
     * 生日选择的回调接口
     */
    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public void setBirthdayListener(OnBirthListener onBirthListener) {
        this.onBirthListener = onBirthListener;
    }

    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Applies the dialog's own 24/14 sizes to the helper below.
        setTextviewSize(curriteItemText, adapter, MAX_TEXT_SIZE, MIN_TEXT_SIZE);
    }

    /**
     * 修改滑动后落点的样式（ChangeAddress 也用）
     * @param curriteItemText　当前选中的条目对应的文字
     * @param adapter　适配器
     */
    public static void setTextviewSize(String curriteItemText, AbstractWheelTextAdapter adapter, int maxsize, int minsize) {
        // Walks the item views the adapter has created and enlarges only the one whose text equals
        // the selected label; the labels on each wheel are unique, so at most one view grows.
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textvew = (TextView) arrayList.get(i);
            if (curriteItemText.equals(textvew.getText().toString())) {
                textvew.setTextSize(maxsize);
            } else {
                textvew.setTextSize(minsize);
            }
        }
    }

    /**
     * 年/月/日（以及 ChangeAddress 的省/市/区）的适配器
     */
    public static class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;

        public CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            // Every wheel item uses the item_birth_year layout, and the label is placed in its
            // tempValue view.
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            // Reads the shared list live, so a rebuilt array_days is reflected as soon as the
            // adapter is set on the wheel.
            return list.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return list.get(index);
        }
    }
}
