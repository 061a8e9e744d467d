package com.pelterel.GrowthChart;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelterel.lib.utils.CommonUtils;

/**
 * Wraps one SQLite file holding the baby and measure tables. Call open() before any other method,
 * because db stays null until then.
 */
public class DBAdapter {

    public static final String KEY_NAME = "name";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_DOB = "dob";
    public static final String KEY_DATE = "date";
    public static final String KEY_VALUE = "value";
    public static final String KEY_ITEM = "item";
    public static final String KEY_ID = "id";

    /**
     * This and KEY_BABYID_FK are both "babyID". Measure queries use them interchangeably, so they
     * must stay equal.
     */
    public static final String KEY_BABYID = "babyID";
    public static final String KEY_BABYID_FK = "babyID";

    public static final String DATABASE_NAME = "growthChart.db";
    private static final String DATABASE_TABLE_BABY = "baby";
    private static final String DATABASE_TABLE_MEASURE = "measure";

    /**
     * Raising this number makes onUpgrade drop and recreate both tables, which erases all stored
     * babies and measures.
     */
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;
    private final Context context;
    private DBOpenHelper dbHelper;

    public DBAdapter(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(this.context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void close() {
        db.close();
    }

    /**
     * If the writable open fails, this falls back to a read-only handle, and inserts, updates and
     * deletes will then throw. A failure of the read-only open propagates to the caller.
     */
    public void open() throws SQLiteException {
        try {
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            db = dbHelper.getReadableDatabase();
        }
    }

    // [Baby] Insert a new baby 
    public long addBaby(Baby baby) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, baby.getName());
        values.put(KEY_GENDER, baby.getGender());
        values.put(KEY_DOB, baby.getDob());

        // Returns the new babyID, or -1 if the insert failed.
        return db.insert(DATABASE_TABLE_BABY, null, values);
    }

