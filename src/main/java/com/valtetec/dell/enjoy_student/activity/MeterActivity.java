/*
 * Runs a metronome screen where the user sets beats per bar and a tempo in beats per minute. A
 * java.util.Timer fires once per beat interval and posts a message to a main-thread Handler, which
 * flashes the current beat block and plays a high or low sound. Whether the start button is hidden
 * serves as the shared "playing" flag that every button handler checks. Changing beats or tempo
 * while playing cancels mytimer, resets beat to 1 and schedules a new timer at the new interval.
 * Settings are loaded from the "meter" SharedPreferences in onCreate and written back in
 * onDestroy.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onClick picks its action from the id of the clicked view, so one listener serves every button,
 * the guide overlay and the back icon.
 */
public class MeterActivity extends Activity implements View.OnClickListener {
    private LinearLayout linearLayout_meter_image;
    private TextView textView_meter_tempo, textView_meter_ts;
    private ImageView imageView_meter_every, imageView_meter_start, imageView_meter_stop, imageView_meter_add,
            imageView_meter_reduce, imageView_meter_left, imageView_meter_right, imageView_meter_guide_all;
    /**
     * timer exists only while a left or right long press is repeating every 100 ms. mytimer is the
     * beat timer that runs while the metronome plays, and it is cancelled and rebuilt whenever a
     * setting changes mid-play.
     */
    private Timer timer, mytimer;
    /**
     * Each pool loads one sample. hitOfHigh and hitOfLow are the ids returned by load, which the
     * code passes to play and pause.
     */
    private SoundPool sndHigh, sndLow;
    /**
     * margin is recomputed by initShowAll from section and used as the left gap between beat
     * blocks.
     */
    private int volume = 0, hitOfHigh, hitOfLow, margin;
    /**
     * The beat about to sound, counted from 1 up to section. Beat 1 gets the high sound.
     */
    public int beat, section;
    /**
     * Kept as a float so the beat interval 60 / tempo * 1000 is computed in floating point. For
     * example, 120 gives 500 ms between ticks and 90 gives about 666 ms.
     */
    public float tempo;
    private Handler handler;
    /**
     * Holds the beat blocks in display order, so index i is beat i + 1. initShowAll rebuilds it
     * whenever section changes.
     */
    private List<ImageView> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19), so the status bar tinting is
        // skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            SystemBarTintManager
                    tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            //设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.white_w);

        }

        setContentView(R.layout.activity_meter);
        // Starting at 1 means the first tick after Start uses the high, accented sound.
        beat = 1;
        // The order matters. initView must bind the views before the listeners and text are used,
        // initSettings creates the handler before any timer can post to it, and initMemory sets
        // section before initShowAll builds that many blocks.
        initView();
        initViewChange();
        initSettings();
        initMemory();
        initShowAll();

    }

    /**
     * Restores the last beats and tempo. A stored value of 0, which is also the default when
     * nothing was saved, falls back to 4 beats and 120 BPM. The text views are filled too, because
     * the button handlers later parse their values back from these texts.
     */
    private void initMemory() {
        SharedPreferences sp = getSharedPreferences("meter", MODE_PRIVATE);
        section = sp.getInt("section", 0);
        tempo = sp.getFloat("tempo", 0);
        if (section > 0) {
            textView_meter_ts.setText("" + section);
        } else {
            section = 4;
            textView_meter_ts.setText("" + section);
        }
        if (tempo > 0) {
            // The cast drops any fraction for display, so a stored 120.0 shows as "120".
            textView_meter_tempo.setText("" + (int) tempo);
        } else {
            tempo = 120;
            textView_meter_tempo.setText("" + (int) tempo);
        }
    }


    /**
     * Swaps each arrow or plus/minus image to its red version while pressed and back on release.
     * Left and right also get a long-press repeat that changes the tempo continuously.
     */
    private void initViewChange() {
        imageView_meter_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.add_red);
                } else if (event.getAction() == event.ACTION_UP) {
                    v.setBackgroundResource(R.mipmap.add);
                }
                // Returning false lets the touch go on to the click and long-click listeners, so a
                // tap still reaches onClick.
                return false;
            }
        });
        imageView_meter_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.reduce_red);
                } else if (event.getAction() == event.ACTION_UP) {
                    v.setBackgroundResource(R.mipmap.reduce);
                }
                return false;
            }
        });
        imageView_meter_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.to_left_red);
                } else if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
                    v.setBackgroundResource(R.mipmap.to_left);
                    // timer is non-null only while a long press is repeating. On release (or a
                    // cancelled gesture) it is stopped, and if the metronome was running (start
                    // button hidden) playback restarts at the new tempo.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        if (imageView_meter_start.getVisibility() == View.GONE) {
                            mytimer = new Timer();
                            // Uses the tempo reached during the hold. For example, releasing at
                            // 100 BPM restarts the beat every 600 ms, with the first tick at once.
                            float interval = 60 / tempo * 1000;
                            mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                        }
                    }
                }
                return false;
            }
        });
        // Holding left pauses playback if it is running, then decrements the tempo through
        // handlerLeft every 100 ms until the touch listener cancels timer on release. A one-second
        // hold gives about ten steps.
        imageView_meter_left.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                timer = new Timer();
                if (imageView_meter_start.getVisibility() == View.GONE) {
                    // Start being hidden means playing, and in that state mytimer was scheduled by
                    // Start or by a restart.
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                }
                // Reset so that the restart after release begins on the accented beat.
                beat = 1;
                timer.schedule(new LeftTimerTask(), 0, 100);
                // Returning true consumes the long press, so releasing does not also fire the
                // single-step click in onClick.
                return true;
            }
        });
        imageView_meter_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.to_right_red);
                } else if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
                    v.setBackgroundResource(R.mipmap.to_right);
                    // Same release handling as the left button: stop the repeat and, if playing,
                    // restart at the changed tempo.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        if (imageView_meter_start.getVisibility() == View.GONE) {
                            mytimer = new Timer();
                            float interval = 60 / tempo * 1000;
                            mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                        }
                    }
                }
                return false;
            }
        });
        // Mirror of the left long press, using RightTimerTask and handlerRight to raise the tempo
        // instead.
        imageView_meter_right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                timer = new Timer();
                if (imageView_meter_start.getVisibility() == View.GONE) {
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                }
                beat = 1;
                timer.schedule(new RightTimerTask(), 0, 100);
                return true;
            }
        });
    }

    private void initSettings() {
        // Each pool allows up to 10 simultaneous streams on the system audio stream.
        sndHigh = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOfHigh = sndHigh.load(getBaseContext(), R.raw.d_2, 0);
        sndLow = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        hitOfLow = sndLow.load(getBaseContext(), R.raw.d_0, 0);

        // Created on the main thread, so ticks posted from Timer threads run UI and sound work
        // here. Each tick colours the beat, plays it, then advances beat and wraps after section.
        // With 4 beats it runs 1, 2, 3, 4, 1.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // All three TimerTask types send what = 1, but to different handlers, so the same
                // code means "beat" here and "tempo step" in handlerLeft and handlerRight.
                switch (msg.what) {
                    case 1:
                        initShowColorAll();
                        if (beat == 1) {
                            sndHigh.play(hitOfHigh, 1, 1, 0, 0, 1);
                        } else {
                            sndLow.play(hitOfLow, 1, 1, 0, 0, 1);
                        }
                        if (beat != section) {
                            beat++;
                        } else {
                            beat = 1;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Binds every view field. This must run before the other init methods, which use these fields.
     */
    private void initView() {
        linearLayout_meter_image = (LinearLayout) findViewById(R.id.linearLayout_meter_image);
        textView_meter_tempo = (TextView) findViewById(R.id.textView_meter_tempo);
        textView_meter_ts = (TextView) findViewById(R.id.textView_meter_ts);
        imageView_meter_every = (ImageView) findViewById(R.id.imageView_meter_every);
        imageView_meter_start = (ImageView) findViewById(R.id.imageView_meter_start);
        imageView_meter_stop = (ImageView) findViewById(R.id.imageView_meter_stop);
        imageView_meter_add = (ImageView) findViewById(R.id.imageView_meter_add);
        imageView_meter_reduce = (ImageView) findViewById(R.id.imageView_meter_reduce);
        imageView_meter_left = (ImageView) findViewById(R.id.imageView_meter_left);
        imageView_meter_right = (ImageView) findViewById(R.id.imageView_meter_right);
        imageView_meter_guide_all = (ImageView) findViewById(R.id.imageView_meter_guide_all);
    }

    /**
     * Called before beat advances, so beat - 1 is the block for the beat now sounding. That block
     * turns green and the big indicator turns orange_2 on beat 1. Both return to their resting
     * colours after 80 ms, giving a flash.
     */
    private void initShowColorAll() {
        // Flashes the large indicator only on the accented first beat.
        if (beat == 1) {
            imageView_meter_every.setBackgroundColor(getResources().getColor(R.color.orange_2));
        }
        for (int i = 0; i < list.size(); i++) {
            if (i == (beat - 1)) {
                final ImageView imageView = list.get(i);
                list.get(i).setBackgroundColor(getResources().getColor(R.color.green));
                // Runs on the main thread because this method is called from the handler, so the
                // delayed reset can touch views. The 80 ms flash ends before the next tick at
                // normal tempos.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imageView_meter_every.setBackgroundColor(getResources().getColor(R.color.orange_1));
                        imageView.setBackgroundColor(getResources().getColor(R.color.pink));
                    }
                }, 80);
            } else {
                // Clears any block left green, so exactly one block is lit per tick.
                list.get(i).setBackgroundColor(getResources().getColor(R.color.pink));

            }
        }
    }

    /**
     * Sets or clears the translucent-status bit in the window attributes with OR or AND-NOT, then
     * reapplies them. The only caller passes true.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_meter_back:
                finish();
                break;
            case R.id.imageView_meter_guide:
                imageView_meter_guide_all.setVisibility(View.VISIBLE);
                break;
            // Reads the tempo from the text so that changes made while stopped, including
            // long-press steps, take effect. The delay of 0 sounds the first beat immediately.
            case R.id.imageView_meter_start: { //开始
                tempo = Float.parseFloat(textView_meter_tempo.getText().toString());
                mytimer = new Timer();
                float interval = 60 / this.tempo * 1000;
                mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                // Hiding Start is what every other handler treats as "playing".
                imageView_meter_start.setVisibility(View.GONE);
                imageView_meter_stop.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.imageView_meter_stop: //停止
                mytimer.cancel();
                mytimer = null;
                sndHigh.pause(hitOfHigh);
                sndLow.pause(hitOfLow);
                // The next Start begins on the accented beat.
                beat = 1;
                imageView_meter_start.setVisibility(View.VISIBLE);
                imageView_meter_stop.setVisibility(View.GONE);
                break;
            // While playing, restarts with one beat fewer. Otherwise it only updates the display.
            // In both paths the allowed range gives a minimum of 1, so 4 becomes 3 but 1 stays 1.
            case R.id.imageView_meter_reduce://减小拍
                if (imageView_meter_start.getVisibility() == View.GONE && section > 1 && section < 33) {
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                    beat = 1;
                    // The new count comes from the displayed text, not from the section field.
                    section = Integer.parseInt(textView_meter_ts.getText().toString()) - 1;
                    tempo = Float.parseFloat(textView_meter_tempo.getText().toString());
                    mytimer = new Timer();
                    float interval = 60 / this.tempo * 1000;
                    mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                    textView_meter_ts.setText("" + section);
                    // Rebuilds the blocks so that list size matches the new section before the
                    // next tick indexes it.
                    initShowAll();
                } else {
                    int ts = Integer.parseInt(textView_meter_ts.getText().toString());
                    if (ts > 1 && ts < 33) {
                        section = ts - 1;
                        textView_meter_ts.setText("" + section);
                        initShowAll();
                    }
                }
                break;
            // Mirror of reduce, with the upper bound giving a maximum of 32 beats, so 31 becomes
            // 32 but 32 stays.
            case R.id.imageView_meter_add: //增加拍
                if (imageView_meter_start.getVisibility() == View.GONE && section > 0 && section < 32) {
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                    beat = 1;
                    section = Integer.parseInt(textView_meter_ts.getText().toString()) + 1;
                    tempo = Float.parseFloat(textView_meter_tempo.getText().toString());
                    mytimer = new Timer();
                    float interval = 60 / this.tempo * 1000;
                    mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                    textView_meter_ts.setText("" + section);
                    initShowAll();
                } else {
                    int ts = Integer.parseInt(textView_meter_ts.getText().toString());
                    if (ts > 0 && ts < 32) {
                        section = ts + 1;
                        textView_meter_ts.setText("" + section);
                        initShowAll();
                    }
                }
                break;
            // A single tap lowers the tempo by one, never below 2. While playing, the beat
            // restarts at the new interval. For example, 120 becomes 119 and the interval becomes
            // about 504 ms.
            case R.id.imageView_meter_left: //减小速度
                if (imageView_meter_start.getVisibility() == View.GONE && tempo > 2) {
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                    beat = 1;
                    // Restarting with beat = 1 keeps the accent aligned with the first block after
                    // the change.
                    section = Integer.parseInt(textView_meter_ts.getText().toString());
                    tempo = Float.parseFloat(textView_meter_tempo.getText().toString()) - 1;
                    mytimer = new Timer();
                    float interval = 60 / this.tempo * 1000;
                    mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                    initShowAll();
                    // The display is updated after the restart so the shown value matches the
                    // tempo that was scheduled.
                    textView_meter_tempo.setText("" + (int) this.tempo);
                } else {
                    // When stopped, only the text and field change. Start reads the text later.
                    int shownTempo = Integer.parseInt(textView_meter_tempo.getText().toString());
                    if (shownTempo > 2) {
                        textView_meter_tempo.setText("" + (shownTempo - 1));
                        this.tempo = shownTempo - 1;
                    }
                }
                break;
            // Raises the tempo by one with no upper limit, restarting playback at the shorter
            // interval if running.
            case R.id.imageView_meter_right: //增加速度
                if (imageView_meter_start.getVisibility() == View.GONE) {
                    mytimer.cancel();
                    mytimer = null;
                    sndHigh.pause(hitOfHigh);
                    sndLow.pause(hitOfLow);
                    beat = 1;
                    section = Integer.parseInt(textView_meter_ts.getText().toString());
                    tempo = Float.parseFloat(textView_meter_tempo.getText().toString()) + 1;
                    mytimer = new Timer();
                    float interval = 60 / this.tempo * 1000;
                    mytimer.schedule(new MyTimerTask(), 0, (long) interval);
                    initShowAll();

                    textView_meter_tempo.setText("" + (int) this.tempo);
                } else {
                    int shownTempo = Integer.parseInt(textView_meter_tempo.getText().toString());
                    textView_meter_tempo.setText("" + (shownTempo + 1));
                    this.tempo = shownTempo + 1;
                }
                break;
            // Tapping the guide overlay hides it again.
            case R.id.imageView_meter_guide_all:
                imageView_meter_guide_all.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds one pink block per beat. The gap depends on the count: one beat gets a single 300
     * px wide block, two get 250 px gaps, three get 100 px, and four or more get 2 px. Every block
     * except the first gets the left margin, and with weight 1 the blocks share the width equally.
     */
    private void initShowAll() {
        // Clearing the list and the layout together keeps list indexes matched to the blocks on
        // screen.
        list.clear();
        linearLayout_meter_image.removeAllViews();
        if (section == 1) {
            margin = 0;
        } else if (section == 2) {
            margin = 250;
        } else if (section == 3) {
            margin = 100;
        } else {
            margin = 2;
        }
        for (int i = 0; i < section; i++) {
            ImageView imageView = new ImageView(MeterActivity.this);
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundColor(getResources().getColor(R.color.pink));
            LinearLayout.LayoutParams params;
            if (section == 1) {
                params = new LinearLayout.LayoutParams(300,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
            if (i != 0) {
                params.setMargins(margin, 0, 0, 0);
            }
            imageView.setLayoutParams(params);
            list.add(imageView);
            linearLayout_meter_image.addView(imageView);
        }
    }

    /**
     * Runs on the Timer's background thread, which must not touch views, so it only posts a beat
     * message to the main-thread handler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);// 发送消息
        }
    }

    /**
     * Sends a tempo-down step to handlerLeft every 100 ms while the left button is held.
     */
    class LeftTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handlerLeft.sendMessage(message);// 发送消息
        }
    }

    /**
     * Sends a tempo-up step to handlerRight every 100 ms while the right button is held.
     */
    class RightTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handlerRight.sendMessage(message);// 发送消息
        }
    }

    /**
     * Each message adds one to the displayed tempo and stores the result in the field, so 120
     * becomes 121. The text is the source of each step.
     */
    private Handler handlerRight = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tempo = (Float.parseFloat(textView_meter_tempo.getText().toString()) + 1);
                    textView_meter_tempo.setText("" + (int) tempo);
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Checks the field before decrementing the parsed text, which keeps the hold from going below
     * 2. At tempo 3 one more step gives 2, and after that the check stops further steps.
     */
    private Handler handlerLeft = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (tempo > 2) {
                        tempo = (Float.parseFloat(textView_meter_tempo.getText().toString()) - 1);
                        textView_meter_tempo.setText("" + (int) tempo);
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        // Saves the current beats and tempo so the next visit restores them, stops the beat
        // timer if it is running and releases both sound pools.
        super.onDestroy();
        // Saves before the timer and pools are torn down, so section and tempo hold their last
        // values.
        initSave();
        if (mytimer != null) {
            mytimer.cancel();
            mytimer = null;
            sndHigh.pause(hitOfHigh);
            sndLow.pause(hitOfLow);
        }
        // Releasing the pools frees the loaded samples. They are not used after this point.
        sndHigh.release();
        sndLow.release();
    }

    /**
     * Writes each value in its own editor and commits each one asynchronously with apply.
     */
    private void initSave() {
        SharedPreferences sp = getSharedPreferences("meter", MODE_PRIVATE);
        sp.edit().putInt("section", section).apply();
        sp.edit().putFloat("tempo", tempo).apply();
    }

    /**
     * Back first closes the guide overlay if it is showing, otherwise it closes the screen.
     * Returning true marks the key as handled, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOver = true;

        if (keyCode == KeyEvent.KEYCODE_BACK)  //点击返回键的反应
        {
            if (imageView_meter_guide_all.getVisibility() == View.VISIBLE) {
                imageView_meter_guide_all.setVisibility(View.GONE);
            } else {
              finish();
            }
        } else {
            isOver = super.onKeyDown(keyCode, event);
        }
        return isOver;
    }
}
