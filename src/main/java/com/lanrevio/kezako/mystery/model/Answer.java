/*
 * Holds one candidate answer as a numeric identifier and its text, read from JSON by Gson under
 * the short keys "i" and "c", and checks a player's answer against it.
 */
package com.lanrevio.kezako.mystery.model;

import com.google.gson.annotations.SerializedName;

public class Answer {
    
    public static final int MAX_ANSWER_LENGTH = 18;
    
    @SerializedName("i")
    protected int mIdentifier;
    
    @SerializedName("c")
    protected String mContent;

    public Answer(final int identifier, final String content) {
        mIdentifier = identifier;
        mContent = content;
    }
    
    /**
     * A null or empty answer is rejected; otherwise the match ignores case, so "Chat" and "chat"
     * are both accepted.
     */
    protected boolean isCorrectAnswer(String answer) {
        if(answer == null || answer.isEmpty()) {
            return false;
        }
        return mContent.equalsIgnoreCase(answer);
    }
    
    public int getId() {
        return mIdentifier;
    }
    
    public String getContent() {
        return mContent;
    }
    
}
