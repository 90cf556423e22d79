package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import constants.EVariable;

/**
 * The app's settings in table VARIABLE_DATA (VARIABLE, VARVALUE). Each EVariable has its row from
 * the first start, with VARVALUE null until something stores one.
 */
public class DAO extends SQLiteOpenHelper {
	private static final String DB_NAME = "bocw.db";
	private static final int DB_VERSION = 1;

	public DAO(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE VARIABLE_DATA (VARIABLE TEXT PRIMARY KEY, VARVALUE TEXT)");
		for (EVariable variable : EVariable.values()) {
			ContentValues row = new ContentValues();
			row.put("VARIABLE", variable.name());
			db.insert("VARIABLE_DATA", null, row);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs the given statement as it is.
	 */
	public void executeQuery(String query) {
		try {
			getWritableDatabase().execSQL(query);
		} finally {
			close();
		}
	}

	/**
	 * The stored VARVALUE of the variable, null when none is stored.
	 */
	public String getVariableValue(EVariable variable) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT VARVALUE FROM VARIABLE_DATA WHERE VARIABLE = ?",
				new String[] { variable.name() });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
			close();
		}
	}
}
