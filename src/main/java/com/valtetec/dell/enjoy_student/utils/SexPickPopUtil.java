/*
 * Shows a bottom popup with a two-value NumberPicker for choosing sex, writing the picked label
 * into an EditText on confirm. The picker's selection divider is recoloured through reflection,
 * and the passed overlay layout is hidden whenever the popup closes.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

import java.lang.reflect.Field;

/**
 * 名称：选择性别pup
 */
public class SexPickPopUtil {

    /**
     * The picker always starts on the first entry, regardless of what editText currently holds;
     * relativeLayout_personal_null is only hidden here, never shown.
     */
    public static void showSex(final Context context, View v, final EditText editText, final RelativeLayout relativeLayout_personal_null){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_window_sex, null);
        final NumberPicker numberPicker = (NumberPicker)view.findViewById(R.id.numberPicker);
        TextView textView_pop_sex_false = (TextView) view.findViewById(R.id.textView_pop_sex_false);
        TextView textView_pop_sex_true = (TextView) view.findViewById(R.id.textView_pop_sex_true);
        //创建sex选项 当前只有男女选择
        final String[] strings = {"男", "女"};
        // Displayed values are set before the range; setMaxValue(1) needs at least two displayed
        // entries, which this array provides.
        numberPicker.setDisplayedValues(strings);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(1);
        // Values 0 and 1 index directly into strings, so getValue() in the confirm handler maps to
        // "男" or "女".
        numberPicker.setValue(0);

        //改变numberpicker的样式
        setNumberPickerDividerColor(numberPicker, context);
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置聚焦
        window.setFocusable(true);
        //设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // Alpha 0xb0 black behind the content; with focus set, back or outside taps dismiss the
        // window and run the dismiss listener.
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
        textView_pop_sex_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the label rather than the index, so the field holds "男" or "女".
                editText.setText(strings[numberPicker.getValue()]);
                window.dismiss();
            }
        });
        textView_pop_sex_false.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
    /**
     * Sets NumberPicker's private mSelectionDivider field to a red_0 colour drawable; stops at the
     * first field with that name.
     */
    private static void setNumberPickerDividerColor(NumberPicker numberPicker, Context context){
        //获取numberpicker所有属性
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                //得到 mSelectionDivider参数
                pf.setAccessible(true);
                try {
                    //更改颜色
                    pf.set(numberPicker, new ColorDrawable(context.getResources().getColor(R.color.red_0)));
                } catch (IllegalArgumentException e) {
                    // Failures are only printed, leaving the default divider.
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
