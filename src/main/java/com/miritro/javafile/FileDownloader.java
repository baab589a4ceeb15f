/*
 * Copies a raw audio resource into a new .mp3 file in external storage, with a progress dialog
 * tracking the copy. startDownload builds the dialog on the calling thread through showProgress,
 * then runs downloadFile on a new thread. That worker posts every view change back through
 * runOnUiThread, so pb, cur_val and dialog must be set before it starts. The worker writes
 * downloadedSize and totalSize, and the posted runnables read them. On success the dialog closes
 * and a SettingDialog opens on the new file; on any exception showError closes it and shows a
 * toast.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarex.canary_sounds.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloader {

	/**
	 * Running count of bytes written; it is never reset, so one instance covers a single copy.
	 */
	int downloadedSize = 0;
	int totalSize = 0;
	TextView cur_val;
	Dialog dialog;
	String downloadedFileName;
	String localStoreFilePath;
	ProgressBar pb;

	Activity activity;
	int dwnload_file_id;

	public FileDownloader(Activity context, int file_id) {
		this.activity = context;
		dwnload_file_id = file_id;
	}

	/**
	 * Shows the progress dialog and copies the raw resource on a background thread
	 */
	public void startDownload() {
		// This comes before the thread starts because the worker's posted runnables dereference
		// pb, cur_val and dialog.
		showProgress(dwnload_file_id);

		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

	/**
	 * This method is used for just downloading file to sd card with progressbar
	 */
	void downloadFile() {
		try {

			File SDCardRoot = Environment.getExternalStorageDirectory();

			// elapsedRealtime in milliseconds makes each name differ, e.g. tone123456.mp3.
			downloadedFileName = "tone" + SystemClock.elapsedRealtime() + ".mp3";

			File file = new File(SDCardRoot, downloadedFileName);

			localStoreFilePath = file.getAbsolutePath();

			FileOutputStream fileOutput = new FileOutputStream(file);

			InputStream inputStream = this.activity.getResources().openRawResource(dwnload_file_id);

			AssetFileDescriptor sampleFD = activity.getResources().openRawResourceFd(dwnload_file_id);

			// The descriptor is opened only to learn the resource length for the progress maximum,
			// and is closed straight away.
			totalSize = (int) sampleFD.getLength();
			sampleFD.close();

			this.activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pb.setMax(totalSize);
				}
			});

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// read returns -1 at end of stream, and the > 0 test also stops on a zero-byte read.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer, 0, bufferLength);
				downloadedSize += bufferLength;

				// update the progressbar //
				this.activity.runOnUiThread(new Runnable() {
					public void run() {
						pb.setProgress(downloadedSize);
						// Float division avoids integer truncation: 512000 of 1024000 bytes gives
						// 50.0, shown as "Downloaded 500KB / 1000KB (50%)".
						float per = ((float) downloadedSize / totalSize) * 100;
						cur_val.setText("Downloaded " + downloadedSize / 1024 + "KB / " + totalSize / 1024 + "KB ("
								+ (int) per + "%)");
					}
				});
			}
			// close the output stream when complete //
			fileOutput.close();
			inputStream.close();
			// Both streams are closed before this handoff, so SettingDialog gets the finished
			// file.
			this.activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
					new SettingDialog(activity, localStoreFilePath).showDialog();

				}
			});

		} catch (final Exception e) {
			// Any failure, including a missing resource or unwritable storage, lands here; the
			// dialog is not cancelable, so showError closes it.
			showError("Error : Please check your internet connection " + e);
		}
	}

	void showError(final String err) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Must run on the UI thread. Because the dialog is not cancelable, it closes only on the
	 * success path or in showError.
	 */
	void showProgress(int file_id) {
		dialog = new Dialog(activity);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");
		dialog.setCancelable(false);
		TextView text = dialog.findViewById(R.id.tv1);
		text.setText("Downloading... ");
		cur_val = dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Starting download...");
		dialog.show();

		pb = dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
		pb.setProgressDrawable(activity.getResources().getDrawable(
				R.drawable.green_progress));
	}

}
