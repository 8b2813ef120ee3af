/*
 * Constants for a per-answer progress table keyed by the answer id, so there is at most one row
 * per answer. A row holds a found flag, a game-state text, and the level and image numbers at
 * which the answer was played.
 */
package com.lanrevio.kezako.mystery.database.model;

/**
 * A representation of an answer progression
 */
@SuppressWarnings("SpellCheckingInspection")
public class AnswerProgressionDB {

    /***********************************
     *  DATABASE
     ***********************************/
    public static final String TABLENAME = "ANSWER_PROGRESSION";
    public static final String ALIAS = "AP";

    public static final String ID_ANSWER_COLUMN = "ID_ANSWER";
    public static final String FOUND_COLUMN = "FOUND";
    public static final String GAME_STATE_COLUMN = "GAME_STATE";
    public static final String NUM_LEVEL_PLAYED_COLUMN = "NUM_LEVEL_PLAYED";
    public static final String NUM_IMAGE_PLAYED_COLUMN = "NUM_IMAGE_PLAYED";

    /**
     * The primary-key column is also the foreign key to the answer table's id. The IF NOT EXISTS
     * clause lets this script run again without error.
     */
    public static final String SQL_CREATE_TABLE_IF_NOT_EXIST = String.format("CREATE TABLE IF NOT EXISTS '%1$s' ('%2$s' INTEGER PRIMARY KEY, '%3$s' INTEGER, '%4$s' TEXT, '%5$s' INTEGER, '%6$s' INTEGER, FOREIGN KEY (%2$s) REFERENCES %7$s (%8$s))",
            TABLENAME, ID_ANSWER_COLUMN, FOUND_COLUMN, GAME_STATE_COLUMN, NUM_LEVEL_PLAYED_COLUMN, NUM_IMAGE_PLAYED_COLUMN, AnswerDB.TABLENAME, AnswerDB.ID_COLUMN);

}
