/*
 * Builds the settings page, which shows the current cache size. Taps on its rows open a
 * cache-clearing dialog, a feedback dialog, a service agreement dialog, the about screen or a
 * logout dialog. A single click handler, the fragment itself, serves all five views and dispatches
 * on the view id. The cache label is read once when the view is created and again each time the
 * cache dialog is dismissed.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.AboutEnjoyActivity;
import com.valtetec.dell.enjoy_student.dialog.EnjoyServiceDialog;
import com.valtetec.dell.enjoy_student.dialog.ExitDialog;
import com.valtetec.dell.enjoy_student.dialog.FeedBackDialog;
import com.valtetec.dell.enjoy_student.dialog.MemoryDialog;
import com.valtetec.dell.enjoy_student.utils.ClearMemoryUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView textView_settings_memory;
    private Button button_settings_back;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout parameters of its root are not
        // resolved against the container.
        view = inflater.inflate(R.layout.fragment_settings, null);
        initView();
        initListener();
        initMemory();
        return view;
    }

    private void initView() {
        button_settings_back = (Button) view.findViewById(R.id.button_settings_back);
        textView_settings_memory = (TextView) view.findViewById(R.id.textView_settings_memory);
        // Puts the logout button in the selected state from the start, a state that state-list
        // drawables and colors can respond to.
        button_settings_back.setSelected(true);
    }

    private void initListener() {
        // The relativeLayout_settings_back row opens the feedback dialog, while
        // button_settings_back is the logout button; onClick handles the two ids separately.
        view.findViewById(R.id.relativeLayout_settings_clear).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_settings_back).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_settings_service).setOnClickListener(this);
        view.findViewById(R.id.relativeLayout_settings_about).setOnClickListener(this);
        view.findViewById(R.id.button_settings_back).setOnClickListener(this);
    }

    private void initMemory() {
        try {
            // Any exception from computing the size is printed and swallowed, leaving the label
            // with its previous text.
            String memory = ClearMemoryUtils.getTotalCacheSize(getContext());
            textView_settings_memory.setText(memory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayout_settings_clear://清除缓存对话框
                MemoryDialog memoryDialog = new MemoryDialog(getContext());
                memoryDialog.show();

                // The listener is attached after show, which still works because dismissal happens
                // later on user action. It recomputes the label so that it reflects whatever the
                // dialog did to the cache.
                memoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initMemory();
                    }
                });
                break;
            case R.id.relativeLayout_settings_back://意见反馈
                FeedBackDialog feedBackDialog = new FeedBackDialog(getContext());
                feedBackDialog.show();
                break;
            case R.id.relativeLayout_settings_service://服务协议
                EnjoyServiceDialog enjoyServiceDialog = new EnjoyServiceDialog(getContext());
                enjoyServiceDialog.show();
                break;
            case R.id.relativeLayout_settings_about://关于enjoy
                Intent intent = new Intent(getContext(), AboutEnjoyActivity.class);
                startActivity(intent);
                break;
            case R.id.button_settings_back://退出登录
                // ExitDialog is given the hosting activity as well as the context.
                ExitDialog exitDialog = new ExitDialog(getActivity(), getContext());
                exitDialog.show();
                break;
        }
    }
}
