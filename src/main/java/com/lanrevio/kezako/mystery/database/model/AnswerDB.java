/*
 * Constants describing the answer table. Each row holds the answer text, a position, and links to
 * one image row and one locale row. The table script checks the text length against the answer
 * model's maximum. A separate index on the locale column supports queries that filter answers by
 * locale.
 */
package com.lanrevio.kezako.mystery.database.model;

import android.provider.BaseColumns;

import com.lanrevio.kezako.mystery.model.Answer;

/**
 * A representation of an image's answer
 */
public class AnswerDB {

    /***********************************
     *  DATABASE
     ***********************************/
    public static final String TABLENAME = "ANSWER";
    /**
     * Short table alias, kept beside the table name so joins can qualify columns.
     */
    public static final String ALIAS = "A";

    public static final String ID_COLUMN = BaseColumns._ID;
    public static final String CONTENT_COLUMN = "CONTENT";
    public static final String POSITION_COLUMN = "POSITION";
    public static final String IMAGE_ID_COLUMN = "IMAGE_ID";
    public static final String LOCALE_ID_COLUMN = "LOCALE_ID";

    /**
     * Positional format indexes let one argument appear twice: %3$s names the content column both
     * in its definition and inside LENGTH(). %11$s supplies the maximum length. There is no IF NOT
     * EXISTS, so SQLite fails if the table already exists.
     */
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE '%1$s' ('%2$s' INTEGER PRIMARY KEY, '%3$s' TEXT NOT NULL CHECK (LENGTH (%3$s) <= %11$s), '%4$s' INTEGER, '%5$s' INTEGER, '%6$s' INTEGER, FOREIGN KEY (%5$s) REFERENCES %7$s (%8$s), FOREIGN KEY (%6$s) REFERENCES %9$s (%10$s))",
            TABLENAME, ID_COLUMN, CONTENT_COLUMN, POSITION_COLUMN, IMAGE_ID_COLUMN, LOCALE_ID_COLUMN, ImageDB.TABLENAME, ImageDB.ID_COLUMN, LocaleDB.TABLENAME, LocaleDB.ID_COLUMN, Answer.MAX_ANSWER_LENGTH);

    /**
     * Reusing %1$s for both the index name and the table produces an index named ANSWER_IDX.
     */
    public static final String SQL_CREATE_INDEX_IF_NOT_EXISTS = String.format("CREATE INDEX IF NOT EXISTS %1$s_IDX ON %1$s (%2$s)", TABLENAME, LOCALE_ID_COLUMN);

}
