/*
 * Describes one row of a settings list: a title, a drawable resource id, an optional value text
 * and a type naming which setting the row stands for. The setters let a row be updated in place.
 */
package com.lanrevio.kezako.mystery.model;

public class SettingItem {
    private String mTitle;
    private int mDrawableResource;
    //value may be null
    private String mValue;
    private TypeSettingItem mType;

    /**
     * Builds a row without value text; getValue returns null until setValue is called.
     */
    public SettingItem(TypeSettingItem type, String title, int drawableResource) {
        this.mType = type;
        this.mTitle = title;
        this.mDrawableResource = drawableResource;
        this.mValue = null;
    }

    public SettingItem(TypeSettingItem type, String title, int drawableResource, String value) {
        this.mType = type;
        this.mTitle = title;
        this.mDrawableResource = drawableResource;
        this.mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawableResource() {
        return mDrawableResource;
    }

    public String getValue() {
        return mValue;
    }

    public TypeSettingItem getType() {
        return mType;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setDrawableResource(int mDrawableResource) {
        this.mDrawableResource = mDrawableResource;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    /**
     * Identifies which setting a row represents; getType exposes it so a row's handling can be
     * chosen from it.
     */
    public enum TypeSettingItem {
        TYPE_SHOP,
        TYPE_SOUND,
        TYPE_ACHIEVEMENT,
        TYPE_GPGS_DISCONNECT,
        TYPE_LOCALE,
        TYPE_RATE_APP,
        TYPE_INVITE_APP,
        TYPE_NOTIFICATION,
        TYPE_COPYRIGHT,
        TYPE_CONTACT
    }
}
