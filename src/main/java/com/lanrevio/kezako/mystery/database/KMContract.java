/*
 * Shared constants for the provider: the authority, the base content URI and the path segments
 * KMProvider matches. ANSWERS_PROGRESSION expands to the FROM list "ANSWER_PROGRESSION AP, ANSWER
 * A". Queries on that path therefore name columns through the AP and A aliases and must supply the
 * join in their selection.
 */
package com.lanrevio.kezako.mystery.database;

import android.net.Uri;

public class KMContract {

    public static final String CONTENT_AUTHORITY = "com.lanrevio.kezako.mystery.app";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_ALL              = "all";
    public static final String PATH_LOCALES          = "locales";
    public static final String PATH_IMAGES           = "images";
    public static final String PATH_ANSWERS          = "answers";
    public static final String PATH_LAST_ANSWER_PLAYED = "last_answer_played";
    public static final String PATH_ANSWER_PROGRESSION = "answers_progression";
    public static final String PATH_ANSWER_ANSWER_PROGRESSION = "answers_answers_progression";

    public static final String ANSWERS_PROGRESSION =
            String.format("%1$s %2$s, %3$s %4$s",
                    "ANSWER_PROGRESSION",
                    "AP",
                    "ANSWER",
                    "A");
}
