/*
 * Lists the rows of the ayet table whose sure column matches the ID_SURE extra, showing each row's
 * metin text and a mark image when its bm column is 1. A long press stores the row position in pos
 * and opens a one-item context menu, which flips that row's bm between 0 and 1 and requeries the
 * list. A tap stamps son with the local time and increments ok for both the ayet row and its
 * linked tefsir row in one transaction, then opens Tefsir with the row's ids. The options menu can
 * reopen this screen at the most recently opened row, open the bookmark screen, show dialogs, or
 * send and share intents.
 */
package com.prirorio.mezheplertarihi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Ayet extends ListActivity {
	private AdView adView;
	/*
	 * Define the Database Object
	 */
	private DataHelper myDbHelper = null;
	private Cursor ourCursor = null;

	/*
	 * "TextView" Component
	 */
	private static TextView basliktxt = null;

	/*
	 * Globally used "SimpleCursorAdapter" object
	 */
	SimpleCursorAdapter adapter = null;
	
	/*
	 * Global Variables
	 */
	String SURE_ID;
	String SUREADI_ID;
	/**
	 * The value "EVET" tells onCreate to scroll the list to the position given by AYETNO_ID.
	 */
	String SONYER_ID;
	String AYETNO_ID;
	static String ID_TEFSIR;
	String ayetBM;
	Float sayi;
	/**
	 * Set by the long-click listener and read by ayracDegistir. It holds the adapter position of
	 * the row whose menu was opened.
	 */
	private Integer pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayet);

		/*
		 * Component mapping
		 */
		basliktxt = findViewById(R.id.basliktxt);

		/*
		 * Global değişkenler
		 */
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, and ID_SONYER must be non-null, because it is compared
		// with equals further down.
		SURE_ID = extras.getString("ID_SURE");
		SUREADI_ID = extras.getString("ID_SUREADI");
		SONYER_ID = extras.getString("ID_SONYER");
		AYETNO_ID = extras.getString("ID_AYETNO");

		/*
		 * Variable interactions
		 */
		basliktxt.setText(SUREADI_ID);

		myDbHelper = new DataHelper(this);

		// If the file is missing, only a toast is shown. The activity stays open with an empty
		// list, and adView stays null.
		if (myDbHelper.databaseFileExists()) {
			ourCursor = KayitGetir();

			// When no row matches the sure id, the screen closes right away after the toast.
			if (ourCursor != null && ourCursor.getCount() > 0) {
				ourCursor.moveToFirst();

				// Columns pair with the view ids by index: metin fills R.id.ayet and ayet fills
				// imgMark. The binder below replaces the imgMark binding with one driven by bm.
				String[] columns = new String[] { "metin", "ayet" }; // array of
																		// column
																		// names
																		// for
																		// your
																		// database
																		// to
																		// read
																		// data
																		// from
				int[] to = new int[] { R.id.ayet, R.id.imgMark }; // an array of
																	// ID's of
																	// your UI
																	// components
																	// to show
																	// the data
																	// from
																	// column
																	// names
				adapter = new SimpleCursorAdapter(this, R.layout.ayetlayout,
						ourCursor, columns, to);
				// Specify an optional ViewBinder here and that's it
				adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
					public boolean setViewValue(View view, Cursor cursor,
							int columnIndex) {
						// Returning false for every other view lets SimpleCursorAdapter bind the
						// text column itself.
						switch (view.getId()) {
						case R.id.imgMark: // <ImageView> id
							int sayi = cursor.getInt(cursor
									.getColumnIndex("bm"));
							// Only a bm value of 1 shows the mark drawable. Any other value, such
							// as 0, shows a transparent image, which also clears marks left on
							// recycled rows.
							if (String.valueOf(sayi).equals("1"))
								((ImageView) view)
										.setImageResource(R.drawable.mark);
							else
								((ImageView) view)
										.setImageResource(android.R.color.transparent);
							break;
						default:
							return false;
						}
						return true;
					}
				});
				setListAdapter(adapter);

				// Displaying the AdView
				adView = new AdView(this, AdSize.BANNER,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				RelativeLayout layout = findViewById(R.id.reklam);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layout.addView(adView, params);
				AdRequest request = new AdRequest();
				// Live ads, not test ones.
				request.setTesting(false);
				adView.loadAd(request);
				
				// AYETNO_ID is used directly as a list position. For example, ayet number 5
				// selects index 5, the sixth row. A non-numeric value would make Integer.valueOf
				// throw.
				if(SONYER_ID.equals("EVET"))
					getListView().setSelection(Integer.valueOf(AYETNO_ID));
				
				getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id){
				        // The context menu is opened on the whole list and carries no row. The row
				        // index is kept in pos so that ayracDegistir can find it.
				        pos = position;
				        openContextMenu(getListView());
				        return true;
				    }
				});
			} else {
				Toast.makeText(this, "Kayıt bulunamadı! Lütfen tekrar seçim yapınız. ",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			Toast.makeText(this, "Veritabanına ulaşılamadı!", Toast.LENGTH_LONG)
					.show();
		}

		// Runs on both database branches, so the list always has a context menu attached.
		registerForContextMenu(getListView());
		
	}

	/***********************
	 * Context Menu
	 *************************************************/
	public boolean onContextItemSelected(MenuItem item) 
	{  
		boolean result = true;
		    // The title is compared by reference with the same literal that onCreateContextMenu
		    // adds. Any other item returns false.
		    if (item.getTitle() == "Ayraç ekle") {  
		        // The item id is the list view's id. ayracDegistir finds the row through pos
		        // instead of this argument.
		        ayracDegistir(item.getItemId());  
		    }  
		    else {  
		        result = false;  
		    }  
		    return result;  
		} 
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			    // Adds the menu's only item, using the view's id (the list view here) as the item
			    // id.
			    menu.add(0, v.getId(), 0, "Ayraç ekle").setIcon(R.drawable.mark);
	}  
	
	/**
	 * Toggles the bookmark of the row at pos. KayitKontrol returns true only when bm is 0, so a
	 * row with bm 0 is set to 1 ("Ayraç Eklendi"). A second toggle on the same row sets it back to
	 * 0. If the row is not found, the else branch writes 0.
	 */
	public void ayracDegistir(int id) {
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(pos);
		Integer id1 = cursor.getInt(cursor.getColumnIndex("_id"));
		SQLiteDatabase db1 = myDbHelper.getReadableDatabase();
		if(KayitKontrol("bm", id1)){
		    SQLiteStatement stmt3 =
		      db1.compileStatement("UPDATE ayet SET bm = 1 WHERE _id = " + id1);
		    stmt3.execute();
		    Toast.makeText(this, "Ayraç Eklendi", Toast.LENGTH_SHORT).show();
		}else{
			SQLiteStatement stmt3 =
				      db1.compileStatement("UPDATE ayet SET bm = 0 WHERE _id = " + id1);
				    stmt3.execute();
				    Toast.makeText(this, "Ayraç Silindi", Toast.LENGTH_SHORT).show();
		}
		  // Re-runs the adapter's query so that the view binder redraws the mark for the changed
		  // row.
		  cursor.requery();
	}

	/**
	 * Returns every row of ayet whose sure column equals SURE_ID, with SURE_ID placed directly
	 * into the SQL text. No ORDER BY is given, so the list shows rows in whatever order SQLite
	 * returns them. startManagingCursor ties the cursor to the activity's lifecycle.
	 */
	private Cursor KayitGetir() {
		String[] strKolonlar = { "_id", "sure", "ayet", "tefsir", "metin",
				"bm", "ok", "notu", "son" };
		String strSelect = "sure == " + SURE_ID;
		String[] strSelectArg = null;
		String strGrup = null;
		String strHaving = null;
		String strOrder = null;

		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = db.query("ayet", strKolonlar, strSelect, strSelectArg,
				strGrup, strHaving, strOrder);
		startManagingCursor(cursor);
		return cursor;
	}
	
	/**
	 * Reports whether the given column is 0 for the row with this _id. It returns false when no
	 * row is found.
	 */
	private boolean KayitKontrol(String alan, Integer ayetid) {
		boolean sonuc = false;
		String[] strKolonlar = { "_id", alan};
		String strSelect = "_id == " + ayetid;
		String[] strSelectArg = null;
		String strGrup = null;
		String strHaving = null;
		String strOrder = null;
		Integer sel;

		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = db.query("ayet", strKolonlar, strSelect, strSelectArg,
				strGrup, strHaving, strOrder);
		startManagingCursor(cursor);
		cursor.moveToFirst();
		
		if (cursor != null && cursor.getCount() > 0) {
			sel = cursor.getInt(cursor.getColumnIndex(alan));
			cursor.close();
			sonuc =  sel.equals(0);
		}
		return sonuc;
	}
	/**
	 * Records the visit and opens the commentary. The tefsir column of the tapped row is used as
	 * the _id in the tefsir table.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(position);

		/*
		 * Get values
		 */
		Integer idsayi = cursor.getInt(cursor.getColumnIndex("_id"));
		Integer ayetsayi = cursor.getInt(cursor.getColumnIndex("ayet"));
		Integer tefsirsayi = cursor.getInt(cursor.getColumnIndex("tefsir"));

		SQLiteDatabase db1 = myDbHelper.getReadableDatabase();
		// The four updates run in one transaction: either all of them apply, or, if a statement
		// throws, none is committed.
		db1.beginTransaction();
		try {
			SQLiteStatement stmt1 = db1
					.compileStatement("UPDATE ayet SET son =  (DATETIME('now', 'localtime')) WHERE _id = "
							+ idsayi);
			stmt1.execute();
			SQLiteStatement stmt3 = db1
					.compileStatement("UPDATE ayet SET ok = ok + 1 WHERE _id = "
							+ idsayi);
			stmt3.execute();
			SQLiteStatement stmt5 = db1
					.compileStatement("UPDATE tefsir SET son =  (DATETIME('now', 'localtime')) WHERE _id = "
							+ tefsirsayi);
			stmt5.execute();
			SQLiteStatement stmt6 = db1
					.compileStatement("UPDATE tefsir SET ok = ok + 1 WHERE _id = "
							+ tefsirsayi);
			stmt6.execute();
			db1.setTransactionSuccessful();
		} finally {
			db1.endTransaction();
		}

		// Tefsir receives the tefsir id, the sure name and the ayet number, all as strings.
		Intent i = new Intent(this, Tefsir.class);
		Bundle bundle = new Bundle();
		bundle.putString("ID_TEFSIR", String.valueOf(tefsirsayi));
		bundle.putString("ID_SUREADI", SUREADI_ID);
		bundle.putString("ID_AYET", String.valueOf(ayetsayi));
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adView is non-null only when rows were found, hence the check.
		myDbHelper.close();
		if (adView != null)
			adView.destroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_ayet, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.sonyer:
			// Only rows opened at least once (ok > 0) qualify. They are sorted newest son first,
			// so the first row is the last one opened, joined to its sure for the id and name.
			Cursor c = myDbHelper
					.getReadableDatabase()
					.rawQuery(
							"SELECT ayet._id as ayetid, ayet.ayet as ayetno ,ayet.son as tarih, sure._id as sureid, sure.adi as sureadi FROM ayet JOIN sure ON (ayet.sure = sure._id) WHERE ayet.ok > 0 ORDER BY  ayet.son DESC",
							null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				Integer sureid = c.getInt(c.getColumnIndex("sureid"));
				String sureadi = c.getString(c.getColumnIndex("sureadi"));
				Integer ayetno = c.getInt(c.getColumnIndex("ayetno"));

				// Starts a new Ayet on top of this one. ID_SONYER "EVET" makes it scroll to the
				// row whose ayet number is given in ID_AYETNO.
				Intent i = new Intent(this, Ayet.class);
				Bundle bundle = new Bundle();
				bundle.putString("ID_SURE", String.valueOf(sureid));
				bundle.putString("ID_SUREADI", sureadi);
				bundle.putString("ID_AYETNO", String.valueOf(ayetno));
				bundle.putString("ID_SONYER", "EVET");
				i.putExtras(bundle);
				startActivity(i);
			} else {
				Toast.makeText(this, "Kayıt yok ", Toast.LENGTH_SHORT).show();
			}
			// Closed on both branches, after the values have been read.
			c.close();

			break;
		case R.id.ayraclar:
			// Opens the activity registered for this action string.
			startActivity(new Intent("com.prirorio.mezheplertarihi.AYRAC"));
			break;
		case R.id.bilgi:
			AlertDialog.Builder bilgi = new AlertDialog.Builder(this);
			bilgi.setTitle("Bilgi");
			bilgi.setMessage("Ayraç eklemek için Alt menüdeki konu başlıklarının üzerine uzun basmanız gerekmektedir. Daha sonra Ayraçlar Kısmından eklemiş olduğunuz konulara buradan kısaca ulaşabilirsiniz. Kopyalama yapmak istiyorsanız, metin üzerinde parmağınızı  basılı tutarak seçim yapabilirsiniz.");
			bilgi.setNegativeButton("KAPAT",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			bilgi.show();
			break;
		case R.id.hakkinda:
			AlertDialog.Builder hakkinda = new AlertDialog.Builder(this);
			hakkinda.setTitle("Mezhepler Tarihi");
			hakkinda.setMessage(" Program içerisinde Mezhepler Tarihi alanında Mütehassıs Muhammed Ebû Zehra'nın Fıkhi ve İtikadi Mezhepler Kitabından bilgiler bulunmaktadır. Program içerisindeki yazım yanlışlarını inşaAllah güncellemelerle düzelteceğiz. Bu konuda sabırlı olmanızı rica ediyoruz. Program içerisinde çıkan reklamlardan ilginizi çekenlere tıklayarak bize destek olabilirsiniz. Hayır dualarınızı esirgemeyin...");
			hakkinda.setNegativeButton("KAPAT",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							return;
						}
					});
			hakkinda.show();
			break;
		case R.id.email:
			// Lets the user pick an app to send a message with a preset recipient and subject and
			// an empty body.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "destek@posta.example" });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Mezhepler Tarihi Programı Hakkında");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(intent, ""));
			break;
		case R.id.yorum:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.prirorio.mezheplertarihi")));
			break;
		case R.id.uygulamalar:
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/developer?id=ORNEKGELISTIRICI")));
			break;
		case R.id.arkadas:
			// Shares the app's store link as plain text through a chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					"Mezhepler Tarihi Kitabı");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"https://play.google.com/store/apps/details?id=com.prirorio.mezheplertarihi");
			startActivity(Intent.createChooser(sharingIntent, "Programı Öner"));
			break;
		}
		// Returns true for every item, including ids no case matches.
		return true;
	}

}
