package com.miritro.javafile;

import android.app.Activity;
import android.view.View;

import com.misarex.canary_sounds.R;

/**
 * This is OnClicklistner class on play and setting button in each list row
 */
public class ListviewBtnClickListner implements View.OnClickListener {
	Activity activity;
	private RingtonePlayer mRingtone;
	int ringtoneId;
	int position;

	/**
	 * 
	 * @param ringtone_id
	 *            raw resource id of the tone
	 * @param position
	 *            current row position
	 * @param act
	 *            activity to which the list is attached
	 */
	public ListviewBtnClickListner(int ringtone_id, int position, Activity act) {
		this.position = position;
		this.activity = act;

		this.ringtoneId = ringtone_id;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_play1:
			// A new player is made on every tap, and the previous one is only replaced in the
			// field.
			mRingtone = new RingtonePlayer(ringtoneId, activity);
			mRingtone.startPlaying();
			break;

		case R.id.btn_setting1:

			// A new downloader per tap, so two taps start two copies with separate files.
			new FileDownloader(activity, ringtoneId).startDownload();

			break;

		default:
			break;
		}

	}
}
