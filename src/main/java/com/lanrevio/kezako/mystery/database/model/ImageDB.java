package com.lanrevio.kezako.mystery.database.model;

import android.provider.BaseColumns;

/**
 * A representation of an image
 */
public class ImageDB {

    /***********************************
     *  DATABASE
     ***********************************/
    public static final String TABLENAME = "IMAGE";
    public static final String ALIAS = "I";

    public static final String ID_COLUMN = BaseColumns._ID;
    public static final String COPYRIGHT_COLUMN = "COPYRIGHT";

    /**
     * Plain %s placeholders are filled in argument order, so the arguments must stay in column
     * order.
     */
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE '%s' ('%s' INTEGER PRIMARY KEY, '%s' TEXT)", TABLENAME, ID_COLUMN, COPYRIGHT_COLUMN);
}
