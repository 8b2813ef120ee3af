/*
 * Content provider over the game database opened by DBHelper. Each request URI is matched to a
 * code and dispatched. Queries read single tables or two-table joins, only ANSWER_PROGRESSION
 * accepts insert and update, and the "all" path serves both the bulk load of game data and its
 * wipe. Bulk rows carry DatabaseManager.TYPE_KEY, which insertGameData uses to pick the locale,
 * image or answer statement, all inside one transaction. Every operation takes the helper's
 * writable database.
 */
package com.lanrevio.kezako.mystery.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

public class KMProvider extends ContentProvider {

    /**
     * A URI that matches no path returns NO_MATCH and falls to each method's default case, which
     * throws.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    private DBHelper mOpenHelper;

    /** GLOBAL PATH	*/
    private static final int ALL                 =   1;

    private static final int LOCALES             = 100;
    private static final int IMAGES              = 200;
    private static final int ANSWERS             = 300;
    private static final int LAST_ANSWER_PLAYED  = 301;
    private static final int ANSWER_PROGRESSION  = 400;
    private static final int ANSWER_ANSWER_PROGRESSION = 500;

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = KMContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, KMContract.PATH_ALL, ALL);
        matcher.addURI(authority, KMContract.PATH_LOCALES, LOCALES);
        matcher.addURI(authority, KMContract.PATH_IMAGES, IMAGES);
        matcher.addURI(authority, KMContract.PATH_ANSWERS, ANSWERS);
        matcher.addURI(authority, KMContract.PATH_LAST_ANSWER_PLAYED, LAST_ANSWER_PLAYED);
        matcher.addURI(authority, KMContract.PATH_ANSWER_PROGRESSION, ANSWER_PROGRESSION);
        matcher.addURI(authority, KMContract.PATH_ANSWER_ANSWER_PROGRESSION, ANSWER_ANSWER_PROGRESSION);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first getWritableDatabase
        // call.
        mOpenHelper = new DBHelper(getContext());

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // The writable database is used even for reads, the same handle the write methods get from
        // the helper.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case LOCALES: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("LOCALE");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            } break;
            case IMAGES: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("IMAGE");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            } break;
            case ANSWERS: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("ANSWER");
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            } break;
            case LAST_ANSWER_PLAYED: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Two tables with no join condition of their own: the caller's selection must
                // relate them, or the cursor holds every pairing of rows.
                qb.setTables(String.format("%s, %s", "ANSWER", "ANSWER_PROGRESSION"));
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            } break;
            case ANSWER_ANSWER_PROGRESSION: {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                // Uses the aliased FROM list, so the projection and selection name columns as AP.x
                // and A.x.
                qb.setTables(KMContract.ANSWERS_PROGRESSION);
                cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            } break;
            // ALL and ANSWER_PROGRESSION are not queryable and land here.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri = null;

        switch (sUriMatcher.match(uri)) {
            case ANSWER_PROGRESSION: {
                // SQLiteDatabase.insert returns -1 when the row is rejected, and that id is
                // appended as-is to the base URI rather than to the answers_progression path.
                long _id = db.insert("ANSWER_PROGRESSION", null, contentValues);
                returnUri = Uri.parse(KMContract.BASE_CONTENT_URI + "/" + _id);
            } break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }

        return returnUri;
    }

    @Override
    public int delete(Uri uri, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted = 0;

        switch (sUriMatcher.match(uri)) {
            case ALL: {
                db.execSQL("PRAGMA foreign_keys=OFF;");
                db.beginTransaction();
                try {
                    // The same where clause and arguments go to all three tables, so they may only
                    // name columns the three share.
                    db.delete("ANSWER", whereClause, whereArgs);
                    db.delete("LOCALE", whereClause, whereArgs);
                    // Only the IMAGE count is returned; the ANSWER and LOCALE counts are dropped.
                    rowsDeleted = db.delete("IMAGE", whereClause, whereArgs);

                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    db.execSQL("PRAGMA foreign_keys=ON;");
                }
            } break;
            case ANSWER_PROGRESSION: {
                db.beginTransaction();
                try {
                    rowsDeleted = db.delete("ANSWER_PROGRESSION", whereClause, whereArgs);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsUpdated;

        switch (sUriMatcher.match(uri)) {
            case ANSWER_PROGRESSION: {
                rowsUpdated = db.update("ANSWER_PROGRESSION", contentValues, selection, selectionArgs);
                // Observers of this URI are notified here on update.
                getContext().getContentResolver().notifyChange(uri, null);
            } break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int returnCount = 0;

        switch (sUriMatcher.match(uri)) {
            case ALL: {
                db.beginTransaction();
                try {
                    // A throw on any row leaves the transaction unmarked, so endTransaction rolls
                    // back every row inserted so far and the exception reaches the caller.
                    for (ContentValues value: values) {
                        insertGameData(db, value);
                    }
                    db.setTransactionSuccessful();
                    // Counts the rows handed in, not the rows written: a value whose type matches
                    // no case is skipped but still counted.
                    returnCount = values.length;
                } finally {
                    db.endTransaction();
                }
            } break;
            default:
                throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        return returnCount;
    }

    private void insertGameData(SQLiteDatabase db, ContentValues value) {
        // getAsInteger returns null for a missing key, and unboxing that for the switch throws
        // NullPointerException, so every value must carry TYPE_KEY.
        switch (value.getAsInteger(DatabaseManager.TYPE_KEY)) {
            case DatabaseManager.TYPE_LOCALES:
                insertLocale(db, value);
                break;
            case DatabaseManager.TYPE_IMAGES:
                insertImage(db, value);
                break;
            case DatabaseManager.TYPE_ANSWERS:
                insertAnswer(db, value);
                break;
        }
    }

    private void insertLocale(SQLiteDatabase db, ContentValues value) {
        // The statement is compiled for each row and closed after it executes.
        SQLiteStatement sqLiteStatement = db.compileStatement(
                String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s) VALUES (?,?,?,?,?,?);",
                        "LOCALE",
                        "_id",
                        "ID_BASE",
                        "ISO",
                        "LANGUAGE",
                        "REGION",
                        "POSITION"));

        // Each field is read back as a string and bound as text. bindString throws on null, so
        // ID_BASE is the only field that may be absent.
        sqLiteStatement.bindString(1, value.getAsString("_id"));
        if (value.getAsString("ID_BASE") == null) {
            sqLiteStatement.bindNull(2);
        } else {
            sqLiteStatement.bindString(2, value.getAsString("ID_BASE"));
        }
        sqLiteStatement.bindString(3, value.getAsString("ISO"));
        sqLiteStatement.bindString(4, value.getAsString("LANGUAGE"));
        sqLiteStatement.bindString(5, value.getAsString("REGION"));
        sqLiteStatement.bindString(6, value.getAsString("POSITION"));

        sqLiteStatement.execute();
        sqLiteStatement.close();
    }

    private void insertImage(SQLiteDatabase db, ContentValues value) {
        SQLiteStatement sqLiteStatement = db.compileStatement(
                String.format("INSERT INTO %s (%s, %s) VALUES (?,?);",
                        "IMAGE",
                        "_id",
                        "COPYRIGHT"));

        // Both fields must be non-null, since bindString rejects null.
        sqLiteStatement.bindString(1, value.getAsString("_id"));
        sqLiteStatement.bindString(2, value.getAsString("COPYRIGHT"));

        sqLiteStatement.execute();
        sqLiteStatement.close();
    }

    private void insertAnswer(SQLiteDatabase db, ContentValues value) {
        SQLiteStatement sqLiteStatement = db.compileStatement(
                String.format("INSERT INTO %s (%s, %s, %s, %s, %s) VALUES (?,?,?,?,?);",
                        "ANSWER",
                        "_id",
                        "CONTENT",
                        "POSITION",
                        "IMAGE_ID",
                        "LOCALE_ID"));

        // All five fields are bound as text and must be non-null. IMAGE_ID and LOCALE_ID name rows
        // that DatabaseManager places earlier in the same bulk array.
        sqLiteStatement.bindString(1, value.getAsString("_id"));
        sqLiteStatement.bindString(2, value.getAsString("CONTENT"));
        sqLiteStatement.bindString(3, value.getAsString("POSITION"));
        sqLiteStatement.bindString(4, value.getAsString("IMAGE_ID"));
        sqLiteStatement.bindString(5, value.getAsString("LOCALE_ID"));

        sqLiteStatement.execute();
        sqLiteStatement.close();
    }
}
