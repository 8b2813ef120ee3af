/*
 * Describes a game language, with Gson keys, built from a code such as fr_CA plus language and
 * country names.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;

public class Locale {
    @SerializedName("i")
    protected int mIdentifier;
    @SerializedName("p")
    protected int mIdBase;
    @SerializedName("c")
    protected String mIso;
    @SerializedName("l")
    protected String mLanguage;
    @SerializedName("r")
    protected String mCountry;

    public Locale(int id, int idBase, String iso, String language, String country) {
        this.mIdentifier = id;
        this.mIdBase = idBase;
        this.mIso = iso;
        this.mLanguage = language;
        this.mCountry = country;
    }

    public int getId() {
        return mIdentifier;
    }

    public int getIdBase() {
        return mIdBase;
    }

    public String getIso() {
        return mIso;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Adds the country in parentheses only when it is set: language Français and country Canada
     * give Français (Canada).
     */
    public String getDisplayLanugage() {
        if (mCountry == null || mCountry.isEmpty()) {
            return mLanguage;
        } else {
            return String.format("%s (%s)", mLanguage, mCountry);
        }
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Returns the text before the first underscore, so fr_CA gives fr.
     */
    public String getIsoLanguage() {
        return mIso.split("_")[0];
    }

    /**
     * Returns the part after the first underscore: fr_CA gives CA, while fr alone gives WW.
     */
    public String getIsoCountry() {
        String[] tokens = mIso.split("_");
        return tokens.length == 1 ? "WW" : tokens[1];
    }
}
