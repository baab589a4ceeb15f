/*
 * Shows the tones in a ListView and fills it in the background. onCreate installs an adapter whose
 * rows wire their play and save buttons to one listener, then starts LoadRingtonThread with this
 * activity as its ResultLoadListner, so loaded details arrive through onResultLoad.
 * onActivityResult finishes the contact-ringtone use by writing the path SettingDialog last saved
 * into the picked contact.
 */
package com.misarex.canary_sounds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miritro.javafile.ListviewBtnClickListner;
import com.miritro.javafile.ResultLoadListner;
import com.miritro.javafile.RingtoneDetails;
import com.miritro.javafile.SettingDialog;
import com.miritro.javathread.LoadRingtonThread;

/**
 * Lists the tones; each row plays its tone or saves it for a use chosen in SettingDialog.
 */
public class MainActivity extends Activity implements ResultLoadListner {

	private ArrayAdapter<RingtoneDetails> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);

		adapter = new ArrayAdapter<RingtoneDetails>(this, R.layout.list_row) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the ListView passes one; otherwise it inflates
				// list_row without attaching it, with the parent given only for layout params.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.list_row, parent, false);
				RingtoneDetails details = getItem(position);
				((TextView) row.findViewById(R.id.ringtone_title)).setText(details.getTitle());
				// A fresh listener is made on every bind with this item's tone id and position, so
				// a recycled row never keeps the previous item's tone.
				ListviewBtnClickListner listner = new ListviewBtnClickListner(
						details.getRingtoneid(), position, MainActivity.this);
				row.findViewById(R.id.btn_play1).setOnClickListener(listner);
				row.findViewById(R.id.btn_setting1).setOnClickListener(listner);
				return row;
			}
		};
		((ListView) findViewById(R.id.main_grid_view)).setAdapter(adapter);

		// The loader starts only after setAdapter, so details handed to onResultLoad always find
		// the adapter in place.
		new LoadRingtonThread(this).execute();
	}

	@Override
	public void onResultLoad(RingtoneDetails[] details) {
		// addAll appends, so each call grows the list rather than replacing it.
		adapter.addAll(details);
	}

	/**
	 * Gives the contact picked for SettingDialog's contact ringtone the tone saved last.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns RESULT_CANCELED and may carry null data, so the result-code
		// check keeps data.getData() from being reached then.
		if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE && resultCode == RESULT_OK) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, SettingDialog.filePath);
			getContentResolver().update(data.getData(), values, null, null);
		}
	}
}
