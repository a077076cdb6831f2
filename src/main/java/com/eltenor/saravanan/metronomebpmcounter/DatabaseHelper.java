/*
 * Manages an SQLite database file with one song table. Each row holds an auto-assigned integer ID
 * and SONG and BPM values, both stored as text. The activities create a helper and call its
 * insert, update, delete and lookup methods. Each method opens the writable database through
 * SQLiteOpenHelper, which runs onCreate to build the table the first time the file is opened. IDs
 * are passed around as strings and bound as query arguments.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "ListDataActivity";

    private static final String DATABASE_NAME = "SongsAndBpm.db";
    private static final String TABLE_NAME = "song_bpm_table";
    private static final String COL1 = "ID";
    private static final String COL2 = "SONG";
    private static final String COL3 = "BPM";
    private Song individualSong;

    public DatabaseHelper(Context context) {
        // Passes schema version 5 to SQLiteOpenHelper, which calls onUpgrade rather than onCreate
        // when an existing file has a lower version.
        super(context, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite assign IDs that are never reused, even after rows are
        // deleted. Because BPM is TEXT, its values are stored as the typed strings.
        db.execSQL("create table " + TABLE_NAME +"(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, SONG TEXT, BPM TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insertData(String song, String bpm) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL2,song);
        contentValues.put(COL3,bpm);
        // SQLiteDatabase.insert returns the new row ID, or -1 on error, so only -1 maps to false.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if(result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The cursor is returned open, and the caller must read and close it. Its columns follow
        // table order: ID, SONG, BPM.
        return db.rawQuery("select * from " + TABLE_NAME, null);
    }

    public Integer deleteData(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed: 1 for an existing ID and 0 for an unknown one.
        return db.delete(TABLE_NAME, "ID = ?",new String[] {id});
    }

    public boolean updateData(String id, String currentName, String updatedName, String updatedBpm) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // ID is written with the same value the WHERE clause matches, so the row keeps its key.
        contentValues.put(COL1, id);
        contentValues.put(COL2, updatedName);
        contentValues.put(COL3, updatedBpm);

        // True only when a row with this ID was updated.
        return db.update(TABLE_NAME,contentValues,"ID = ?" ,new String[] {id}) > 0;

    }

    public Song getIndividualData(String id) {

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT " + COL1 +"," + COL2 +"," + COL3 +
                 " FROM " + TABLE_NAME + " WHERE " + COL1 + " = ?", new String[] {id});

        // moveToFirst returns false for an unknown ID, which gives no song.
        individualSong = null;
        if (cursor.moveToFirst()) {

            // Indexes 0, 1 and 2 follow the SELECT order ID, SONG, BPM, whatever the table layout.
            individualSong = new Song(cursor.getString(0),
                    cursor.getString(1), cursor.getString(2));

        }

        // The cursor is closed here because only the Song leaves the method.
        cursor.close();

        return individualSong;
    }

}
