/*
 * Starts or stops a rotate animation on one ImageView when a broadcast arrives, chosen by the
 * intent's int extra named flag.
 */
package com.valtetec.dell.enjoy_student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valtetec.dell.enjoy_student.R;

/**
 * 音乐播放动画的广播接收器：接收 "animation" 广播，flag=1 时音乐图标开始旋转，flag=0 时停止。
 */
public class MusicAnimationReceiver extends BroadcastReceiver {
    private ImageView imageView_music;
    private Animation operatingAnim;

    public MusicAnimationReceiver(Context context, ImageView imageView_music) {
        this.imageView_music = imageView_music;
        // The animation is loaded once here and reused for every start.
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing flag reads as -1, and that or any value other than 0 or 1 leaves the icon as
        // it is.
        int flag = intent.getIntExtra("flag", -1);
        if (flag == 1) {
            imageView_music.startAnimation(operatingAnim);
        } else if (flag == 0) {
            imageView_music.clearAnimation();
        }
    }
}
