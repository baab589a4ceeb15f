/*
 * Holds a raw tone id and the activity, and each startPlaying call creates a new MediaPlayer from
 * them and starts it.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays one raw tone resource with MediaPlayer.
 */
public class RingtonePlayer {

	Activity activity;
	int ringtoneId;

	public RingtonePlayer(int ringtone_id, Activity act) {
		this.ringtoneId = ringtone_id;
		this.activity = act;
	}

	public void startPlaying() {
		MediaPlayer.create(activity, ringtoneId).start();
	}
}
