/*
 * A debug menu entry pairing a display title with a type code. The adapter renders the title, and
 * the host activity switches on the type.
 */
package com.lanrevio.kezako.mystery.debug;

public class DebugMenuItem {

    /**
     * Codes 1 to 5 are the values DebugActivity.onMenuItemSelected recognises. A new entry needs a
     * new case there.
     */
    public static final int TYPE_DEBUG_MENU_MANAGE_SPINS = 1;
    public static final int TYPE_DEBUG_MENU_MANAGE_COINS = 2;
    public static final int TYPE_DEBUG_MENU_MANAGE_PROGRESSION = 3;
    public static final int TYPE_DEBUG_MENU_EXPORT_DATABASE = 4;
    public static final int TYPE_DEBUG_MENU_VIEW = 5;


    /***********************************
     *  MEMBERS
     ***********************************/

    private int mType;
    private String mTitle;

    /***********************************
     *  CONSTRUCTOR
     ***********************************/

    public DebugMenuItem(String title, int type) {
        mTitle = title;
        mType = type;
    }

    /***********************************
     *  GETTER / SETTER
     ***********************************/

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }
}
