/*
 * Shows a splash screen and makes sure the app's database file exists before moving on to the
 * screen registered for the "com.prirorio.mezheplertarihi.SURE" action. If DataHelper reports the
 * file present, a plain thread waits briefly, starts that screen and finishes. Otherwise an
 * UnzipFileAsync task shows a spinner, copies the bundled zip resource into DB_NAME under DB_PATH
 * on a worker thread, and then opens the same screen. If the copy fails, it removes the partial
 * file, shows a toast and closes the activity instead.
 */
package com.prirorio.mezheplertarihi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Acilis extends Activity {

	private DataHelper myDbHelper = null;
	private String DB_NAME = "mezhepler.dat";
	/**
	 * Built once when the activity object is created, from the external storage root. The
	 * extracted file is written into this folder under DB_NAME.
	 */
	private String DB_PATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.prirorio.mezheplertarihi/files/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acilis);

		myDbHelper = new DataHelper(this);

		// When the file is present, extraction is skipped entirely and only the delayed hand-off
		// runs.
		if (myDbHelper.databaseFileExists()) {
			Thread acilisekrani = new Thread() {
				@Override
				public void run() {
					try {
						// Holds the splash on screen for 1250 ms before the next screen is
						// started.
						sleep(1250);
						startActivity(new Intent(
								"com.prirorio.mezheplertarihi.SURE"));
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						// Runs in finally so the splash always closes. If the sleep is
						// interrupted, startActivity is skipped and the app just leaves this
						// screen.
						finish();
					}
				}
			};
			acilisekrani.start();
		} else {
			// Runs with no arguments; doInBackground ignores its aurl parameter.
			new UnzipFileAsync().execute();
		}

	}

	private void copyFromZipFile() throws IOException {
		InputStream is = this.getResources().openRawResource(R.raw.mezhepler);
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		ZipEntry ze;

		byte[] buffer = new byte[1024];
		int count;

		while ((ze = zis.getNextEntry()) != null) {

			String filename = ze.getName();

			FileOutputStream fout = new FileOutputStream(DB_PATH
					+ File.separator + filename);

			while ((count = zis.read(buffer)) != -1) {
				fout.write(buffer, 0, count);
			}

			fout.close();
			zis.closeEntry();
		}

		zis.close();
		Log.d("", "unzip bitti");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class UnzipFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Created with the task object, which onCreate builds on the UI thread. onPostExecute and
		 * onCancelled both dismiss it.
		 */
		ProgressDialog mProgressDialog = new ProgressDialog(Acilis.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog.setMessage("Veritabanı Taşınıyor..");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			// Not cancellable, so the user cannot close the dialog while the file is still being
			// written.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.show();

		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				InputStream is = Acilis.this.getResources().openRawResource(
						R.raw.mezhepler);
				ZipInputStream zis = new ZipInputStream(
						new BufferedInputStream(is));
				// Copies in 4 KB chunks and logs the size of every chunk read.
				byte[] buffer = new byte[4096];
				int count;

				File MYDB_PATH = new File(DB_PATH);
				// The mkdirs result is not checked. If the folder cannot be made, FileOutputStream
				// throws and the catch below cancels the task.
				MYDB_PATH.mkdirs();
				// Opened once, before the loop, so every zip entry is written into the same
				// DB_NAME file.
				FileOutputStream fout = new FileOutputStream(DB_PATH
						+ File.separator + DB_NAME);
				while (zis.getNextEntry() != null) {
					BufferedOutputStream br = new BufferedOutputStream(fout);
					while ((count = zis.read(buffer)) != -1) {
						br.write(buffer, 0, count);
						Log.i("kopyalama", Integer.toString(count));
					}
					br.flush();
					br.close();
					fout.close();
					zis.closeEntry();
				}
				zis.close();
				Log.d("", "unzip bitti");
			} catch (Exception e) {
				// A partial file is removed so that the next start extracts again. Cancelling runs
				// onCancelled instead of onPostExecute, so the SURE screen is not opened.
				Log.d("unziphata", e.getMessage());
				new File(DB_PATH + File.separator + DB_NAME).delete();
				cancel(false);
			}
			// The result is null on both paths, and onPostExecute does not read it.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			mProgressDialog.dismiss();
			// Reached only when doInBackground did not cancel. It opens the same screen the splash
			// thread opens.
			startActivity(new Intent("com.prirorio.mezheplertarihi.SURE"));
			Acilis.this.finish();
		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismiss();
			Toast.makeText(Acilis.this, "Veritabanına ulaşılamadı!", Toast.LENGTH_LONG).show();
			Acilis.this.finish();
			super.onCancelled();
		}
	}
}
