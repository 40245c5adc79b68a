/*
 * Plays a raw sound resource once and releases the player when playback ends. If
 * MediaPlayer.create returns null, nothing plays.
 */
package com.velvono.dzbase.common;

import android.content.Context;
import android.media.MediaPlayer;

public class DeviceHelper {

	/**
	 * 播放res/raw下的提示音，播完释放
	 */
	public static void playSound(Context context, int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
