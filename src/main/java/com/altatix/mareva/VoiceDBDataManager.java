/*
 * Keeps one writable SQLite database of voice phrases for the whole process, built on first open
 * as three all-TEXT tables and filled from a UTF-8 asset. Every read goes through the private
 * query helper, which copies each selected column of a row into a VoiceDBRowData by column name
 * and tags the row with the table it came from. Writes build ContentValues from the same column
 * arrays, so a row read from a table can be written back to it unchanged. Custom phrases and
 * channel macros are replaced by deleting any row with the same key before inserting, which leaves
 * one row for that key.
 */
package com.altatix.mareva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The voice database: the built-in phrases (DB.T_VOICE), the user's own phrases
 * (DB.T_VOICE_CUSTOM) and the user's channel macros (DB.T_VOICE_CUSTOM_CHANNEL_TABLE).
 */
public class VoiceDBDataManager {

	/**
	 * onCreate runs only when this file does not exist yet, so a changed asset or column list
	 * reaches only a fresh database.
	 */
	private static final String DB_NAME = "voice.db";
	private static final int DB_VERSION = 1;
	/** The built-in phrases, a command a line: device|command|en|ko|zh. */
	private static final String PHRASES = "voice_table.txt";
	/**
	 * The order here gives the field positions after device and command: field 2 is the first
	 * language, field 4 the last, and a line must have exactly 2 + 3 = 5 fields.
	 */
	private static final String[] PHRASE_LANGUAGES = { DB.LANGUAGE_EN, DB.LANGUAGE_KO, DB.LANGUAGE_ZH };

	/**
	 * This order is also the projection, and query reads the cursor by index in the same order.
	 */
	private static final String[] VOICE_COLUMNS = { DB.F_DEVICE, DB.F_COMMAND, DB.F_LANGUAGE,
			DB.F_PHRASE, DB.F_VOICE, DB.F_ATTRIBUTE };
	/**
	 * deleteCustomChannel keys these rows by number and language.
	 */
	private static final String[] CHANNEL_COLUMNS = { DB.F_NUMBER, DB.F_VOICE, DB.F_PHRASE,
			DB.F_COMMAND, DB.F_LANGUAGE, DB.F_ATTRIBUTE, DB.F_TV, DB.F_STB };

	private static VoiceDBDataManager mThis = null;

