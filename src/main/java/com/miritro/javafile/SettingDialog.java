/*
 * Offers a list of actions for a tone file in external storage and carries out the one tapped. The
 * constructor stores the path in the static filePath, and showDialog fills a list from the
 * setting_dialog string array with this object as its click listener. onItemClick maps rows 0 to 4
 * to ringtone, alarm, notification, a contact picker and a share chooser, then dismisses the
 * dialog. useToneAs registers the file with MediaStore and makes the new entry a system default.
 */
package com.miritro.javafile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.misarex.canary_sounds.R;

import java.io.File;

public class SettingDialog implements AdapterView.OnItemClickListener {

	private Activity act;
	private Dialog dialog;
	private String[] optionArray;

	/**
	 * Request code for the contact picker; the hosting activity's onActivityResult receives it
	 * with the chosen contact.
	 */
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;
	/**
	 * Static, so the path stays readable after the dialog is dismissed; each new SettingDialog
	 * overwrites the previous value.
	 */
	public static String filePath;

	public SettingDialog(Activity act, String filePath) {

		this.act = act;
		SettingDialog.filePath = filePath;
		dialog = new Dialog(act);
		dialog.setTitle("Save As a");
	}

	/**
	 * This method initialize the custom dialog with options and List item
	 * 
	 */
	public void showDialog() {

		dialog.setContentView(R.layout.layout_listview);
		ListView listView = dialog.findViewById(R.id.main_grid_view);


		// The row order of this array must match the positions handled in onItemClick.
		optionArray = act.getResources().getStringArray(R.array.setting_dialog);

		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_1, optionArray);

		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(this);

		listView.setBackgroundColor(Color.WHITE);

		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Row 1 sets the alarm and row 2 the notification, so the argument order differs between
		// them. Any position outside 0 to 4 does nothing but still dismisses.
		switch (position) {
		case 0:
			useToneAs(true, false, false);
			break;
		case 1:
			useToneAs(false, false, true);
			break;
		case 2:
			useToneAs(false, true, false);
			break;

		case 3:
			contactRingtone();

			break;
		case 4:
			shareRingtone();

			break;
		}
		dialog.dismiss();

	}

	/**
	 * This method launches share chooser Op to share the tone at the file path
	 */
	public void shareRingtone() {
		File file = new File(filePath);
		Uri audioUri = Uri.fromFile(file);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("audio/*");
		share.putExtra(Intent.EXTRA_STREAM, audioUri);
		act.startActivity(Intent.createChooser(share, "Share Via"));

	}

	/**
	 * This method is used to launch the contact list activity to chose a
	 * contact to save the particular ringtone
	 */
	public void contactRingtone() {
		final Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

		// The result comes back to the activity's onActivityResult tagged with
		// CONTACT_CHOOSER_ACTIVITY_CODE.
		act.startActivityForResult(intent, CONTACT_CHOOSER_ACTIVITY_CODE);
	}

	/**
	 * This method will set the tone sound to the Ring/Alarm or Notification !
	 */
	@SuppressLint("NewApi")
	public void useToneAs(boolean isRingTone, boolean isNotificationTone,
			boolean isAlarmTone) {

		ContentValues newValues;
		File sdFile = new File(filePath);

		// If the file is missing, nothing is inserted and only the Error--404 toast appears.
		if (sdFile.exists()) {
			newValues = new ContentValues();
			newValues.put(MediaStore.MediaColumns.DATA,
					sdFile.getAbsolutePath());
			newValues.put(MediaStore.MediaColumns.TITLE, "ring");
			newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			newValues.put(MediaStore.MediaColumns.SIZE, sdFile.length());
			newValues.put(MediaStore.Audio.Media.ARTIST, "tone"
					+ SystemClock.elapsedRealtime());
			// All three flags are set whichever default is chosen, so the media entry is listed as
			// ringtone, notification and alarm at once.
			newValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			newValues.put(MediaStore.Audio.Media.IS_ALARM, true);
			newValues.put(MediaStore.Audio.Media.IS_MUSIC, false);

			// Insert it into the database
			Uri uri = MediaStore.Audio.Media
					.getContentUriForPath(sdFile.getAbsolutePath());
			// insert returns the content URI of the new row, and that URI, not the file path, is
			// what becomes the default.
			Uri newUri = act.getContentResolver().insert(uri, newValues);
// Setting a default tone can throw, for example without the write-settings permission; the error
// is then shown instead of "Set".
try{
			// Only the first true flag takes effect; each onItemClick case passes exactly one
			// true.
			if (isRingTone) {
				RingtoneManager.setActualDefaultRingtoneUri(act,
						RingtoneManager.TYPE_RINGTONE, newUri);
				
				Log.i("ring_path", "" + sdFile.getAbsolutePath());
				
			} else if (isNotificationTone) {
				RingtoneManager.setActualDefaultRingtoneUri(act,
						RingtoneManager.TYPE_NOTIFICATION, newUri);
				
				Log.i("notification_path", "" +sdFile.getAbsolutePath() );
				
			} else if (isAlarmTone) {
				RingtoneManager.setActualDefaultRingtoneUri(act,
						RingtoneManager.TYPE_ALARM, newUri);
				
				Log.i("alarm_path", "" +sdFile.getAbsolutePath() );
				
			}
		}
	catch (Throwable e) { 
		e.printStackTrace();
		Toast.makeText(act, "Error : " + e, Toast.LENGTH_SHORT).show();
		// The early return keeps "Set" from showing after a failure.
		return;
		}
		
		
		Toast.makeText(act, "Set", Toast.LENGTH_SHORT).show();
			
		} else {
			Log.i("file path", "" + sdFile.getAbsolutePath());
			Toast.makeText(act, "Error--404", Toast.LENGTH_SHORT).show();

		}

	}

}
