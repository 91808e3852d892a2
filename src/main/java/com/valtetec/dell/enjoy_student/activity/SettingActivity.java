/*
 * Settings screen that tints the status bar on KitKat and later, shows the cache size, and sends
 * taps on its rows to dialogs or other screens. onCreate sets things up in a fixed order: views
 * are looked up before listeners are attached, then the cache text and the login button label are
 * filled in, and a receiver tied to the collect image is registered. The receiver stays registered
 * until onDestroy. Each return to the screen through onRestart sends the service a new intent and
 * re-reads the stored token, so the button label matches the current login state.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.dialog.EnjoyServiceDialog;
import com.valtetec.dell.enjoy_student.dialog.ExitDialog;
import com.valtetec.dell.enjoy_student.dialog.FeedBackDialog;
import com.valtetec.dell.enjoy_student.dialog.MemoryDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;
import com.valtetec.dell.enjoy_student.receiver.MusicAnimationReceiver;
import com.valtetec.dell.enjoy_student.utils.ClearMemoryUtils;

public class SettingActivity extends Activity implements View.OnClickListener {
    private MusicAnimationReceiver receiver;
    private TextView textView_settings_memory;
    private Button button_settings_back;
    private ImageView imageView_settings_collect;
    private RelativeLayout relativeLayout_settings_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag and the tint manager are applied only from API 19 up; older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.red_0);
        }
        // The layout must be set before initView and the other init methods, because each of them
        // looks up views with findViewById.
        setContentView(R.layout.activity_setting);
        initView();
        initListener();
        // initMemory writes into textView_settings_memory, so it has to run after initView.
        initMemory();
        initReceiver();
        initButton();
    }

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

    /**
     * Besides registering the receiver, this makes the music row open Mp3Activity and then starts
     * the service with the flag intent.
     */
    private void initReceiver() {
        imageView_settings_collect = (ImageView) findViewById(R.id.imageView_settings_collect);
        relativeLayout_settings_music = (RelativeLayout) findViewById(R.id.relativeLayout_settings_music);
        relativeLayout_settings_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, Mp3Activity.class);
                startActivity(intent);
            }
        });

        // The receiver gets the collect image so it can act on it when an "animation" broadcast
        // arrives; onDestroy unregisters it.
        receiver = new MusicAnimationReceiver(this, imageView_settings_collect);
        registerReceiver(receiver, new IntentFilter("animation"));
        // Runs after registerReceiver, so an "animation" broadcast sent from this point on is
        // delivered to the receiver.
        initSendJudge();
    }

    /**
     * Starts MediaPlayerService with an int extra "flag" of 9; startService delivers the intent
     * whether or not the service is already running.
     */
    private void initSendJudge() {
        //发送过来一个变量
        Intent intent = new Intent(SettingActivity.this, MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", 9);
        intent.putExtras(bundle);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initSendJudge();
        initButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; without it the receiver registered against
        // this activity would leak when the activity is destroyed.
        unregisterReceiver(receiver);
    }

    private void initView() {
        button_settings_back = (Button) findViewById(R.id.button_settings_back);
        textView_settings_memory = (TextView) findViewById(R.id.textView_settings_memory);
        // Puts the back button into its selected state, which changes how selector-based
        // backgrounds draw it.
        button_settings_back.setSelected(true);
    }

    /**
     * The label depends only on whether a token is stored: "退  出" when one exists, "登  录"
     * otherwise.
     */
    private void initButton() {
        if (isTokenHave()) {
            button_settings_back.setText("退  出");
        } else {
            button_settings_back.setText("登  录");
        }
    }

    /**
     * Reads key "TOKEN" from the private "TOKEN" preferences. A missing key defaults to an empty
     * string, so a missing token and an empty token both count as logged out.
     */
    private boolean isTokenHave() {
        SharedPreferences sharedPreferences = getSharedPreferences("TOKEN", MODE_PRIVATE);
        String token = sharedPreferences.getString("TOKEN", "");
        if (token.isEmpty()) {
            return false;
        } else
            return true;
    }

    private void initListener() {
        findViewById(R.id.relativeLayout_settings_clear).setOnClickListener(this);
        findViewById(R.id.relativeLayout_settings_back).setOnClickListener(this);
        findViewById(R.id.relativeLayout_settings_service).setOnClickListener(this);
        findViewById(R.id.relativeLayout_settings_about).setOnClickListener(this);
        findViewById(R.id.button_settings_back).setOnClickListener(this);
    }

    /**
     * Any exception thrown while computing the cache size is printed and swallowed, and the text
     * keeps its previous value.
     */
    private void initMemory() {
        try {
            String totalCacheSize = ClearMemoryUtils.getTotalCacheSize(this);  //计算内存
            textView_settings_memory.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_settings_back:    //退出
                finish();
                break;
            case R.id.relativeLayout_settings_clear:   //清理内存
                MemoryDialog memoryDialog = new MemoryDialog(this);
                memoryDialog.show();
                //监听内存
                memoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        initMemory();
                    }
                });
                break;
            case R.id.relativeLayout_settings_back:   //意见反馈
                FeedBackDialog feedBackDialog = new FeedBackDialog(this);
                feedBackDialog.show();
                break;
            case R.id.relativeLayout_settings_service: //客服
                EnjoyServiceDialog enjoyServiceDialog = new EnjoyServiceDialog(this);
                enjoyServiceDialog.show();
                break;
            case R.id.relativeLayout_settings_about: //关于enjoy
                Intent aboutIntent = new Intent(this, AboutEnjoyActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.button_settings_back:
                // Uses the same token check as initButton: with a token the exit dialog opens;
                // without one the login screen opens with "flag" set to "settings".
                if (isTokenHave()) {
                    ExitDialog exitDialog = new ExitDialog(this, this);
                    exitDialog.show();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("flag", "settings");
                    startActivity(intent);
                }
                break;
        }
    }
}
