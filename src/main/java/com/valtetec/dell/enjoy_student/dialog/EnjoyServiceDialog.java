/*
 * Shows a service dialog in the ShareDialog style. Its outer layout and image close it, its inner
 * layout absorbs taps, and its text opens the phone dialer pre-filled with a fixed number.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;

public class EnjoyServiceDialog extends Dialog {

    /**
     * Needed for the toast and for starting the dialer activity from the text's click handler.
     */
    private Context context;
    private LinearLayout relativeLayout_dialog_service;
    private RelativeLayout relativeLayout_dialog_service_child;
    private ImageView imageView_dialog_service;
    private TextView textView_dialog_service;

    public EnjoyServiceDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enjoy_service);
        initView();
    }

    private void initView() {
        relativeLayout_dialog_service = (LinearLayout) findViewById(R.id.relativeLayout_dialog_service);
        relativeLayout_dialog_service_child = (RelativeLayout) findViewById(R.id.relativeLayout_dialog_service_child);
        imageView_dialog_service = (ImageView) findViewById(R.id.imageView_dialog_service);
        textView_dialog_service = (TextView) findViewById(R.id.textView_dialog_service);

        relativeLayout_dialog_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // An empty listener still makes this layout clickable, so a tap on the content is consumed
        // here instead of reaching the outer layout's dismiss handler.
        relativeLayout_dialog_service_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imageView_dialog_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        textView_dialog_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"正在跳转到拨号页面。。",Toast.LENGTH_SHORT).show();
                //打电话
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                context.startActivity(phone);
            }
        });
    }

}
