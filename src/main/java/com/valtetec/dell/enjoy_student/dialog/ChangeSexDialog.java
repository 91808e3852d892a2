/*
 * Shows a dialog with a three-row wheel for picking one of two sex values, and reports the pick
 * through OnSexCListener when the confirm button is tapped. onCreate inflates the layout. initView
 * then fills array_sex and wires the clicks, and initAdapter builds the wheel positioned at the
 * index of the current sex field. The sex field is the shared state: setSex seeds it, the wheel
 * change listener overwrites it on each step, and onClick hands it to the listener.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.view.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelChangedListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.OnWheelScrollListener;
import com.valtetec.dell.enjoy_student.view.wheel.widget.views.WheelView;

import java.util.ArrayList;

public class ChangeSexDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private WheelView wheelView_sex;
    private SexTextAdapter sexTextAdapter;
    private TextView btnSure,btnCancel;
    private LinearLayout ly_myinfo_changeaddress,ly_myinfo_changeaddress_child;
    private ArrayList<String> array_sex = new ArrayList<>();
    private OnSexCListener onSexCListener;
    /**
     * Current selection, which starts as the first wheel entry; this is the value the confirm
     * button reports.
     */
    private String sex="男";


    public ChangeSexDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_myinfo_change_sex);
        // initView must run first because it fills array_sex, and initAdapter looks up the
        // starting index in that list.
        initView();
        initAdapter();
    }

    /**
     * 设置性别选择的初始值
     * @param sex
     */
    public void setSex(String sex) {
        // Null or empty input keeps the previous value. The starting index is read only in
        // onCreate, so this takes effect on the wheel only if called before the dialog is first
        // shown.
        if(sex!=null&&sex.length()>0){
            this.sex=sex;
        }
    }

    /**
     * 加载适配器
     */
    private void initAdapter() {
        // 24 and 14 are the same large and small text sizes that setTextviewSize applies to the
        // centred and other rows.
        sexTextAdapter = new SexTextAdapter(context, array_sex, getSexItem(sex), 24, 14);
        wheelView_sex.setVisibleItems(3);
        wheelView_sex.setViewAdapter(sexTextAdapter);
        wheelView_sex.setCurrentItem(getSexItem(sex));

        wheelView_sex.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the label at the wheel's current item and stores it, so a later confirm
                // reports the scrolled-to value.
                String currentText = (String) sexTextAdapter.getItemText(wheel.getCurrentItem());
                sex=currentText;//滑动后改变性别
                setTextviewSize(currentText, sexTextAdapter);
            }
        });
        wheelView_sex.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-applies the text sizes once the wheel settles.
                String currentText = (String) sexTextAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, sexTextAdapter);
            }
        });
    }

    /**
     * 获取给定的性别在已有的字段中的位置
     * @param sex　给定的参数
     * @return　给定的参数在已有的字段中的位置
     */
    public int getSexItem(String sex){
        // Linear scan returning the first matching index, so the second entry yields 1. The
        // argument must be non-null. With no match, including a call before onCreate while
        // array_sex is still empty, it returns 0 and also resets the sex field to the default.
        int i=0;
        boolean find=true;
        for(int count=0;count<array_sex.size();count++){
            if(sex.equals(array_sex.get(count))){
                return i;
            }
            i++;
        }
        if(find){
            this.sex="男";//默认是男
            i=0;
        }
        return i;
    }

    /**
     * 性别选择的初始化
     */
    private void initView() {
        wheelView_sex = (WheelView) findViewById(R.id.wheelView_sex);
        btnSure = (TextView) findViewById(R.id.btn_sex_sure);
        btnCancel = (TextView) findViewById(R.id.btn_sex_cancel);
        ly_myinfo_changeaddress = (LinearLayout) findViewById(R.id.ly_myinfo_changeaddress);
        ly_myinfo_changeaddress_child = (LinearLayout) findViewById(R.id.ly_myinfo_changeaddress_child);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        ly_myinfo_changeaddress.setOnClickListener(this);
        ly_myinfo_changeaddress_child.setOnClickListener(this);
        //数据添加——性别
        array_sex.add("男");
        array_sex.add("女");
    }

    @Override
    public void onClick(View v) {
        // Confirm reports sex and closes the dialog, and cancel or the outer layout also close it.
        // A tap on the inner child layout returns early, so touching the content area keeps the
        // dialog open.
        if(v==btnSure){
            if(onSexCListener!=null){
                onSexCListener.onClick(sex);//回调选中的性别
            }
        }else if(v!=btnCancel){
            if(v==ly_myinfo_changeaddress_child){
                return;
            }
            dismiss();
        }
        dismiss();
    }

    /**
     * 性别选择的回调接口
     */
    public  interface  OnSexCListener{
        void onClick(String sex);
    }
    public void setSexListener(OnSexCListener onSexCListener) {
        this.onSexCListener = onSexCListener;
    }

    /**
     * 修改滑动后落点的样式
     * @param curriteItemText　当前选中的条目对应的
     * @param adapter　适配器
     */
    public void setTextviewSize(String curriteItemText, SexTextAdapter adapter) {
        // Walks the row views the adapter has created and compares them by text, so every row
        // showing the centred label gets size 24 and the rest get 14.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(24);
            } else {
                textvew.setTextSize(14);
            }
        }
    }

    /**
     * 性别选择的适配器
     */
    private class SexTextAdapter extends AbstractWheelTextAdapter {
        /**
         * Holds the dialog's own array_sex reference, so the count and labels follow what initView
         * added.
         */
        ArrayList<String> list;

        protected SexTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            // Rows are inflated from item_birth_year, and setItemTextResource points the base
            // class at the tempValue text view inside each row.
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index) + "";
        }
    }



}
