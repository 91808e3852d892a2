/*
 * Shows a bottom popup with a DatePicker preset from a date string in the 年/月/日 format, and on
 * confirm writes the picked date back into an EditText in the same format. The picker's selection
 * dividers are recoloured through reflection on NumberPicker's private field. Whenever the popup
 * closes, by confirm, cancel or otherwise, the dismiss listener hides the passed overlay layout.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

import java.lang.reflect.Field;

/**
 * 名称：选择日期Pup
 */
public class DatePickPopUtil {
    /**
     * date must contain 年, 月 and 日 in that order with digits between them; if a marker is missing,
     * indexOf returns -1 and the substring or parseInt call throws before the popup is shown.
     */
    public static void showDate(final Context context, View v, final EditText editText, final RelativeLayout relativeLayout_personal_null, String date){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_window_time, null);
        final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
        TextView textView_pop_time_false = (TextView) view.findViewById(R.id.textView_pop_time_false);
        // The month text is decremented because DatePicker months are zero-based: "3月" becomes
        // month index 2, and the confirm handler adds 1 back.
        TextView textView_pop_time_true = (TextView) view.findViewById(R.id.textView_pop_time_true);
        //设置datepicker的默认位置
        datePicker.updateDate(Integer.parseInt(date.substring(0, date.indexOf("年"))), Integer.parseInt(date.substring(date.indexOf("年") + 1, date.indexOf("月"))) - 1, Integer.parseInt(date.substring(date.indexOf("月") + 1, date.indexOf("日"))));
        //修改datepicker的样式
        setDatePickerDividerColor(datePicker, context);
        //创建PopUpWindow
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置聚焦
        window.setFocusable(true);
        //设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // A background drawable plus focus lets the back key and touches outside the popup dismiss
        // it, which also triggers the dismiss listener below.
        window.setBackgroundDrawable(dw);
        //设置动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置弹出位置
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置关闭时的回调
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //隐藏背景布局
                relativeLayout_personal_null.setVisibility(View.GONE);
            }
        });
        //设置确定按钮
        textView_pop_time_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same 年/月/日 text the method parses, so the result can be passed back
                // in as date next time; month and day are not zero-padded.
                editText.setText(datePicker.getYear()+"年"+(datePicker.getMonth()+1)+"月"+datePicker.getDayOfMonth()+"日");
                window.dismiss();
            }
        });
        //设置取消按钮
        textView_pop_time_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
    /**
     * Assumes the DatePicker's child hierarchy is LinearLayout, then LinearLayout, then
     * NumberPicker children; a different hierarchy makes a cast throw ClassCastException. For each
     * spinner it sets the private mSelectionDivider field to a red_0 colour drawable.
     */
    private static void setDatePickerDividerColor(DatePicker datePicker, Context context) {
        //获取DatePicker布局文件中线性布局的子View
        LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
        //获取第二层子View
        LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        for (int i = 0; i < mSpinners.getChildCount(); i++) {
            //获取第三层子View
            NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
            // Searched by name on NumberPicker itself; if no field has that name, the divider is
            // left unchanged.
            Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.red_0)));
                    } catch (IllegalArgumentException e) {
                        // Reflection or resource failures are only printed, so the picker still
                        // shows with its default divider.
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }

        }
    }
}
