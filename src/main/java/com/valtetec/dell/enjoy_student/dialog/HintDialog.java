/*
 * An activity shown as a dialog: it displays the text passed in the "hint" extra and closes when
 * the confirm text is tapped.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

/**
 * 提示框：显示传入的 "hint" 文字，点击确定关闭
 */
public class HintDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint);
        TextView textView_hint = (TextView) findViewById(R.id.textView_hint);
        // The text comes only from the launching intent; nothing is fetched or stored.
        textView_hint.setText(getIntent().getStringExtra("hint"));
        // Confirm only finishes the activity and returns no result.
        findViewById(R.id.textView_hint_true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
