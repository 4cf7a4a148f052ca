/*
 * Drives the activities under Robolectric through the intents they exchange, with each launch
 * built up to the resumed state and every started intent taken from the application's record. Data
 * exists only after ilkAcilis has run a first launch, so each test that reads rows calls it first.
 * Small helpers tap rows, long-press for the bookmark dialog, call the options menu and read
 * single values from the database, so each test can check list counts, toasts, extras and stored
 * columns.
 */
package com.prirorio.mezheplertarihi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UygulamaTest {

	/** Runs the main looper until an activity is started, for 5 s at most, and returns its intent. */
	private static Intent baslatilan() throws InterruptedException {
		// Each round first drains the main looper so that posted work runs, then takes the next
		// recorded start; getNextStartedActivity consumes it, so a later call sees only newer
		// starts.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null)
				return intent;
			Thread.sleep(50);
		}
		// A null here means nothing was started within the time limit, which the first test
		// expects when extraction fails.
		return null;
	}

	private static Intent baslatici() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.prirorio.mezheplertarihi");
	}

	/** Starts the app from its launcher intent with no database file, and returns what it starts. */
	private static Intent ilkAcilis() throws InterruptedException {
		ac(Acilis.class, baslatici());
		return baslatilan();
	}

	private static <T extends Activity> T ac(Class<T> sinif, Intent intent) {
		// setup takes the activity through create, start and resume, so lists and adapters are
		// ready before the call returns.
		return Robolectric.buildActivity(sinif, intent).setup().get();
	}

	private static void tikla(ListActivity ekran, int konum) {
		ListView liste = ekran.getListView();
		// Passes the adapter's row id as a real tap would, so Sure turns it into the sure _id.
		liste.performItemClick(null, konum, liste.getItemIdAtPosition(konum));
	}

	/** Opens Ayet as the chapter list does, for the sure at that position. */
	private static Ayet ayet(int konum) throws InterruptedException {
		// Sure starts Ayet itself, and baslatilan picks up that intent, so Ayet receives exactly
		// the extras Sure built.
		tikla(ac(Sure.class, new Intent("com.prirorio.mezheplertarihi.SURE")), konum);
		return ac(Ayet.class, baslatilan());
	}

	/** Long-presses the row and picks "Ayraç ekle" from the context menu. */
	private static void ayrac(Ayet ekran, int konum) {
		ListView liste = ekran.getListView();
		// The listener is called directly, and then item 0 of the newest dialog is chosen; calling
		// this twice on the same row first adds the bookmark and then removes it.
		liste.getOnItemLongClickListener().onItemLongClick(liste, null, konum, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
	}

	private static String deger(String sql) {
		// Opens and closes its own helper and returns the first column of the first row, so the
		// query must return at least one row; count(*) comes back as text, e.g. "3".
		DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		String deger = c.getString(0);
		db.close();
		return deger;
	}

	private static Intent menu(Ayet ekran, int id) {
		// A PopupMenu only supplies an empty Menu for the activity to fill; the return value is
		// the intent the chosen item started, or null if it started none.
		Menu menu = new PopupMenu(ekran, ekran.getListView()).getMenu();
		ekran.onCreateOptionsMenu(menu);
		ekran.onOptionsItemSelected(menu.findItem(id));
		return shadowOf(ekran).getNextStartedActivity();
	}

	@Test
	public void ilkAcilisVeritabaniniCikarirSonrakiAcilisBeklerVeBolumleriAcar() throws Exception {
		assertEquals(Acilis.class.getName(), baslatici().getComponent().getClassName());
		assertFalse(new DataHelper(RuntimeEnvironment.getApplication()).databaseFileExists());
		// A file where the database folder should be makes the extraction fail.
		File engel = new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.prirorio.mezheplertarihi/files");
		engel.getParentFile().mkdirs();
		// A plain file named files stands where the directory must be created.
		assertTrue(engel.createNewFile());
		assertNull(ilkAcilis());
		assertEquals("Veritabanına ulaşılamadı!", ShadowToast.getTextOfLatestToast());
		// Once the blocker is removed, the next launch extracts the file, starts the SURE action
		// and leaves three sure rows.
		assertTrue(engel.delete());
		assertEquals("com.prirorio.mezheplertarihi.SURE", ilkAcilis().getAction());
		assertEquals("3", deger("SELECT count(*) FROM sure"));

		// With the file already present, a launch still starts SURE and finishes itself.
		Acilis ikinci = ac(Acilis.class, baslatici());
		assertEquals("com.prirorio.mezheplertarihi.SURE", baslatilan().getAction());
		assertTrue(ikinci.isFinishing());
	}

	@Test
	public void veritabaniYoksaBolumlerVeAyetlerUyarir() {
		// No ilkAcilis call here, so neither activity finds a database file.
		ac(Sure.class, new Intent());
		assertEquals("Veritabanına ulaşılamadı!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Intent i = new Intent().putExtra("ID_SURE", "1").putExtra("ID_SONYER", "HAYIR");
		ac(Ayet.class, i);
		assertEquals("Veritabanına ulaşılamadı!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sureIntentiBolumleriListelerVeSecileninKonulariniAcar() throws Exception {
		ilkAcilis();
		Intent intent = new Intent("com.prirorio.mezheplertarihi.SURE");
		assertEquals(Sure.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		Sure sure = ac(Sure.class, intent);
		assertEquals(3, sure.getListView().getCount());

		// Position 2 is the third sure; the check reads column 4 of its first row by index.
		tikla(sure, 2);
		Ayet ayet = ac(Ayet.class, baslatilan());
		assertEquals("Fıkhi Mezhepler", ((TextView) ayet.findViewById(R.id.basliktxt)).getText().toString());
		ListView liste = ayet.getListView();
		assertEquals(2, liste.getCount());
		assertEquals("Ortak yönler", ((Cursor) liste.getItemAtPosition(0)).getString(4));
	}

	@Test
	public void bilinmeyenBolumUyariVeripKapanir() throws Exception {
		ilkAcilis();
		// No sure has _id 99, so Ayet toasts and finishes.
		Intent i = new Intent().putExtra("ID_SURE", "99").putExtra("ID_SONYER", "HAYIR");
		assertTrue(ac(Ayet.class, i).isFinishing());
		assertEquals("Kayıt bulunamadı! Lütfen tekrar seçim yapınız. ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uzunBasmaAyraciEklerVeKaldirir() throws Exception {
		ilkAcilis();
		Ayet ekran = ayet(0);
		// Position 1 of the first sure is ayet _id 2, whose bm goes from "0" to "1".
		ayrac(ekran, 1);
		assertEquals("1", deger("SELECT bm FROM ayet WHERE _id = 2"));
		assertEquals("Ayraç Eklendi", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		ListView liste = ekran.getListView();
		// Robolectric does not lay out views by itself, so measuring and laying out the list makes
		// getChildAt return the row views.
		liste.measure(0, 0);
		liste.layout(0, 0, 480, 800);
		ImageView isaretli = liste.getChildAt(1).findViewById(R.id.imgMark);
		ImageView isaretsiz = liste.getChildAt(0).findViewById(R.id.imgMark);
		assertEquals(R.drawable.mark, shadowOf(isaretli.getDrawable()).getCreatedFromResId());
		assertEquals(android.R.color.transparent, shadowOf(isaretsiz.getDrawable()).getCreatedFromResId());

		ayrac(ekran, 1);
		assertEquals("0", deger("SELECT bm FROM ayet WHERE _id = 2"));
		assertEquals("Ayraç Silindi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dokunmaOkumayiSayarVeTefsiriAcar() throws Exception {
		ilkAcilis();
		// Position 1 of the second sure is ayet _id 5; the tap sets ok to 1 and fills son in both
		// ayet and tefsir.
		tikla(ayet(1), 1);
		assertEquals("1", deger("SELECT ok FROM ayet WHERE _id = 5"));
		assertEquals("1", deger("SELECT ok FROM tefsir WHERE _id = 5"));
		assertNotNull(deger("SELECT son FROM ayet WHERE _id = 5"));
		assertNotNull(deger("SELECT son FROM tefsir WHERE _id = 5"));

		Tefsir tefsir = ac(Tefsir.class, baslatilan());
		assertEquals("İtikadi Mezhepler 2", ((TextView) tefsir.findViewById(R.id.basliktxt)).getText().toString());
		TextView metin = tefsir.findViewById(R.id.tefsirtxt);
		assertEquals("Bu konu, ekollerin ortaya çıktığı dönemi anlatır.", metin.getText().toString());
		assertTrue(metin.isTextSelectable());
	}

	@Test
	public void sonYerSonOkunanBolumuAcar() throws Exception {
		ilkAcilis();
		Ayet ekran = ayet(0);
		// Before any row has been read, the last-read item starts nothing and only toasts.
		assertNull(menu(ekran, R.id.sonyer));
		assertEquals("Kayıt yok ", ShadowToast.getTextOfLatestToast());

		tikla(ayet(2), 1);
		// This consumes the Tefsir start, so menu then sees only the intent from the last-read
		// item.
		baslatilan();
		Intent son = menu(ekran, R.id.sonyer);
		assertEquals("3", son.getStringExtra("ID_SURE"));
		assertEquals("2", son.getStringExtra("ID_AYETNO"));
		assertEquals("EVET", son.getStringExtra("ID_SONYER"));
		// The last-read intent for sure 3, ayet 2 opens a list of two rows.
		assertEquals(2, ac(Ayet.class, son).getListView().getCount());
	}

	@Test
	public void ayraclarListelenirVeTefsireAcilir() throws Exception {
		ilkAcilis();
		Ayet ekran = ayet(0);
		Intent intent = menu(ekran, R.id.ayraclar);
		assertEquals(Ayrac.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		// With nothing bookmarked yet, Ayrac finishes straight away.
		assertTrue(ac(Ayrac.class, intent).isFinishing());
		assertEquals("Kayıt yok ", ShadowToast.getTextOfLatestToast());

		ayrac(ekran, 0);
		// Bookmarks ayet _id 1 and ayet _id 5; position 1 in Ayrac then passes tefsir "5", the
		// second sure's name and ayet "2".
		ayrac(ayet(1), 1);
		Ayrac ayrac = ac(Ayrac.class, intent);
		assertEquals(2, ayrac.getListView().getCount());
		tikla(ayrac, 1);
		Intent tefsir = baslatilan();
		assertEquals(Tefsir.class.getName(), tefsir.getComponent().getClassName());
		assertEquals("5", tefsir.getStringExtra("ID_TEFSIR"));
		assertEquals("İtikadi Mezhepler", tefsir.getStringExtra("ID_SUREADI"));
		assertEquals("2", tefsir.getStringExtra("ID_AYET"));
	}
}
