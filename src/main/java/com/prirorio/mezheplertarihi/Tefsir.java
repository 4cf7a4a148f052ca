/*
 * Takes its title straight from the extras and reads one tefsir row by id through DataHelper; with
 * no such row, the text view keeps what the layout set. The query cursor is closed at once, and
 * the helper is closed in onDestroy.
 */
package com.prirorio.mezheplertarihi;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the sure name, the ayet number and the metin of the tefsir row given by ID_TEFSIR.
 */
public class Tefsir extends Activity {
	private DataHelper myDbHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tefsir);

		// The intent must carry extras, because getExtras returns null when it has none.
		Bundle extras = getIntent().getExtras();
		TextView basliktxt = findViewById(R.id.basliktxt);
		// Joins the two extras with a space; for example, "İtikadi Mezhepler" and "2" give
		// "İtikadi Mezhepler 2".
		basliktxt.setText(extras.getString("ID_SUREADI") + " " + extras.getString("ID_AYET"));

		myDbHelper = new DataHelper(this);
		Cursor cursor = myDbHelper.getReadableDatabase().rawQuery(
				"SELECT metin FROM tefsir WHERE _id = ?",
				new String[] { extras.getString("ID_TEFSIR") });
		if (cursor.moveToFirst())
			((TextView) findViewById(R.id.tefsirtxt)).setText(cursor.getString(0));
		cursor.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close();
	}
}
