package com.lanrevio.kezako.mystery.model.json;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.model.Image;
import com.lanrevio.kezako.mystery.model.Locale;

import java.util.ArrayList;

/**
 * Class for modelling data parsing by a json
 */
public class DataJson {

    /**
     * The single-letter keys must match the data files: i for images, a for answers, l for
     * locales.
     */
    @SerializedName("i")
    private ArrayList<Image> mImageData;

    @SerializedName("a")
    private ArrayList<AnswerData> mAnswerData;

    @SerializedName("l")
    private ArrayList<Locale> mLocaleData;

    /**
     * Lists start empty, so Gson leaves an empty list rather than null when a key is absent.
     */
    public DataJson() {
        mImageData = new ArrayList<>();
        mAnswerData = new ArrayList<>();
        mLocaleData = new ArrayList<>();
    }

    /**
     * Method to getting the array of images to insert in the database
     * @return list of images
     */
    public ArrayList<Image> getImageData() {
        return mImageData;
    }

    /**
     * Method for getting the list of answers to insert in the database
     * @return a list of the answers
     */
    public ArrayList<AnswerData> getAnswerData() {
        return mAnswerData;
    }

    /**
     * Method to getting the list of the locale in the database
     * @return a list of locale
     */
    public ArrayList<Locale> getLocaleData() {
        return mLocaleData;
    }

    /**
     * Clear image data
     */
    public void clearImageData() {
        mImageData.clear();
    }

    /**
     * Clear answer data
     */
    public void clearAnswerData() {
        mAnswerData.clear();
    }

    /**
     * Clear locale data
     */
    public void clearLocaleData() {
        mLocaleData.clear();
    }

    /**
     * Allow you to set all the answer data
     * @param answerData Array of answers
     */
    public void setAnswerData(ArrayList<AnswerData> answerData) {
        // Appends to the existing list instead of replacing it. A null argument throws.
        mAnswerData.addAll(answerData);
    }
}
