/*
 * Creates the SQLite table that holds pending statistic events, one row per event. Each row has an
 * autoincrement id, a required log id, cmd, action time, version name and code, network type and a
 * data text. The schema is at version 1, and onUpgrade takes no action.
 */
package com.norvarel.qukan.lib.statistic;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class StatisticDatabaseHelper extends SQLiteOpenHelper {
    static String COLUMN_ID = "_id";
    static String COLUMN_LOG_ID = "log_id";
    static String COLUMN_ACTION_TIME = "action_time";
    static String COLUMN_CMD = "cmd";
    static String COLUMN_VERSION_NAME = "version_name";
    static String COLUMN_VERSION_CODE = "version_code";
    static String COLUMN_NETWORK_TYPE = "network_type";
    static String COLUMN_DATA = "data";

    static String DB_NAME = "statistic_all_new_log.db";
    static String TABLE_NAME = "logs";

    private static String CREATE_SQL = "";

    static {
        // The static block runs after the column fields above it are set. Moving it above them
        // would build the SQL from null names.
        CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LOG_ID + " TEXT NOT NULL, "
                + COLUMN_CMD + " INTEGER, "
                + COLUMN_ACTION_TIME + " LONG, "
                + COLUMN_VERSION_NAME + " TEXT, "
                + COLUMN_VERSION_CODE + " TEXT, "
                + COLUMN_NETWORK_TYPE + " TEXT, "
                + COLUMN_DATA + " TEXT)";
    }


    public StatisticDatabaseHelper(Context context, String dbName) {
        // handler is a static field set when the class loads, before any constructor runs, so it
        // is non-null here even though it is declared below.
        super(context, dbName, null, 1, handler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the platform default, which deletes the database file on corruption. This handler
     * takes no action, so the file stays in place.
     */
    private static DatabaseErrorHandler handler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase dbObj) {
        }
    };
}
