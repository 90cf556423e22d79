/*
 * Collects the display name and file path of every audio item, from external then internal media
 * storage, on a background thread. While it runs, a spinner dialog shows if an activity is set.
 * The results gather in the response list and reach the listener in onPostExecute; the String
 * result is always null.
 */
package utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

/**
 * Loads the audio files from external and internal media storage in the background.
 *
 */
public class SongAsyncManager extends AsyncTask<String, Integer, String> {

	public ProgressDialog dialog;
	public interface OnTaskCompleted {
		void onTaskCompleted(ArrayList<String> response);
	}

	/**
	 * Each entry is the name and the path joined by "<>", for example song.mp3<>/music/song.mp3.
	 */
	private ArrayList<String> response = new ArrayList<String>();
	ProgressDialog progDialog = null;
	private Activity currentActivity;

	private OnTaskCompleted listener;
	
	public SongAsyncManager() {
	}
	
	public SongAsyncManager(Activity currentActivity, OnTaskCompleted listener) {
		Log.d("SAM", "Called cons");
		this.currentActivity=currentActivity;
		this.listener = listener;
		
	}
	
	/**
	 * Returns an instance with no activity or listener. Executed as is, the query throws on the
	 * null activity, the catch logs it, and no listener is told.
	 */
	public static SongAsyncManager getInstance() {
		return new SongAsyncManager();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		Log.d("SAM", "Called preexe");
		if (currentActivity != null) {
			progDialog = new ProgressDialog(currentActivity);
			progDialog.setMessage("Loading..");
			progDialog.setIndeterminate(false);
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setCancelable(true);
			progDialog.show();
		}
	}

	@Override
	protected void onPostExecute(String string) {
		super.onPostExecute(string);
		Log.d("SAM", "Called post exe");
		if (currentActivity != null) {
			if (null != progDialog) {
				progDialog.dismiss();
			}
		}
		if (null != listener) {
			listener.onTaskCompleted(response);
		}
	}



	/**
	 * With no argument, reading what[0] throws before any query and the result stays empty. An
	 * error on any query stops the scan, but rows already added are kept and still delivered.
	 */
	@Override
	protected String doInBackground(String... what) {
		try {
			Log.d("SAM", "Called doInBackground()"+what[0]);

			String[] proj = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.DATA };
			String selection = null;
			String[] selectionArgs = null;

			// Pass 0 reads external storage and pass 1 reads internal storage, so external entries
			// come first.
			for (int i = 0; i < 2; i++) {
				Uri contentUri = null;
				if (i == 0) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if (i == 1) {
					contentUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
				}
				Cursor managedCursor = currentActivity
						.managedQuery(contentUri, proj, selection,
								selectionArgs, null);
				// An empty table returns false here and adds nothing.
				if (managedCursor.moveToFirst()) {
					int titleColumn = managedCursor
							.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
					int pathColumn = managedCursor
							.getColumnIndex(MediaStore.MediaColumns.DATA);
					do {
						final String songTitle = managedCursor
								.getString(titleColumn);
						final String songPath = managedCursor
								.getString(pathColumn);
						
						response.add(songTitle + "<>" + songPath);

					} while (managedCursor.moveToNext());
				}

			}
		} catch (Exception e) {
			Log.d("SONG_ASYNC", "Could not read Audio Files");
		}
		return null;
	}

	
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}
	
}
