/*
 * Lets the user pick an audio file as the alarm tone for the battery-low alarm or for the other
 * alarm, or fall back to a default tone. onCreate reads which alarm is being edited from the
 * intent and starts loading songs. The load's callback fills audioList and the list view, and
 * onCreate wires the search button, the checkbox and list clicks. A list click stores the row's
 * path in the path field and opens a dialog whose SET button writes that path into the
 * VARIABLE_DATA table and whose PLAY button hands it to another app. Each handler catches its own
 * errors.
 */
package activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raj.bocw.R;

import constants.Constants;
import constants.EVariable;

import db.DAO;

import java.util.ArrayList;
import java.util.List;

import utility.AppUtil;
import utility.ReportAdapter;
import utility.SongAsyncManager;

public class RingtoneActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView etSearchRingTone = null;
	private Button btSearch = null;
	private ListView searchList = null;
	private CheckBox cbSetDefaultRTone = null;

	/**
	 * Full loaded song list; a search always filters this list, never the one currently shown, so
	 * a later search can widen the results again.
	 */
	private ArrayList<String> audioList = new ArrayList<String>();
	/**
	 * Replaced in onCreate by the intent extra; only a case-insensitive match with
	 * SET_BATTERY_LOW_ALARM picks the low-battery setting, and any other value, null included,
	 * picks VARIABLE4.
	 */
	private String toneFor = Constants.SET_BATTERY_FULL_ALARM;

	/**
	 * A null or empty result leaves both audioList and the shown list untouched; the callback uses
	 * searchList, which onCreate assigns after starting the load.
	 */
	SongAsyncManager.OnTaskCompleted listener = new SongAsyncManager.OnTaskCompleted() {
		@Override
		public void onTaskCompleted(ArrayList<String> songs) {

			Log.d("LISTENER", "Called onTaskCompleted()");
			try {
				if (songs != null) {
					if (songs.size() > 0) {
						// Keep the loaded songs so the search can filter them
						audioList.clear();
						audioList.addAll(songs);

						String[] songsArray = songs
								.toArray(new String[songs.size()]);
						ReportAdapter adapter = new ReportAdapter(
								getApplicationContext(), songsArray);
						searchList.setAdapter(adapter);
					}
				}
			} catch (Throwable th) {
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.search);
			setTitle(AppUtil.getAppTitle());
			try {
				ActionBar actionBar = getActionBar();
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#2E3638")));
				actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">"
						+ AppUtil.getAppTitle() + "</font>"));
			} catch (Exception e) {
			}
			Intent intent = getIntent();
			// Reset the string for Tone
			toneFor = intent.getStringExtra(Constants.TONE_FOR);
			new SongAsyncManager(RingtoneActivity.this, listener).execute("Test");
			searchList = findViewById(R.id.searchList);
			etSearchRingTone = findViewById(R.id.etSearchRingTone);
			btSearch = findViewById(R.id.btSearch);
			cbSetDefaultRTone = findViewById(R.id.cbSetDefaultTone);
			cbSetDefaultRTone.setOnClickListener(this);
			// The soft keyboard stays hidden when the screen opens.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			btSearch.setOnClickListener(this);
			searchList.setOnItemClickListener(this);
		} catch (Throwable th) {

		}
	}

	/**
	 * message is only the dialog text; the tone that SET writes or PLAY opens comes from the path
	 * field, which onItemClick sets before calling this.
	 */
	private void setOrPlayRingtone(String message) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Set alarm Tone");
		alertDialog.setMessage(message);

		// On pressing SET button
		alertDialog.setPositiveButton("SET",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							DAO dao = new DAO(getApplicationContext());
							// Escape quotes so file names cannot break the statement
							String safePath = path.replace("'", "''");
							String query = null;
							if (Constants.SET_BATTERY_LOW_ALARM
									.equalsIgnoreCase(toneFor)) {
								query = "UPDATE VARIABLE_DATA SET VARVALUE = '"
										+ safePath + "' where VARIABLE='"
										+ EVariable.BATTERY_LOW_ALARM_TONE.name()
										+ "';";
							} else {
								query = "UPDATE VARIABLE_DATA SET VARVALUE = '"
										+ safePath + "' where VARIABLE='"
										+ EVariable.VARIABLE4.name() + "';";
							}
							// If the update throws, the toast and finish are skipped and the
							// screen stays open.
							dao.executeQuery(query);
							Toast.makeText(getApplicationContext(),
									"Alarm tone Set Succesfully",
									Toast.LENGTH_SHORT).show();
							cbSetDefaultRTone.setChecked(false);
							finish();
						} catch (Throwable th) {

						}
					}
				});

		// On pressing PLAY button
		alertDialog.setNegativeButton("PLAY",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						playRingtone();
					}
				});

		alertDialog.show();
	}

	private void playRingtone() {
		try {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path), "audio/*");
			startActivity(intent);
		} catch (Throwable th) {

		}
	}

	/**
	 * Path of the last clicked row; it stays empty until a row carrying a tag is clicked.
	 */
	String path = "";

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		Log.d("RT", "clicked");
		try {
			// Rows without a tag are ignored, so no dialog opens for them.
			if (itemView.getTag() != null) {
				path = itemView.getTag().toString();
				String msg = (String) searchList.getItemAtPosition(position);
				// The text before the first "<>" is the dialog message: "Song<>x" shows "Song",
				// text without "<>" is shown whole, and an item that is exactly "<>" splits to an
				// empty array, so no dialog opens.
				String[] val = msg.split("<>");
				if (val != null && val.length > 0) {
					setOrPlayRingtone(val[0]);
				}
			}
		} catch (Throwable th) {
			Log.d("RT", "Error in OnItemClick. Reason: " + th.getMessage());
		}
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btSearch) {
				String str_SearchText = etSearchRingTone.getText().toString();
				// Blank or whitespace-only search text leaves the current list as it is.
				if (str_SearchText != null && str_SearchText.trim().length() > 0) 
				{
					List<String> newlist = new ArrayList<String>();
					for (String songPath : audioList) 
					{
						// Case-insensitive substring match, so "rock" matches "/music/Rock.mp3";
						// if nothing matches, the list is replaced by an empty one.
						if (songPath.toLowerCase().contains(str_SearchText.toLowerCase())) 
						{
							newlist.add(songPath);
						}
					}
					
					String[] songsArray = newlist.toArray(new String[newlist.size()]);
					ReportAdapter adapter = new ReportAdapter(getApplicationContext(), songsArray);
					searchList.setAdapter(adapter);
				}
			} else if (view.getId() == R.id.cbSetDefaultTone) {
				// Checking stores DEFAULT_TONE where SET would store a file for this toneFor.
				// Unchecking only shows a message and writes nothing.
				if (cbSetDefaultRTone.isChecked()) {
					DAO dao = new DAO(getApplicationContext());
					EVariable tone = Constants.SET_BATTERY_LOW_ALARM.equalsIgnoreCase(toneFor) ? EVariable.BATTERY_LOW_ALARM_TONE : EVariable.VARIABLE4;
					// Stores the literal DEFAULT_TONE text rather than a file path, and does not
					// use the path field.
					String query = "UPDATE VARIABLE_DATA SET VARVALUE = '" + Constants.DEFAULT_TONE + "' where VARIABLE='" + tone.name() + "';";
					dao.executeQuery(query);
					Toast.makeText(getApplicationContext(), "Default tone Set Succesfully", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Default tone Removed", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Throwable th) {
			Log.d("RT", "Error in onClick. Reason: " + th.getMessage());
		}
	}
}
