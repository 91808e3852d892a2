/*
 * Shows the save-success layout in a ShareDialog-themed dialog that closes itself 1500 ms after
 * onCreate.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.valtetec.dell.enjoy_student.R;

/**
 * 保存成功提示，1.5秒后自动关闭
 */
public class SaveSuccessDialog extends Dialog {

    public SaveSuccessDialog(Context context) {
        super(context, R.style.ShareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_success);
        // Dialog calls onCreate only on its first show, so a reused instance is not closed again
        // by this timer; isShowing skips dismiss if the user closed it first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }
}
