package com.miritro.javafile;

/**
 * Implemented by the activity that starts LoadRingtonThread; receives the tones as they are
 * loaded.
 */
public interface ResultLoadListner {

	/**
	 * MainActivity appends each array to its list rather than replacing what is already shown.
	 */
	void onResultLoad(RingtoneDetails[] details);
}
