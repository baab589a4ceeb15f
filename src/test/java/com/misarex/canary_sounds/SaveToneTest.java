/*
 * Robolectric tests for the save path. Tapping a row's save button copies its raw tone to a file
 * behind a progress dialog, then opens a "Save As a" list of five uses. Each test drives one use
 * through that list and checks the resolver inserts and updates, the default tone settings, the
 * started intents and the toasts. They also cover a refused settings write, a cancelled contact
 * pick, a deleted file and a failed copy. SettingDialog.filePath, read as a static field, gives
 * the path of the last saved file.
 */
package com.misarex.canary_sounds;

import static com.misarex.canary_sounds.MainActivityTest.launch;
import static com.misarex.canary_sounds.MainActivityTest.row;
import static com.misarex.canary_sounds.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritro.javafile.FileDownloader;
import com.miritro.javafile.SettingDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveToneTest {

	/** Taps a row's Save and waits until the copy has opened "Save As a"; returns its options. */
	static ListView save(MainActivity activity, int position) throws InterruptedException {
		// Save first shows the copy's progress dialog; the wait ends once a newer dialog, the
		// options one, becomes the latest.
		row(activity, position).findViewById(R.id.btn_setting1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowDialog.getLatestDialog() != progress);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
	}

	static void choose(ListView options, int position) {
		// Invokes the list's item-click listener for that position with no view and an id equal to
		// the position.
		options.performItemClick(null, position, position);
	}

	@Test
	public void saveCopiesTheToneWithProgressThenOffersFiveUses() throws Exception {
		MainActivity activity = launch();
		ListView options = save(activity, 2);

		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The options dialog was shown last, so the copy dialog is second to last among the shown
		// dialogs.
		Dialog copying = shown.get(shown.size() - 2);
		assertEquals("Downloading... ", ((TextView) copying.findViewById(R.id.tv1)).getText().toString());
		ProgressBar bar = (ProgressBar) copying.findViewById(R.id.progress_bar);
		File file = new File(SettingDialog.filePath);
		// The bar's maximum is the file's byte length, and a finished copy leaves progress at that
		// maximum, which the text reports as 100%.
		assertEquals(file.length(), bar.getMax());
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("Downloaded 4KB / 4KB (100%)",
				((TextView) copying.findViewById(R.id.cur_pg_tv)).getText().toString());
		assertFalse(copying.isShowing());

		assertTrue(file.getName().matches("tone\\d+\\.mp3"));
		// Position 2 is the third row, so the copied bytes must equal ringtone_3 exactly.
		try (InputStream tone = activity.getResources().openRawResource(R.raw.ringtone_3)) {
			assertArrayEquals(tone.readAllBytes(), Files.readAllBytes(file.toPath()));
		}

		Dialog saveAs = ShadowDialog.getLatestDialog();
		assertTrue(saveAs.isShowing());
		assertEquals("Save As a", shadowOf(saveAs).getTitle().toString());
		String[] uses = new String[5];
		for (int i = 0; i < 5; i++) {
			uses[i] = (String) options.getAdapter().getItem(i);
		}
		assertArrayEquals(new String[] { "Ringtone", "Alarm", "Notification", "Contact Ringtone", "Share" }, uses);
	}

	@Test
	public void ringtoneAlarmAndNotificationEachBecomeTheDefaultOfTheirType() throws Exception {
		MainActivity activity = launch();
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		// Options 0, 1 and 2 map to the ringtone, alarm and notification defaults in that order.
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION };

		// Row and option share the index, so each round saves a different tone and picks a
		// different use.
		for (int position = 0; position < 3; position++) {
			choose(save(activity, position), position);

			assertEquals("Set", ShadowToast.getTextOfLatestToast());
			ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(position);
			assertEquals(SettingDialog.filePath, insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
			// Expects the new default to be the inserted row's uri with id position + 1, matching
			// the order of inserts in this resolver: round 0 expects id 1 and round 2 expects id
			// 3.
			assertEquals(ContentUris.withAppendedId(insert.getUri(), position + 1),
					RingtoneManager.getActualDefaultRingtoneUri(activity, types[position]));
			// Checks that setting one type left the next type unset; after the last round there is
			// no next type to check.
			if (position < 2) {
				assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, types[position + 1]));
			}
		}
	}

	/** Refuses as the platform does when the app may not write system settings. */
	@Implements(RingtoneManager.class)
	public static class ShadowSettingsDenied {
		@Implementation
		protected static void setActualDefaultRingtoneUri(Context context, int type, Uri uri) {
			// Every attempt to set a default tone throws, so the test sees how the save path
			// reports a SecurityException.
			throw new SecurityException("WRITE_SETTINGS not granted");
		}
	}

	@Test
	@Config(shadows = ShadowSettingsDenied.class)
	public void refusedDefaultToneShowsTheErrorInsteadOfSet() throws Exception {
		MainActivity activity = launch();
		choose(save(activity, 0), 0);

		// Only the prefix is checked; the text after it is left open.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
	}

	@Test
	public void contactRingtoneGoesToThePickedContact() throws Exception {
		MainActivity activity = launch();
		// Option 3 is Contact Ringtone, which starts a contact pick for a result instead of
		// writing at once.
		choose(save(activity, 0), 3);

		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, pick.intent.getType());
		// Any contact uri would do; the update must target exactly the one returned from the pick.
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		// receiveResult delivers the result to MainActivity.onActivityResult with the request code
		// the pick was started with.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));

		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(activity.getContentResolver()).getUpdateStatements();
		assertEquals(1, updates.size());
		assertEquals(contact, updates.get(0).getUri());
		assertEquals(SettingDialog.filePath,
				updates.get(0).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void cancelledContactPickChangesNothing() throws Exception {
		MainActivity activity = launch();
		choose(save(activity, 0), 3);

		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		// A cancel with null data must end without any update reaching the resolver.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

		assertTrue(shadowOf(activity.getContentResolver()).getUpdateStatements().isEmpty());
	}

	@Test
	public void shareSendsTheSavedFile() throws Exception {
		MainActivity activity = launch();
		// Option 4 is Share, which starts a chooser rather than writing anything.
		choose(save(activity, 0), 4);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		// The shared stream is a file uri built from the saved path.
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void useOfAMissingFileShowsError404AndSetsNothing() throws Exception {
		MainActivity activity = launch();
		ListView options = save(activity, 0);
		// Deleting the file after the options open makes the chosen use find it missing.
		assertTrue(new File(SettingDialog.filePath).delete());

		choose(options, 0);

		assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
		// With no media insert and no default ringtone, the missing file stopped the use before
		// any write.
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void failedCopyShowsTheError() throws Exception {
		MainActivity activity = launch();
		// Builds the downloader directly with 0 instead of tapping a row; the test expects this
		// copy to fail.
		new FileDownloader(activity, 0).startDownload();

		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
		// The progress dialog must be dismissed even when the copy fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
