/*
 * Wraps one SQLite database, shared through a lazily created singleton, whose file name and lookup
 * tables come from a DatabaseData picked by locale: Korean, Chinese, or English for any other
 * locale. The constructor opens the database writable, which makes the helper run onCreate or
 * onUpgrade. Both of these drop the device tables and rerun every getTableData statement. The
 * model and code lookups open and close the connection around each query, while the ADD_LEARN and
 * AIRCON_ADD methods use mDB as it stands, so after those lookups or close() they need open()
 * first. ADD_LEARN rows form a two-level tree: depth 0 rows, with depth 1 children joined by
 * group_code.
 */
package com.altatix.remocon.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralnetix.tool.Trace;
import com.altatix.protocol.P;
import com.altatix.remocon.common.RLObject.RLAddLearn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class DBManager {

	private final static String TAG = "DBManager";
	
	/**
	 * Raising this makes onUpgrade run on existing installs, which drops and reloads the device
	 * tables.
	 */
	private static final int DB_VERSION = 111;

	private static DBManager mThis = null;
	/**
	 * Built on the first call with that call's context and reused afterwards. The locale is read
	 * only then, so a later locale change keeps the database chosen first.
	 */
	public static DBManager getInstance(Context ctx) {
		if (mThis == null) {
			mThis = new DBManager(ctx);
		}
		return mThis;
	}
	
	private static final String TABLE_ADD_LEARN = "ADD_LEARN";
	private static final String TABLE_AIRCON_ADD = "AIRCON_ADD";

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseData mDatabaseData = null;

		DatabaseHelper(Context ctx, DatabaseData databaseData) {
			super(ctx, databaseData.getDBName(), null, DB_VERSION);
			mDatabaseData = databaseData;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				Log.e("SQL", "Create db : " + mDatabaseData.getDBName());
				
				db.execSQL("DROP TABLE IF EXISTS AIRCON");
				db.execSQL("DROP TABLE IF EXISTS AUDIO");
				db.execSQL("DROP TABLE IF EXISTS DVD");
				db.execSQL("DROP TABLE IF EXISTS STB");
				db.execSQL("DROP TABLE IF EXISTS TV");
				db.execSQL("DROP TABLE IF EXISTS _USER");
				
				createTable(db);
				
				for (String query : mDatabaseData.getTableData()) {
					db.execSQL(query);
				}
			} catch (Exception e) {
				Log.e("SQL", e.getMessage());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.e(TAG, "onUpgrade !!!!!");
			
			if (newVersion > oldVersion) {
				try {
					Log.e("SQL", "Upgrade db : " + mDatabaseData.getDBName());
					db.execSQL("DROP TABLE IF EXISTS AIRCON");
					db.execSQL("DROP TABLE IF EXISTS AUDIO");
					db.execSQL("DROP TABLE IF EXISTS DVD");
					db.execSQL("DROP TABLE IF EXISTS STB");
					db.execSQL("DROP TABLE IF EXISTS TV");
					
					for (String query : mDatabaseData.getTableData()) {
						db.execSQL(query);
					}
					
					//재 설치시에 아래 코드로 Table을 만들기때문에 Version Up은 필요하지 않다. 
					if (newVersion <= 102) {
						// With DB_VERSION at 111 this branch is skipped on upgrade, so ADD_LEARN
						// and AIRCON_ADD keep their rows.
						createTable(db);
					}
					
				} catch (Exception e) {
					Log.e("SQL", e.getMessage());
					// Returning here skips the setVersion below. SQLiteOpenHelper still records
					// the new version when onUpgrade returns normally, so a failed upgrade is not
					// retried on the next open.
					return;
				}

				db.setVersion(newVersion);
			}
		}
	}

	private DatabaseHelper mDBHelper;
	private SQLiteDatabase mDB;
	
	/**
	 * Locale.equals compares language, country and variant together. A device set to Korean
	 * without the KR country, for example, falls through to DatabaseData_en.
	 */
	public DBManager(Context ctx) {
		DatabaseData database = null;
		Locale locale = Locale.getDefault();
		if (locale.equals(Locale.KOREA)) {
			Log.e(TAG, "LOCALE KOREA !!!!!!!");
			database = new DatabaseData_kr();
		} else if (locale.equals(Locale.CHINA)) {
			Log.e(TAG, "LOCALE CHINA !!!!!!!");
			database = new DatabaseData_zh();
		} else {
			Log.e(TAG, "LOCALE USA !!!!!!!");
			database = new DatabaseData_en();
		}
		
		mDBHelper = new DatabaseHelper(ctx, database);
		// Opening here runs any onCreate or onUpgrade on the thread that first builds the
		// instance.
		mDB = mDBHelper.getWritableDatabase();
	}

	public DBManager open() throws SQLException {
		// Needed after close(), which getModelNameList and getCodeList call after each query.
		mDB = mDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the connection and the helper, but the singleton stays in use, so the next user of
	 * mDB must call open() first.
	 */
	public void close() {
		if(mDB != null) {
			mDB.close();
		}
		if(mDBHelper != null) {
			mDBHelper.close();
		}
	}
	
	private void createTable(SQLiteDatabase db) {
		Log.e(TAG, "createTable called");
		
		// Dropping first means each call wipes every saved add and learn row, so the IF NOT EXISTS
		// checks below always create fresh tables.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_ADD_LEARN);
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_AIRCON_ADD);
		
		String sql = "CREATE TABLE IF NOT EXISTS '"+TABLE_ADD_LEARN+"' (`seq` INTEGER PRIMARY KEY AUTOINCREMENT, `code` INTEGER "
				+ ",`room_seq` INTEGER, 'device' INTEGER,'depth' INTEGER,'group_code' INTEGER,'button_tag' INTEGER, "
				+ "`position_x` INTEGER,`position_y` INTEGER ,`isGroup` INTEGER, `isAdd` INTEGER, `isLearn` INTEGER);";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS '"+TABLE_AIRCON_ADD+"' (`seq` INTEGER PRIMARY KEY AUTOINCREMENT, `code` INTEGER "
				+ ",`room_seq` INTEGER, 'device' INTEGER,'button_tag' INTEGER);";
		
		db.execSQL(sql);
	}

	/**
	 * Returns one list per row, each holding every column read as a string in column order; a
	 * query with no rows gives an empty outer list. It uses mDB directly, so the database must
	 * already be open.
	 */
	public ArrayList<ArrayList<String>> selectRecordsFromDBList(String query, String[] selectionArgs) {
		
		ArrayList<ArrayList<String>> retList = new ArrayList<ArrayList<String>>();
		
		ArrayList<String> rList = new ArrayList<String>();

		Cursor c = mDB.rawQuery(query, selectionArgs);

		if (c.moveToFirst()) {
			do {
				rList = new ArrayList<String>();

				for (int i = 0; i < c.getColumnCount(); i++) {
					rList.add(c.getString(i));
				}

				retList.add(rList);
			} while (c.moveToNext());
		}
		
		if (c != null && (!c.isClosed())) {
			c.close();
		}
		
		return retList;
	}
	
	
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertRecordsInDB(String table, String nullColumnHack, ContentValues values) {
		return mDB.insert(table, nullColumnHack, values);
	}
	
	public int updateRecordInDB(String table, ContentValues values, String whereClause, String whereArgs[]) {
		return mDB.update(table, values, whereClause, whereArgs);
	}
	
	public int deleteRecordInDB(String table, String whereClause, String whereArgs[]) {
		return mDB.delete(table, whereClause, whereArgs);
	}
	
	// Device types are ASCII letters: 'S' STB, 'T' TV, 'D' DVD, 'A' aircon, 'L' light
	public String[] getModelNameList(byte selectDevice) {
		String sql = "";
		
		if (selectDevice == P.EAR_DEVICE_STB) {
			sql = "SELECT model FROM STB;";
		} else if (selectDevice == P.EAR_DEVICE_TV) {
			sql = "SELECT model FROM TV;";
		} else if (selectDevice == P.EAR_DEVICE_DVD) {
			sql = "SELECT model FROM DVD;";
		} else if (selectDevice == P.EAR_DEVICE_AIRCON) {
			sql = "SELECT model FROM AIRCON;";
		} else if (selectDevice == P.EAR_DEVICE_LIGHT){
			sql = "SELECT model FROM LIGHT;";
		} 
		
		open();
		ArrayList<ArrayList<String>> stringList = selectRecordsFromDBList(sql, null);
		close();
		
		String[] retStrings = null;
		
		int size = stringList.size();
		
		for(int i = 0; i < size; i++) {
			ArrayList<String> temp = stringList.get(i);
			retStrings = this.append(retStrings == null ? new String[0] : retStrings, temp.get(0));
		}
		
		return retStrings;
	}
	
	/**
	 * Reads every code row of the chosen table and keeps only the one at position, counted in the
	 * order this unsorted SELECT returns rows. A position at or past the row count throws
	 * IndexOutOfBoundsException.
	 */
	public String[] getCodeList(byte selectDevice, int position) {
		String sql = "";
		if (selectDevice == P.EAR_DEVICE_STB) {
			sql = "SELECT code FROM STB;";
		} else if (selectDevice == P.EAR_DEVICE_TV) {
			sql = "SELECT code FROM TV;";
		} else if (selectDevice == P.EAR_DEVICE_DVD) {
			sql = "SELECT code FROM DVD;";
		} else if (selectDevice == P.EAR_DEVICE_AIRCON) {
			sql = "SELECT code FROM AIRCON;";
		} else if (selectDevice == P.EAR_DEVICE_LIGHT){
			sql = "SELECT code FROM LIGHT;";
		} 
		
		open();
		ArrayList<ArrayList<String>> stringList = selectRecordsFromDBList(sql, null);
		close();
		
		return Utils.convertStringToArray( stringList.get(position).get(0));
		
		
	}
	/**
	 * Copies into an array one element longer and puts element last. A null arr throws, which is
	 * why getModelNameList starts from new String[0].
	 */
	private <T> T[] append(T[] arr, T element) {
	    final int N = arr.length;                      
	    arr = Arrays.copyOf(arr, N + 1);               
	    arr[N] = element;                              
	    return arr;
	}
	
	//boolean isGroup 이넘게 있으면 그룹의 번호를 가져와야 한다.
	public ArrayList<RLAddLearn> selectAddLearn(byte room_seq, byte device,boolean isAdd) {
		ArrayList<RLAddLearn> arrayList = new ArrayList<RLAddLearn>();
		
		String strRoomSeq = String.valueOf(room_seq & 0xff);
		String strDevice = String.valueOf(device&0xff);
		String strIsAdd = String.valueOf(isAdd?1:0);
		
		String[] columns = {strRoomSeq,strDevice,strIsAdd};
		// A null column list returns every column; reading by name through getColumnIndex keeps
		// the mapping independent of column order.
		Cursor cursor = mDB.query(TABLE_ADD_LEARN, null, "room_seq=? and device=? and isAdd=? and depth=0", columns, null, null, null);
		if(cursor.moveToFirst()){
			do{
				RLAddLearn  addLearn = new RLAddLearn();
				addLearn.seq = cursor.getInt(cursor.getColumnIndex("seq"));
				addLearn.code = cursor.getInt(cursor.getColumnIndex("code"));
				addLearn.room_seq = cursor.getInt(cursor.getColumnIndex("room_seq"));
				addLearn.device = cursor.getInt(cursor.getColumnIndex("device"));
				addLearn.depth = cursor.getInt(cursor.getColumnIndex("depth"));
				addLearn.group_code = cursor.getInt(cursor.getColumnIndex("group_code"));
				addLearn.button_tag = cursor.getInt(cursor.getColumnIndex("button_tag"));
				addLearn.position_x = cursor.getInt(cursor.getColumnIndex("position_x"));
				addLearn.position_y = cursor.getInt(cursor.getColumnIndex("position_y"));
				addLearn.isGroup = cursor.getInt(cursor.getColumnIndex("isGroup"));
				addLearn.isAdd = cursor.getInt(cursor.getColumnIndex("isAdd"));
				addLearn.isLearn = cursor.getInt(cursor.getColumnIndex("isLearn"));


				arrayList.add(addLearn);
			}while (cursor.moveToNext());
		}
		
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
		
		for(RLAddLearn addLearn:arrayList){
			if(addLearn.isGroup==1){
				String strGroupSeq = Integer.toString(addLearn.group_code);
				String[] columns2 = {strRoomSeq,strDevice,strIsAdd,strGroupSeq};
				
				Cursor cursor2 = mDB.query(TABLE_ADD_LEARN, null, "room_seq=? and device=? and isAdd=? and group_code=? and depth=1", columns2, null, null, null);
				if(cursor2.moveToFirst()){
					do{
						RLAddLearn  addLearn2 = new RLAddLearn();
						addLearn2.seq = cursor2.getInt(cursor2.getColumnIndex("seq"));
						addLearn2.code = cursor2.getInt(cursor2.getColumnIndex("code"));
						addLearn2.room_seq = cursor2.getInt(cursor2.getColumnIndex("room_seq"));
						addLearn2.device = cursor2.getInt(cursor2.getColumnIndex("device"));
						addLearn2.depth = cursor2.getInt(cursor2.getColumnIndex("depth"));
						addLearn2.group_code = cursor2.getInt(cursor2.getColumnIndex("group_code"));
						addLearn2.button_tag = cursor2.getInt(cursor2.getColumnIndex("button_tag"));
						addLearn2.position_x = cursor2.getInt(cursor2.getColumnIndex("position_x"));
						addLearn2.position_y = cursor2.getInt(cursor2.getColumnIndex("position_y"));
						addLearn2.isGroup = cursor2.getInt(cursor2.getColumnIndex("isGroup"));
						addLearn2.isAdd = cursor2.getInt(cursor2.getColumnIndex("isAdd"));
						addLearn2.isLearn = cursor2.getInt(cursor2.getColumnIndex("isLearn"));
						
						addLearn.childArray.add(addLearn2);
						
					}while (cursor2.moveToNext());
				}
				if (cursor2 != null && (!cursor2.isClosed())) {
					cursor2.close();
				}
			}
			
		}
		return arrayList;
	}
	
	/**
	 * Rewrites every column except seq on the row whose seq matches. It returns false, and inserts
	 * nothing, when no row has that seq.
	 */
	public boolean updateAddLearn(RLAddLearn addLearn){
		ContentValues values = new ContentValues();
		values.put("code",addLearn.code);
		values.put("room_seq",addLearn.room_seq);
		values.put("device", addLearn.device);
		values.put("depth", addLearn.depth);
		values.put("group_code", addLearn.group_code);
		values.put("button_tag", addLearn.button_tag);
		values.put("position_x", addLearn.position_x);
		values.put("position_y", addLearn.position_y);
		values.put("isGroup", addLearn.isGroup);
		values.put("isAdd", addLearn.isAdd);
		values.put("isLearn", addLearn.isLearn);

		int count = mDB.update(TABLE_ADD_LEARN, values, "seq=?", new String[] {""+addLearn.seq});
		if (count > 0){
			return true;
		}
		return false;
	}
		
	/**
	 * Starts from the 80 codes 111 to 190 and removes each one already used in ADD_LEARN for this
	 * room, whatever the device. For example, a room using 111 and 113 gets back 112 and 114
	 * through 190, which is 78 codes. Used codes outside the range change nothing, and AIRCON_ADD
	 * is not checked.
	 */
	public ArrayList<Integer> getAvalableCodeArray(byte room_seq) {
		ArrayList<Integer> codeArray = new ArrayList<Integer>();
		
		String strRoomSeq = String.valueOf(room_seq & 0xff);
		String[] columns = {strRoomSeq};
		
		for(int code = 111; code <= 190; code++){
			codeArray.add(code);
		}
		
		Cursor cursor = mDB.query(TABLE_ADD_LEARN, null, "room_seq=?", columns, null, null, "code ASC");
		if(cursor.moveToFirst()){
			do{
				// Boxing to Integer makes remove delete this value; passing an int would remove by
				// list index instead.
				Integer code = cursor.getInt(cursor.getColumnIndex("code")); 
				codeArray.remove(code);
				
			}while (cursor.moveToNext());
		}
		
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
		
		
		Log.d(TAG, "getAvalableCodeArray size = "+codeArray.size());
		
		return codeArray;
	}
	
	/**
	 * seq is left out so SQLite assigns it, and addLearn.seq is not updated with the new row id.
	 * The method returns false only on insert's -1 failure value.
	 */
	public boolean insertAddLearn(RLAddLearn addLearn){
		ContentValues values = new ContentValues();

		values.put("code",addLearn.code);
		values.put("room_seq",addLearn.room_seq);
		values.put("device", addLearn.device);
		values.put("depth", addLearn.depth);
		values.put("group_code", addLearn.group_code);
		values.put("button_tag", addLearn.button_tag);
		values.put("position_x", addLearn.position_x);
		values.put("position_y", addLearn.position_y);
		values.put("isGroup", addLearn.isGroup);
		values.put("isAdd", addLearn.isAdd);
		values.put("isLearn", addLearn.isLearn);
		
		long rowId = mDB.insert(TABLE_ADD_LEARN,null , values); 
		if(rowId >= 0){
			return true;
		}
		return false;
	}
	
	public boolean deleteAddLearn(RLAddLearn addLearn){
		// Matches on seq alone; the other fields of addLearn are ignored.
		int count = mDB.delete(TABLE_ADD_LEARN, "seq=?", new String[] {String.valueOf(addLearn.seq)});
		if (count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Removes every row for the room, device and isAdd flag across both depths, so group children
	 * go along with their parents. Returns false when nothing matched.
	 */
	public boolean deleteAddLearnWithUserRoom(byte room_seq,byte device, boolean isAdd){
		String strRoomSeq = String.valueOf(room_seq & 0xff);
		String strDevice = String.valueOf(device&0xff);
		String strIsAdd = String.valueOf(isAdd?1:0);
		String[] whereArgs = {strRoomSeq,strDevice,strIsAdd};
		
		int count = mDB.delete(TABLE_ADD_LEARN, "room_seq = ? and device=? and isAdd = ?", whereArgs);
		if (count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads AIRCON_ADD rows for one room and device. Only seq, code, room_seq, device and
	 * button_tag are set on each RLAddLearn; the other fields are not read from this table.
	 */
	public ArrayList<RLAddLearn> selectAirconAddLearn(byte room_seq,byte device) {
		ArrayList<RLAddLearn> arrayList = new ArrayList<RLAddLearn>();
		
		String strRoomSeq = String.valueOf(room_seq & 0xff);
		String strDevice = String.valueOf(device&0xff);
		
		String[] whereArgs = {strRoomSeq,strDevice};
		
		Trace.e("room_seq = " + strRoomSeq + " device = " + strDevice);
		
		Cursor cursor = mDB.query(TABLE_AIRCON_ADD, null, "room_seq=? and device=?", whereArgs, null, null, null);
		if(cursor.moveToFirst()){
			do{
				RLAddLearn  addLearn = new RLAddLearn();
				addLearn.seq = cursor.getInt(cursor.getColumnIndex("seq"));
				addLearn.code = cursor.getInt(cursor.getColumnIndex("code"));
				addLearn.room_seq = cursor.getInt(cursor.getColumnIndex("room_seq"));
				addLearn.device = cursor.getInt(cursor.getColumnIndex("device"));
				addLearn.button_tag = cursor.getInt(cursor.getColumnIndex("button_tag"));

				arrayList.add(addLearn);
				
				Trace.e(String.format("seq=%d code=%d rom_seq=%d device=0x%x button_tag=%d", 
						addLearn.seq,
						addLearn.code, 
						addLearn.room_seq, 
						addLearn.device, 
						addLearn.button_tag));
				
			}while (cursor.moveToNext());
		}
		
		if (cursor != null && (!cursor.isClosed())) {
			cursor.close();
		}
		
		return arrayList;
	}
	
	/**
	 * As in insertAddLearn, seq comes from SQLite, and only the four AIRCON_ADD columns are
	 * written.
	 */
	public boolean insertAirconAddLearn(RLAddLearn addLearn){
		ContentValues values = new ContentValues();

		values.put("code",addLearn.code);
		values.put("room_seq",addLearn.room_seq);
		values.put("device", addLearn.device);
		values.put("button_tag", addLearn.button_tag);
		
		long rowId = mDB.insert(TABLE_AIRCON_ADD,null , values);
		
		Trace.e("Insert Aircon Add Table = " + rowId);
		
		if(rowId >= 0){
			return true;
		}
		return false;
	}
	
	public boolean deleteAirconAddLearn(RLAddLearn addLearn){
		int count = mDB.delete(TABLE_AIRCON_ADD, "seq=?", new String[] {String.valueOf(addLearn.seq)});
		if (count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Removes every AIRCON_ADD row for the room and device; returns false when none matched.
	 */
	public boolean deleteAirconAddLearnWithUserRoom(byte room_seq,byte device){
		String strRoomSeq = String.valueOf(room_seq & 0xff);
		String strDevice = String.valueOf(device&0xff);
		
		String[] whereArgs = {strRoomSeq,strDevice};
		
		int count = mDB.delete(TABLE_AIRCON_ADD, "room_seq = ? and device=?", whereArgs);
		if (count > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Empties AIRCON_ADD for all rooms and devices. execSQL reports failure by throwing
	 * SQLException, so this returns true whenever it returns at all.
	 */
	public boolean deleteAllAircon(){
		mDB.execSQL("DELETE FROM AIRCON_ADD;");
		return true;
	}
}
