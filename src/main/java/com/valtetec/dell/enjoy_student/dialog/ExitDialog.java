/*
 * Confirmation dialog for leaving the app. Confirming empties the saved login token, deletes every
 * song record the local database returns, sends flag 0 to the media player service, then closes
 * itself and finishes the host activity. Cancelling or tapping the outer area only dismisses it.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import java.util.List;

public class ExitDialog extends Dialog implements View.OnClickListener {

    private TextView textView_exit_true;
    private TextView textView_exit_false;

    private Activity activity;
    private Context context;
    private LinearLayout linearLayout_exit;
    private LinearLayout linearLayout_exit_child;

    public ExitDialog(Activity activity,Context context) {
        super(context, R.style.ShareDialog);
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        textView_exit_true = (TextView) findViewById(R.id.textView_exit_true);
        textView_exit_false = (TextView) findViewById(R.id.textView_exit_false);
        textView_exit_true.setOnClickListener(this);
        textView_exit_false.setOnClickListener(this);

        // The outer layout catches taps outside the panel and dismisses. The inner panel has its
        // own listener so that taps on it are consumed there and never reach the outer layout.
        linearLayout_exit = (LinearLayout) findViewById(R.id.linearLayout_exit);
        linearLayout_exit_child = (LinearLayout) findViewById(R.id.linearLayout_exit_child);
        linearLayout_exit.setOnClickListener(this);
        linearLayout_exit_child.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_exit_true:
                // The key is set to an empty string rather than removed. FeedBackDialog reads this
                // same "TOKEN" key, so its later requests send an empty token.
                SharedPreferences TOKEN = context.getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
                TOKEN.edit().putString("TOKEN","").apply();
                clearAndStop();
                // The dialog is dismissed before finish so that its window closes while the
                // activity that owns it still exists.
                dismiss();
                activity.finish();
                break;
            case R.id.textView_exit_false:
                dismiss();
                break;
            case R.id.linearLayout_exit:
                dismiss();
                break;
            case R.id.linearLayout_exit_child:
                // Empty on purpose: a click on the panel stops here and leaves the dialog open.
                break;
        }
    }

    private void clearAndStop() {
        //清除本地已经下载好的
        DbManager db = new DbManager(context);
        // Each returned entity is deleted by its id, one call at a time. If the list is empty the
        // loop is skipped and only the service call runs.
        List<SongEntity> songEntities = db.queryData();
        for (int i = 0; i < songEntities.size(); i++) {
            db.deleteOneData(songEntities.get(i).getId());
        }
        Intent intent = new Intent(context, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        // The service gets an int extra "flag" with the value 0.
        bundle.putInt("flag", 0);
        intent.putExtras(bundle);
        context.startService(intent);

    }
}
