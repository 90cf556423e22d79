/*
 * Drives RingtoneActivity under Robolectric against two audio rows inserted into the fake media
 * store. Each test opens the picker with a TONE_FOR extra and drains the main looper. It then taps
 * list rows, dialog buttons, the search field or the default-tone checkbox. Finally it checks what
 * was stored, which dialog and toast appeared and whether the activity is finishing. Stored values
 * are read back through a new DAO, so the assertions see what the activity wrote to the database.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.raj.bocw.R;

import constants.Constants;
import constants.EVariable;

import db.DAO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6: picking the battery-full and battery-low alarm tone from the media store.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneActivityTest {
	private Application app;
	private RingtoneActivity activity;
	private ListView list;
	private String rockPath;
	private String jazzPath;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Any AsyncTask the activity starts runs inline on the calling thread, so open() needs
		// only one idle of the main looper before the list is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		rockPath = addAudio("Rock Song");
		// The apostrophe is deliberate: the low-tone test checks that a path containing a quote is
		// still stored whole.
		jazzPath = addAudio("It's Jazz");
	}

	/**
	 * The media store names the file itself, so its path is read back.
	 */
	private String addAudio(String title) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
		row.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor cursor = app.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	private void open(String toneFor) {
		Intent intent = new Intent(app, RingtoneActivity.class).putExtra(Constants.TONE_FOR, toneFor);
		// setup() runs create, start, resume and visible, so the activity has built its views
		// before the list is looked up.
		activity = Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
		idle();
		list = activity.findViewById(R.id.searchList);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> shownTitles() {
		// A ListView has no child rows until it is laid out, so populateItems forces a layout pass
		// before rows are read by index.
		shadowOf(list).populateItems();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	private AlertDialog tap(String title) {
		shadowOf(list).populateItems();
		// Clicks the first row whose text contains the title, so the duplicate row shown from the
		// second volume is never the one tapped.
		shadowOf(list).clickFirstItemContainingText(title);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private String stored(EVariable variable) {
		return new DAO(app).getVariableValue(variable);
	}

	@Test
	public void pickedLowBatteryToneIsStoredWhole() {
		open(Constants.SET_BATTERY_LOW_ALARM);
		// Both media volumes are read, and the fake store answers both with the same rows.
		assertEquals(Arrays.asList("Rock Song.mp3", "It's Jazz.mp3", "Rock Song.mp3", "It's Jazz.mp3"),
				shownTitles());

		AlertDialog dialog = tap("It's Jazz");
		assertEquals("Set alarm Tone", shadowOf(dialog).getTitle());
		assertEquals("It's Jazz.mp3", shadowOf(dialog).getMessage());
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		assertTrue(jazzPath.contains("'"));
		assertEquals(jazzPath, stored(EVariable.BATTERY_LOW_ALARM_TONE));
		// The other tone key stays null, showing that one pick writes one row only.
		assertNull(stored(EVariable.VARIABLE4));
		assertEquals("Alarm tone Set Succesfully", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void toneForAnyOtherCaseIsStoredUnderVariable4() {
		open(Constants.SET_BATTERY_FULL_ALARM);
		press(tap("Rock Song"), AlertDialog.BUTTON_POSITIVE);
		// With SET_BATTERY_FULL_ALARM the picked path lands under VARIABLE4 and
		// BATTERY_LOW_ALARM_TONE is left untouched.
		assertEquals(rockPath, stored(EVariable.VARIABLE4));
		assertNull(stored(EVariable.BATTERY_LOW_ALARM_TONE));
	}

	@Test
	public void searchFiltersTheEntriesAndBlankSearchLeavesTheList() {
		open(Constants.SET_BATTERY_FULL_ALARM);
		((TextView) activity.findViewById(R.id.etSearchRingTone)).setText("JAZZ");
		activity.findViewById(R.id.btSearch).performClick();
		// The search ignores letter case: "JAZZ" keeps both "It's Jazz.mp3" rows and drops both
		// "Rock Song.mp3" rows.
		assertEquals(Arrays.asList("It's Jazz.mp3", "It's Jazz.mp3"), shownTitles());

		((TextView) activity.findViewById(R.id.etSearchRingTone)).setText("  ");
		activity.findViewById(R.id.btSearch).performClick();
		// A blank search leaves the last filtered list in place instead of restoring all four
		// entries.
		assertEquals(Arrays.asList("It's Jazz.mp3", "It's Jazz.mp3"), shownTitles());
	}

	@Test
	public void playOpensTheFileAsAudio() {
		open(Constants.SET_BATTERY_FULL_ALARM);
		press(tap("Rock Song"), AlertDialog.BUTTON_NEGATIVE);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file://" + rockPath), view.getData());
		assertEquals("audio/*", view.getType());
		assertNull(stored(EVariable.VARIABLE4));
	}

	@Test
	public void defaultToneCheckboxStoresDefaultToneForTheToneBeingSet() {
		open(Constants.SET_BATTERY_LOW_ALARM);
		// The checkbox needs no dialog: one click stores DEFAULT_TONE under the key of the tone
		// being set and finishes the activity.
		activity.findViewById(R.id.cbSetDefaultTone).performClick();
		assertEquals(Constants.DEFAULT_TONE, stored(EVariable.BATTERY_LOW_ALARM_TONE));
		assertNull(stored(EVariable.VARIABLE4));
		assertTrue(activity.isFinishing());
	}
}
