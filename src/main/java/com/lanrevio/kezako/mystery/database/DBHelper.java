/*
 * Opens the app's SQLite file and builds its schema from create statements held by the table model
 * classes. A fresh install creates every table and then the index. An upgrade drops the listed
 * tables and reruns every create statement. ANSWER_PROGRESSION is not in the drop list, so its
 * rows survive an upgrade. DATABASE_VERSION is also read by DatabaseManager as the marker of which
 * data set has been inserted.
 */
package com.lanrevio.kezako.mystery.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrevio.kezako.mystery.database.model.AnswerDB;
import com.lanrevio.kezako.mystery.database.model.AnswerProgressionDB;
import com.lanrevio.kezako.mystery.database.model.ImageDB;
import com.lanrevio.kezako.mystery.database.model.LocaleDB;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "kmDatabase.db";
    public static final int DATABASE_VERSION = 6;

    private static final String[] ALL_SQL_CREATE_TABLE = new String[] {
            LocaleDB.SQL_CREATE_TABLE,
            ImageDB.SQL_CREATE_TABLE,
            AnswerDB.SQL_CREATE_TABLE,
            AnswerProgressionDB.SQL_CREATE_TABLE_IF_NOT_EXIST
    };

    /**
     * ANSWER comes first, ahead of the LOCALE and IMAGE tables whose ids its rows carry.
     */
    private static final String[] TABLES_TO_DROP_ON_UPGRADE = new String[] {
            "ANSWER",
            "LOCALE",
            "IMAGE"
    };

    private static final String[] ALL_SQL_CREATE_INDEX = new String[] {
            AnswerDB.SQL_CREATE_INDEX_IF_NOT_EXISTS
    };

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
        createAllIndex(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTablesOnUpgrade(db);
        // Recreation runs ANSWER_PROGRESSION's create statement against a table that was not
        // dropped, so that statement must accept an existing table.
        createAllTables(db);
    }

    @Override
    public void  onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    public void createAllTables(SQLiteDatabase db) {
        for(String sql : ALL_SQL_CREATE_TABLE) {
            db.execSQL(sql);
        }
    }

    public void dropTablesOnUpgrade(SQLiteDatabase db) {
        for(String tableName : TABLES_TO_DROP_ON_UPGRADE) {
            db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
        }
    }

    private void createAllIndex(SQLiteDatabase db) {
        for(String sql : ALL_SQL_CREATE_INDEX) {
            db.execSQL(sql);
        }
    }
}
