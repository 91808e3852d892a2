// Plain stand-in for the third-party wheel picker's (android-wheel) text adapter, written for this app:
// inflates the item layout and keeps the text views it made so a dialog can resize them.
package com.valtetec.dell.enjoy_student.view.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public abstract class AbstractWheelTextAdapter {

    private LayoutInflater inflater;
    private int itemResourceId;
    private int itemTextResourceId;
    private int currentIndex;
    private int maxsize;
    private int minsize;
    //已生成的文字控件
    private ArrayList<View> arrayList = new ArrayList<>();

    /**
     * @param itemResource 条目布局
     * @param itemTextResource 条目中文字控件的id, 0表示条目本身就是TextView
     * @param currentIndex 初始选中的条目
     * @param maxsize 选中条目的字号
     * @param minsize 其它条目的字号
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, int maxsize, int minsize) {
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * 生成(或复用cachedView)第index个条目
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = cachedView != null ? cachedView : inflater.inflate(itemResourceId, parent, false);
        View text = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
        if (text instanceof TextView) {
            TextView textView = (TextView) text;
            if (!arrayList.contains(textView)) {
                arrayList.add(textView);
            }
            textView.setText(getItemText(index));
            textView.setTextSize(index == currentIndex ? maxsize : minsize);
        }
        return view;
    }

    /**
     * @return 目前生成过的文字控件
     */
    public ArrayList<View> getTestViews() {
        return arrayList;
    }
}