    // [Baby] Update a baby
    public void updateBaby(int babyID, Baby baby) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, baby.getName());
        values.put(KEY_GENDER, baby.getGender());
        values.put(KEY_DOB, baby.getDob());

        // Which row to update, based on the ID
        String where = KEY_BABYID + " = " + babyID;

        db.update(DATABASE_TABLE_BABY, values, where, null);
    }

    // [Baby] Remove a baby based on BabyID
    public boolean removeBaby(int babyID) {
        // True only if both deletes removed rows. A baby with no measures still has its row
        // removed, but the call returns false. The & still lets both deletes run.
        boolean result1 = db.delete(DATABASE_TABLE_BABY, KEY_BABYID + "=" + babyID, null) > 0;
        boolean result2 = db.delete(DATABASE_TABLE_MEASURE, KEY_BABYID + "=" + babyID, null) > 0;

        return (result1 & result2);
    }

    // [Measure] Add a new measure
    public long addMeasure(Measure measure) {
        ContentValues values = new ContentValues();
        values.put(KEY_BABYID_FK, measure.getBabyId());
        values.put(KEY_DATE, measure.getDate());
        values.put(KEY_VALUE, measure.getValue());
        values.put(KEY_ITEM, measure.getItem());

        return db.insert(DATABASE_TABLE_MEASURE, null, values);
    }

    // [Measure] Remove a measure detail
    public int removeMeasure(int measureID) {
    	// The ids are ints, so they are concatenated straight into the where clause without
    	// quoting.
    	String where = KEY_ID + " = " + measureID;

    	return db.delete(DATABASE_TABLE_MEASURE, where, null);
    }

    // [Measure] Remove all measures for Baby ID and item
    public int removeAllMeasures(int babyID, int itemID) {
    	String where = KEY_BABYID_FK + " = " + babyID + " AND " + KEY_ITEM + " = " + itemID;

    	return db.delete(DATABASE_TABLE_MEASURE, where, null);
    }

    // [Baby] Return a cursor to all baby records
    public Cursor getBabyCursor() {
    	// Rows come in babyID order, which follows insertion order because the key is
    	// autoincrement. The caller owns the cursor and must close it.
    	return db.query(DATABASE_TABLE_BABY, new String[] { KEY_BABYID,
    			KEY_NAME, KEY_GENDER, KEY_DOB }, null, null, null,	null, KEY_BABYID);
    }

    // [Baby] Return a baby based on the baby ID
    public Baby getBaby(int babyID) {
    	Baby baby;
    	String name;
    	int gender;
    	long dob;

    	// babyID is the primary key, so this returns at most one row.
    	Cursor cursor = db.query(true, DATABASE_TABLE_BABY,	new String[] { KEY_NAME, KEY_GENDER, KEY_DOB },
    			KEY_BABYID + "=" + babyID, null, null, null, null, null);

    	// An unknown ID throws SQLException rather than returning null.
    	if ((cursor.getCount() == 0) || !cursor.moveToFirst()) {
    		cursor.close();
    		throw new SQLException("No baby was found for ID: " + babyID);
    	}

    	name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
    	gender = cursor.getInt(cursor.getColumnIndex(KEY_GENDER));
    	dob = cursor.getLong(cursor.getColumnIndex(KEY_DOB));
    	cursor.close();

    	// The returned Baby carries no ID, only name, gender and dob.
    	baby = new Baby(name, gender, dob);

    	return baby;
    }

    // [Measure] Return a cursor to all measure records based on the baby ID and item
    public Cursor getMeasure(int babyID, int itemID) {
    	// Newest date first. The caller owns the cursor and must close it.
    	return db.query(DATABASE_TABLE_MEASURE, new String[] { KEY_ID, KEY_DATE, KEY_VALUE}, 
    			KEY_ITEM + "=" + itemID + " AND " + KEY_BABYID + "=" + babyID, null, null, null, KEY_DATE + " DESC");
    }
    
    // Delete all the records from the database
    public void deleteAll() {
    	// Both tables are cleared together or not at all.
    	db.beginTransaction();
    	try {
    		db.delete(DATABASE_TABLE_BABY, null, null);
    		db.delete(DATABASE_TABLE_MEASURE, null, null);
    		db.setTransactionSuccessful();
    	} finally {
    		db.endTransaction();
    	}
    	
    	// You cannot do the VACUUM inside the transaction, hence the following:
    	db.execSQL("vacuum");
    }
    
    // Close the database if open, then reopen the database file and close it again
    public void reset() {
    	// When this returns, db is closed, so open() is needed before any further use. Flag 0
    	// opens read-write without creating, so this throws if the file does not exist.
    	if (db != null && db.isOpen()) {
    		db.close();
    	}
    	
    	db = SQLiteDatabase.openDatabase("/data/data/" + CommonUtils.getPackageName(context) + "/databases/" + DATABASE_NAME, null, 0);
    	db.close();
    }
    

    // Wrapper for database useful functions.
    private static class DBOpenHelper extends SQLiteOpenHelper {

    	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
    		super(context, name, cursorFactory, version);
    	}

    	/**
    	 * SQLite has no "long" type. That column gets numeric affinity and still stores whole
    	 * numbers as integers, while "double" gets real affinity.
    	 */
    	private static final String DATABASE_CREATE_BABY =
    			"create table baby ("
    					+ KEY_BABYID + " integer primary key autoincrement, "
    					+ KEY_NAME + " text not null, "
    					+ KEY_GENDER + " integer not null, "
    					+ KEY_DOB + " long not null"
    					+ ");";

    	private static final String DATABASE_CREATE_MEASURE =
    			"create table measure ("
    					+ KEY_ID + " integer primary key autoincrement, "
    					+ KEY_BABYID_FK + " integer not null, "
    					+ KEY_DATE + " long not null, "
    					+ KEY_ITEM + " integer not null, "
    					+ KEY_VALUE + " double not null"
    					+ ");";

    	@Override
    	public void onCreate(SQLiteDatabase db) {
    		db.execSQL(DATABASE_CREATE_BABY);  // Create the baby table
    		db.execSQL(DATABASE_CREATE_MEASURE);  // Create the measure table
    	}

    	@Override
    	// Called when the database on disk has an older version than the helper
    	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    		// Every version change ends with empty tables.
    		Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion	+ " to " + newVersion + ", which will destroy all old data");

    		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_BABY);
    		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_MEASURE);

    		onCreate(db);
    	}
    }
}
