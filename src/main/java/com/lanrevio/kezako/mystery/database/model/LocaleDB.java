/*
 * Constants for the locale table: ISO code, language, region and a position. It also has an
 * optional ID_BASE column that points at another locale row in the same table.
 */
package com.lanrevio.kezako.mystery.database.model;

import android.provider.BaseColumns;

public class LocaleDB {

    /***********************************
     *  DATABASE
     ***********************************/
    public static final String TABLENAME = "LOCALE";
    public static final String ALIAS = "L";

    public static final String ID_COLUMN = BaseColumns._ID;
    public static final String ID_BASE_COLUMN = "ID_BASE";
    public static final String ISO_COLUMN = "ISO";
    public static final String LANGUAGE_COLUMN = "LANGUAGE";
    public static final String REGION_COLUMN = "REGION";
    public static final String POSITION_COLUMN = "POSITION";

    /**
     * ID_BASE defaults to NULL and has a foreign key back to this table's own id, which links a
     * locale to a base locale row.
     */
    public static final String SQL_CREATE_TABLE = String.format("CREATE TABLE '%1$s' ('%2$s' INTEGER PRIMARY KEY, '%3$s' INTEGER DEFAULT NULL, '%4$s' TEXT, '%5$s' TEXT, '%6$s' TEXT, '%7$s' INTEGER, FOREIGN KEY (%3$s) REFERENCES %1$s (%2$s))",
            TABLENAME, ID_COLUMN, ID_BASE_COLUMN, ISO_COLUMN, LANGUAGE_COLUMN, REGION_COLUMN, POSITION_COLUMN);

}
