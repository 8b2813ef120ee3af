package com.lanrevio.kezako.mystery.model.json;

import com.google.gson.annotations.SerializedName;
import com.lanrevio.kezako.mystery.model.Answer;

/**
 * Class for modeling the answers parsing by a json
 */
public class AnswerData extends Answer {

    /**
     * Key "m" must match the data files, or image ids parse as 0.
     */
    @SerializedName("m")
    private int mImageId;

    /**
     * Key "l" is the locale this answer belongs to; if the key is missing, it parses as 0.
     */
    @SerializedName("l")
    private int mLocaleId;

    /**
     * Constructor of the class
     * @param pId the identifier of the answer
     * @param pContent the text of the answer
     */
    public AnswerData(int pId, String pContent) {
        super(pId, pContent);
    }

    /**
     * Method of getting the id of the associated image
     * @return the identifier of the image corresponding to this answer
     */
    public int getImageId() {
        return mImageId;
    }

    /**
     * Method to get the id of the associated locale for this answer
     * @return the identifier of the locale corresponding to this answer
     */
    public int getLocaleId() {
        return mLocaleId;
    }
}
