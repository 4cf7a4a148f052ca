/*
 * Points SQLiteOpenHelper at one fixed file under external storage, at version 1; onCreate and
 * onUpgrade are empty, so tables and rows come only from that file.
 */
package com.prirorio.mezheplertarihi;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

/**
 * Opens the database file that Acilis extracts from R.raw.mezhepler.
 */
public class DataHelper extends SQLiteOpenHelper {

	public DataHelper(Context context) {
		super(context, Environment.getExternalStorageDirectory()
				+ "/Android/data/com.prirorio.mezheplertarihi/files/mezhepler.dat", null, 1);
	}

	public boolean databaseFileExists() {
		// Checks the path directly, since getReadableDatabase would create a missing database
		// file.
		return new File(getDatabaseName()).exists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
