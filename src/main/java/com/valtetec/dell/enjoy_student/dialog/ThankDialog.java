/*
 * An activity that shows the "content" extra and a growth-value message built from the "value"
 * extra. It closes itself after a short countdown, or at once on any touch.
 */
package com.valtetec.dell.enjoy_student.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

/**
 * 谢谢  恭喜您  获得成长值，倒计时结束或点击后关闭
 */
public class ThankDialog extends Activity{
    private TextView textView_thank_up;
    private TextView textView_thank_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_dialog);
        textView_thank_up = (TextView) findViewById(R.id.textView_thank_up);
        textView_thank_down = (TextView) findViewById(R.id.textView_thank_down);
        String content = getIntent().getStringExtra("content");
        textView_thank_up.setText(content);
        String value = getIntent().getStringExtra("value");
        textView_thank_down.setText("恭喜您获得"+value+"个成长值");

        // Starts the countdown, and the first tick arrives after one second.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    //剩余的秒数
    private int recLen = 2;
    /**
     * recLen counts the ticks left before closing. It goes from 2 to 1 at one second and reposts,
     * then from 1 to 0 at two seconds and finishes, so the screen closes about two seconds after
     * creation.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);      // send message
                    } else {
                        finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event closes the screen at once, without waiting for the countdown.
        finish();
        return false;
    }
}
