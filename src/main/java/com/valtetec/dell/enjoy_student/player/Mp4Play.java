/*
 * Attaches a new MediaController to the VideoView, points the view at the parsed path, starts
 * playback and then gives the view input focus.
 */
package com.valtetec.dell.enjoy_student.player;

import android.app.Activity;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 *
 * MP4(视频)的播放
 * 
 */

public class Mp4Play {
	public static void controlMp4(Activity activity, VideoView videoView, String path){
		MediaController mediaController=new MediaController(activity);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(path));
		videoView.start();
		videoView.requestFocus();
	}
}
