/*
 * Plays one audio source through a MediaPlayer and turns the given Button into a play/pause
 * toggle. The button's current label text is the only record of the playback state. The static
 * lastPlayer is shared across calls, so each new call releases the previous player before it
 * builds the next one.
 */
package com.valtetec.dell.enjoy_student.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.IOException;

/**
 * 播放Mp3(音乐)的工具：
 * 
 *
 */

public class Mp3Play {
	//上一次播放的音频：再播放一段时先释放它，不让播放器越积越多、同时响起
	private static MediaPlayer lastPlayer;

	/**
	 * Shows the button with the pause label first, then replaces the previous player and starts
	 * the new one before wiring the click and completion listeners.
	 */
	public static void controlMp3(String mp3Url, final Button button){
		try {
			button.setVisibility(View.VISIBLE);
			button.setText("♪   暂停播放");
			if (lastPlayer != null) {
				lastPlayer.release();
			}
			final MediaPlayer mediaPlayer=new MediaPlayer();
			lastPlayer = mediaPlayer;
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(mp3Url);
			// prepare() is synchronous and blocks the calling thread until the source is ready. An
			// IOException from setDataSource or prepare skips the listener setup, so the button
			// stays visible with the pause label and whatever click listener it had before.
			mediaPlayer.prepare();
			mediaPlayer.start();
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Three labels act as states: play, pause and resume. After completion the
					// label switches to the play label, and start() then plays the track again
					// from the beginning.
					if("♪   播放音乐".equals(button.getText().toString())){
						mediaPlayer.start();
						button.setText("♪   暂停播放");
					}else if("♪   暂停播放".equals(button.getText().toString())){
						mediaPlayer.pause();
						button.setText("♪   继续播放");
					}else if("♪   继续播放".equals(button.getText().toString())){
						mediaPlayer.start();
						button.setText("♪   暂停播放");
					}
				}
			});

			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					button.setText("♪   播放音乐");
				}
			});
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
