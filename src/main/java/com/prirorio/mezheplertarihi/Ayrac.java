/*
 * Runs one join query at creation, binds its metin and adi columns to two-line rows, and keeps the
 * cursor in a field so a tap can read the touched row's other columns and pass them to Tefsir.
 * When no row matches, a short toast is shown and the activity finishes instead of showing an
 * empty list.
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
 * Lists the bookmarked ayet rows with their sure's adi. A tap opens Tefsir.
 */
public class Ayrac extends ListActivity {
	private DataHelper myDbHelper = null;
	private Cursor ourCursor = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myDbHelper = new DataHelper(this);
		// The _id alias is the column SimpleCursorAdapter needs; a row is listed only if its bm
		// equals "1" and its sure value matches a sure._id.
		ourCursor = myDbHelper.getReadableDatabase().rawQuery(
				"SELECT ayet._id as _id, ayet.ayet, ayet.tefsir, ayet.metin, sure.adi FROM ayet JOIN sure ON (ayet.sure = sure._id) WHERE ayet.bm = ?",
				new String[] { "1" });
		startManagingCursor(ourCursor);

		if (ourCursor.getCount() > 0) {
			setListAdapter(new SimpleCursorAdapter(this,
					android.R.layout.simple_list_item_2, ourCursor,
					new String[] { "metin", "adi" }, new int[] {
							android.R.id.text1, android.R.id.text2 }));
		} else {
			Toast.makeText(this, "Kayıt yok ", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter shares this cursor, so moving it to the tapped position makes the reads
		// below return that row's tefsir, adi and ayet.
		ourCursor.moveToPosition(position);

		Intent i = new Intent(this, Tefsir.class);
		Bundle bundle = new Bundle();
		bundle.putString("ID_TEFSIR", ourCursor.getString(ourCursor.getColumnIndex("tefsir")));
		bundle.putString("ID_SUREADI", ourCursor.getString(ourCursor.getColumnIndex("adi")));
		bundle.putString("ID_AYET", ourCursor.getString(ourCursor.getColumnIndex("ayet")));
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myDbHelper.close();
	}
}
