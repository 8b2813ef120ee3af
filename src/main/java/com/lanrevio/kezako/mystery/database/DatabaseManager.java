/*
 * Turns the parsed game data into rows for KMProvider and records, in shared preferences, which
 * data version has been written. insertAllData flattens locales, images and answers into one
 * ContentValues array. Each row is tagged under TYPE_KEY so the provider's single bulk insert on
 * the "all" path can route it to its table. dataIsUpToDate and setDataVersionInDB check and store
 * that version against DBHelper.DATABASE_VERSION.
 */
package com.lanrevio.kezako.mystery.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.model.Image;
import com.lanrevio.kezako.mystery.model.Locale;
import com.lanrevio.kezako.mystery.model.json.AnswerData;
import com.lanrevio.kezako.mystery.model.json.DataJson;

import java.util.ArrayList;

public class DatabaseManager {

    /**
     * Routing key the provider reads to pick a table; it is not a column and is never bound into
     * SQL.
     */
    public static final String TYPE_KEY = "type";

    public static final int TYPE_LOCALES  = 1;

    public static final int TYPE_IMAGES   = 2;

    public static final int TYPE_ANSWERS  = 3;

    public static final String PREF_DATA_VERSION_INSERTED = "data_version_inserted";

    public static boolean dataIsUpToDate() {
        // A preference that was never written reads as 0, so a fresh install never counts as up to
        // date.
        return getVersionDataInDB() == DBHelper.DATABASE_VERSION;
    }

    private static int getVersionDataInDB() {
        return AppController.prefsApp.getInt(PREF_DATA_VERSION_INSERTED, 0);
    }

    public static void setDataVersionInDB(int dataVersion) {
        // Writes only while the stored version differs from DATABASE_VERSION, so once they match,
        // later calls do nothing. commit writes synchronously.
        if (!dataIsUpToDate()) {
            AppController.editorApp.putInt(PREF_DATA_VERSION_INSERTED, dataVersion).commit();
        }
    }


    public static int insertAllData(Context context, DataJson dataJson) {
        // Order matters: locales and images come before answers, whose IMAGE_ID and LOCALE_ID name
        // rows in those tables, and the provider inserts in array order.
        ContentValues[] contentValues =
                concat(getLocalesContentValue(dataJson.getLocaleData()),
                        getImagesContentValue(dataJson.getImageData()),
                        getAnswersContentValue(dataJson.getAnswerData()));

        // Returns the provider's count, which is the array length when the transaction completes.
        return context.getContentResolver().bulkInsert(Uri.parse(KMContract.BASE_CONTENT_URI + "/all"), contentValues);
    }

    /**
     * Lengths 2, 3 and 4 give a 9-slot array: first fills slots 0–1, second 2–4 and third 5–8.
     */
    public static ContentValues[] concat(ContentValues[] first, ContentValues[] second, ContentValues[] third) {
        int firstLen = first.length, secondLen = second.length, thirdLen = third.length;
        ContentValues[] res = new ContentValues[firstLen + secondLen + thirdLen];
        System.arraycopy(first, 0, res, 0, firstLen);
        System.arraycopy(second, 0, res, firstLen, secondLen);
        System.arraycopy(third, 0, res, firstLen + secondLen, thirdLen);
        return res;
    }

    public static ContentValues[] getLocalesContentValue(ArrayList<Locale> localeArrayList) {
        ContentValues[] localesContentValueArray = new ContentValues[localeArrayList.size()];

        int i = 0;
        for (Locale locale : localeArrayList) {
            // A capacity of 7 covers the type key plus the six columns.
            ContentValues localeContentValue = new ContentValues(7);
            localeContentValue.put(TYPE_KEY, TYPE_LOCALES);
            localeContentValue.put("_id", locale.getId());
            // An idBase of 0 is stored as null, which the provider binds as SQL NULL.
            localeContentValue.put("ID_BASE", (locale.getIdBase() == 0) ? null : locale.getIdBase());
            localeContentValue.put("ISO", locale.getIso());
            localeContentValue.put("LANGUAGE", locale.getLanguage());
            localeContentValue.put("REGION", locale.getCountry());
            // POSITION is the list index, so the incoming list order becomes the stored order.
            localeContentValue.put("POSITION", i);

            localesContentValueArray[i++] = localeContentValue;
        }
        return localesContentValueArray;
    }

    public static ContentValues[] getImagesContentValue(ArrayList<Image> imageArrayList) {
        ContentValues[] imagesContentValueArray = new ContentValues[imageArrayList.size()];

        int i = 0;
        for (Image image : imageArrayList) {
            ContentValues imageContentValue = new ContentValues(3);
            imageContentValue.put(TYPE_KEY, TYPE_IMAGES);
            imageContentValue.put("_id", image.getId());
            imageContentValue.put("COPYRIGHT", image.getCopyright());

            imagesContentValueArray[i++] = imageContentValue;
        }
        return imagesContentValueArray;
    }

    public static ContentValues[] getAnswersContentValue(ArrayList<AnswerData> answerList) {
        ContentValues[] answersContentValueArray = new ContentValues[answerList.size()];

        int i = 0;
        for (AnswerData answerData : answerList) {
            ContentValues answerContentValue = new ContentValues(6);
            answerContentValue.put(TYPE_KEY, TYPE_ANSWERS);
            answerContentValue.put("_id", answerData.getId());
            answerContentValue.put("CONTENT", answerData.getContent());
            // Answers also take their list index as POSITION, counted over the answer list alone.
            answerContentValue.put("POSITION", i);
            answerContentValue.put("IMAGE_ID", answerData.getImageId());
            answerContentValue.put("LOCALE_ID", answerData.getLocaleId());

            answersContentValueArray[i++] = answerContentValue;
        }
        return answersContentValueArray;
    }
}
