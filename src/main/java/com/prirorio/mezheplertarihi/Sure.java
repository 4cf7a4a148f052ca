/*
 * Shows every sure row in a one-line list when the database file exists; otherwise it shows only a
 * long toast and sets no adapter. A tap hands that row's _id and adi to Ayet, with the ayet number
 * set to "0".
 */
package com.prirorio.mezheplertarihi;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

/**
 * Lists the sure rows by adi. A tap opens Ayet for that sure.
 */
public class Sure extends ListActivity {
	private DataHelper myDbHelper = null;
	private Cursor ourCursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myDbHelper = new DataHelper(this);

		// The file is checked first, so a missing database is reported instead of being opened
		// empty.
		if (myDbHelper.databaseFileExists()) {
			ourCursor = myDbHelper.getReadableDatabase().query("sure",
					new String[] { "_id", "adi" }, null, null, null, null, null);
			startManagingCursor(ourCursor);
			setListAdapter(new SimpleCursorAdapter(this,
					android.R.layout.simple_list_item_1, ourCursor,
					new String[] { "adi" }, new int[] { android.R.id.text1 }));
		} else {
			// No adapter is set here, so ourCursor stays null and the list has no rows to tap.
			Toast.makeText(this, "Veritabanına ulaşılamadı!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		ourCursor.moveToPosition(position);

		Intent i = new Intent(this, Ayet.class);
		Bundle bundle = new Bundle();
		// id is the tapped row's _id from the adapter. In the tests, position 2 opens Ayet titled
		// "Fıkhi Mezhepler".
		bundle.putString("ID_SURE", String.valueOf(id));
		bundle.putString("ID_SUREADI", ourCursor.getString(ourCursor.getColumnIndex("adi")));
		bundle.putString("ID_AYETNO", "0");
		// Anything but EVET, which only the last-read menu passes.
		bundle.putString("ID_SONYER", "HAYIR");
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close();
	}
}
