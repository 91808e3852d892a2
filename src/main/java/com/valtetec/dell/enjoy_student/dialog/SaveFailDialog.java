/*
 * A dialog in the shared dialog style that reports a failed save and closes on a tap, either on
 * its layout or outside it.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valtetec.dell.enjoy_student.R;

/**
 * 保存失败提示，点击关闭
 */
public class SaveFailDialog extends Dialog {

    public SaveFailDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_fail);
        // A tap outside the window also closes it, together with the tap on the content below.
        setCanceledOnTouchOutside(true);
        // The click listener covers the whole root layout, so a tap anywhere on the message
        // dismisses it.
        findViewById(R.id.linearLayout_save_fail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
