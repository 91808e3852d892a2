/*
 * Confirmation dialog for clearing the app's cache. Confirming calls
 * ClearMemoryUtils.clearAllCache with the stored context and then dismisses. Cancelling or tapping
 * the outer area only dismisses.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.utils.ClearMemoryUtils;

public class MemoryDialog extends Dialog implements View.OnClickListener{

    private TextView textView_memory_true;
    private TextView textView_memory_false;

    private Context context;
    private LinearLayout linearLayout_memory;
    private LinearLayout linearLayout_memory_child;

    public MemoryDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_memory);

        initView();
    }

    private void initView() {
        textView_memory_true = (TextView) findViewById(R.id.textView_memory_true);
        textView_memory_false = (TextView) findViewById(R.id.textView_memory_false);
        textView_memory_true.setOnClickListener(this);
        textView_memory_false.setOnClickListener(this);


        // The outer layout dismisses on a tap. The child panel's listener exists only so that taps
        // inside the panel hit the empty case in onClick and leave the dialog open.
        linearLayout_memory = (LinearLayout) findViewById(R.id.linearLayout_memory);
        linearLayout_memory_child = (LinearLayout) findViewById(R.id.linearLayout_memory_child);
        linearLayout_memory.setOnClickListener(this);
        linearLayout_memory_child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.textView_memory_true:
                //清除缓存
                ClearMemoryUtils.clearAllCache(context);
                dismiss();
                break;
            case R.id.textView_memory_false:
                dismiss();
                break;
            case R.id.linearLayout_memory:
                dismiss();
                break;
            case R.id.linearLayout_memory_child:
                // Empty on purpose: taps on the inner panel do nothing.
                break;
        }
    }
}