	/**
	 * The instance keeps only the application context, and the first call opens the database.
	 */
	public static synchronized VoiceDBDataManager getInstane(Context ctx) {
		if (mThis == null) {
			mThis = new VoiceDBDataManager(ctx.getApplicationContext());
		}
		return mThis;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private final Context mCtx;

		DatabaseHelper(Context ctx) {
			super(ctx, DB_NAME, null, DB_VERSION);
			mCtx = ctx;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs inside the helper's transaction, so a thrown exception leaves no
			// half-built file; loadPhrases catches IOException itself, so a missing asset leaves
			// the built-in table empty.
			createTable(db, DB.T_VOICE, VOICE_COLUMNS);
			createTable(db, DB.T_VOICE_CUSTOM, VOICE_COLUMNS);
			createTable(db, DB.T_VOICE_CUSTOM_CHANNEL_TABLE, CHANNEL_COLUMNS);
			loadPhrases(db);
		}

		/**
		 * Fills VOICE_TABLE with the built-in phrases, one row a language, with the voice key
		 * reduced as Voice.doVoiceCommand reduces spoken text (spaces removed, upper case).
		 */
		private void loadPhrases(SQLiteDatabase db) {
			// try-with-resources closes the stream on both end and failure; rows inserted before a
			// read error stay.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(mCtx.getAssets().open(PHRASES), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null; ) {
					// split drops trailing empty fields, so "a|b|x|y|" gives 4 fields, not 5, and
					// that line is skipped.
					String[] fields = line.split("\\|");
					if (line.startsWith("#") || fields.length != 2 + PHRASE_LANGUAGES.length) {
						continue;
					}
					// One asset line becomes three rows with the same device and command, one per
					// language.
					for (int i = 0; i < PHRASE_LANGUAGES.length; i++) {
						ContentValues values = new ContentValues();
						values.put(DB.F_DEVICE, fields[0]);
						values.put(DB.F_COMMAND, fields[1]);
						values.put(DB.F_LANGUAGE, PHRASE_LANGUAGES[i]);
						values.put(DB.F_PHRASE, fields[2 + i]);
						// Example: "Volume Up" is stored as phrase "Volume Up" and voice
						// "VOLUMEUP"; only plain spaces go, and toUpperCase uses the default
						// locale.
						values.put(DB.F_VOICE, fields[2 + i].replaceAll(" ", "").toUpperCase());
						values.put(DB.F_ATTRIBUTE, DB.ATTRIBUTE_ORIGIN);
						db.insert(DB.T_VOICE, null, values);
					}
				}
			} catch (IOException e) {
				// Only logged, and because the database now exists onCreate will not run again to
				// load the phrases later.
				Log.e("VoiceDBDataManager", "no built-in phrases: " + e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		private void createTable(SQLiteDatabase db, String table, String[] columns) {
			// Columns carry no key or constraint, so duplicates are kept unless a write method
			// deletes first.
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
			for (int i = 0; i < columns.length; i++) {
				sql.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
			}
			db.execSQL(sql.append(");").toString());
		}
	}

	private SQLiteDatabase mDB;

	private VoiceDBDataManager(Context ctx) {
		// getWritableDatabase opens or creates the file on the calling thread, so the first
		// getInstane call also pays for the table build and the asset load.
		mDB = new DatabaseHelper(ctx).getWritableDatabase();
	}

	/**
	 * Built-in rows of one device group; a null attribute gives every row.
	 */
	public ArrayList<VoiceDBRowData> queryByDevice(String device, String language, String attribute) {
		// A null cannot be bound as a selection argument, so for a null attribute the test is left
		// out of the SQL instead.
		if (attribute == null) {
			return query(DB.T_VOICE, VOICE_COLUMNS, DB.F_DEVICE + "=? AND " + DB.F_LANGUAGE + "=?",
					new String[] { device, language }, VoiceDBRowData.TYPE_ORIGIN);
		}
		return query(DB.T_VOICE, VOICE_COLUMNS, DB.F_DEVICE + "=? AND " + DB.F_LANGUAGE + "=? AND "
				+ DB.F_ATTRIBUTE + "=?", new String[] { device, language, attribute }, VoiceDBRowData.TYPE_ORIGIN);
	}

	public ArrayList<VoiceDBRowData> queryCustomByDevice(String device, String language) {
		return query(DB.T_VOICE_CUSTOM, VOICE_COLUMNS, DB.F_DEVICE + "=? AND " + DB.F_LANGUAGE + "=?",
				new String[] { device, language }, VoiceDBRowData.TYPE_CUSTOM);
	}

	/**
	 * No ORDER BY is passed in any query, so rows come back in no set order.
	 */
	public ArrayList<VoiceDBRowData> queryCustomChannel(String language) {
		return query(DB.T_VOICE_CUSTOM_CHANNEL_TABLE, CHANNEL_COLUMNS, DB.F_LANGUAGE + "=?",
				new String[] { language }, VoiceDBRowData.TYPE_CUSTOM);
	}

	/**
	 * Stores the row as a custom phrase; a custom phrase with the same voice and language is
	 * replaced, so one spoken phrase leads to one command.
	 */
	public void addCustomExclusive(VoiceDBRowData row) {
		// Matching by voice and language only means a custom phrase bound to another device or
		// command is dropped as well; built-in rows with the same voice stay in DB.T_VOICE.
		mDB.delete(DB.T_VOICE_CUSTOM, DB.F_VOICE + "=? AND " + DB.F_LANGUAGE + "=?",
				new String[] { row.getData(DB.F_VOICE), row.getData(DB.F_LANGUAGE) });
		ContentValues values = values(row, VOICE_COLUMNS);
		// Whatever attribute the caller set is overwritten, so every custom phrase is stored as
		// DB.ATTRIBUTE_ADDED.
		values.put(DB.F_ATTRIBUTE, DB.ATTRIBUTE_ADDED);
		mDB.insert(DB.T_VOICE_CUSTOM, null, values);
	}

	/**
	 * Deletes the custom phrase the row stands for; built-in phrases are never deleted.
	 */
	public void deleteCustom(VoiceDBRowData row) {
		// All four values must equal the stored ones, so a row whose voice or command changed
		// after it was read deletes nothing.
		mDB.delete(DB.T_VOICE_CUSTOM, DB.F_DEVICE + "=? AND " + DB.F_COMMAND + "=? AND " + DB.F_LANGUAGE
				+ "=? AND " + DB.F_VOICE + "=?", new String[] { row.getData(DB.F_DEVICE),
				row.getData(DB.F_COMMAND), row.getData(DB.F_LANGUAGE), row.getData(DB.F_VOICE) });
	}

	public void updateCustomChannel(VoiceDBRowData row) {
		// A new number adds a macro and an existing number and language pair is replaced, with
		// every channel column taken from the row.
		deleteCustomChannel(row);
		mDB.insert(DB.T_VOICE_CUSTOM_CHANNEL_TABLE, null, values(row, CHANNEL_COLUMNS));
	}

	public void deleteCustomChannel(VoiceDBRowData row) {
		mDB.delete(DB.T_VOICE_CUSTOM_CHANNEL_TABLE, DB.F_NUMBER + "=? AND " + DB.F_LANGUAGE + "=?",
				new String[] { row.getData(DB.F_NUMBER), row.getData(DB.F_LANGUAGE) });
	}

	private ArrayList<VoiceDBRowData> query(String table, String[] columns, String where,
			String[] args, int dataType) {
		ArrayList<VoiceDBRowData> rows = new ArrayList<VoiceDBRowData>();
		Cursor c = mDB.query(table, columns, where, args, null, null, null);
		while (c.moveToNext()) {
			VoiceDBRowData row = new VoiceDBRowData();
			for (int i = 0; i < columns.length; i++) {
				row.putData(columns[i], c.getString(i));
			}
			// Channel rows are always tagged TYPE_CUSTOM as well, so callers can tell them from
			// built-in rows.
			row.setDataType(dataType);
			rows.add(row);
		}
		// The rows are plain copies, independent of the cursor once it is closed.
		c.close();
		return rows;
	}

	/**
	 * A column the row lacks is put as null, which clears that field in the stored row.
	 */
	private ContentValues values(VoiceDBRowData row, String[] columns) {
		ContentValues values = new ContentValues();
		for (String column : columns) {
			values.put(column, row.getData(column));
		}
		return values;
	}
}
