/*
 * Robolectric tests that launch MainActivity and wait for its background load to fill the list.
 * They check the loading dialog, the twenty titles in order, and that a row's play button starts
 * that row's raw tone. The static helpers waitFor, launch and row are also used by SaveToneTest.
 */
package com.misarex.canary_sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Idles the main looper until the condition holds; background work posts back to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Allows up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds,
		// before the final assert fails with "timed out".
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Starts MainActivity as the launcher does and waits for the whole list. */
	static MainActivity launch() throws InterruptedException {
		// setup() takes the activity through create, start and resume, as a real launch does.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListAdapter adapter = list(activity).getAdapter();
		waitFor(() -> adapter.getCount() == 20);
		return activity;
	}

	static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.main_grid_view);
	}

	static View row(MainActivity activity, int position) {
		ListView list = list(activity);
		// Builds the row straight from the adapter with no convertView, so it works for positions
		// that are not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void launchShowsLoadingThenTwentyTonesInOrder() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The ProgressDialog is captured right after setup, before later dialogs can replace it as
		// the latest one.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage().toString());

		ListAdapter adapter = list(activity).getAdapter();
		// Waits for both the full list and the loading dialog to close, since the two need not
		// happen in the same idle.
		waitFor(() -> adapter.getCount() == 20 && !loading.isShowing());
		for (int i = 0; i < 20; i++) {
			TextView title = (TextView) row(activity, i).findViewById(R.id.ringtone_title);
			assertEquals("Canary " + (i + 1), title.getText().toString());
		}
	}

	@Test
	public void playStartsThatRowsTone() throws InterruptedException {
		// Gives every source a 1000 ms duration and no preparation delay, so the shadow player
		// created by MediaPlayer.create can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of every player created, so the test can count them and read each
		// one's source.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		MainActivity activity = launch();

		// Position 6 is the seventh row, so its tone is ringtone_7.
		row(activity, 6).findViewById(R.id.btn_play1).performClick();

		assertEquals(1, players.size());
		assertEquals(R.raw.ringtone_7, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}
}
