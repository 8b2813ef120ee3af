package com.lanrevio.kezako.mystery.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrevio.kezako.mystery.callback.LoadingGameDataListener;
import com.lanrevio.kezako.mystery.database.DBHelper;
import com.lanrevio.kezako.mystery.database.DatabaseManager;
import com.lanrevio.kezako.mystery.database.KMContract;
import com.lanrevio.kezako.mystery.manager.GameSettingsManager;
import com.lanrevio.kezako.mystery.model.error.AppError;
import com.lanrevio.kezako.mystery.model.error.ContextLost;
import com.lanrevio.kezako.mystery.model.error.DataFileNotOpen;
import com.lanrevio.kezako.mystery.model.error.InsertDataError;
import com.lanrevio.kezako.mystery.model.error.NoLocaleSelected;
import com.lanrevio.kezako.mystery.model.json.AnswerData;
import com.lanrevio.kezako.mystery.model.json.DataJson;
import com.lanrevio.kezako.mystery.utils.DebugUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Task allowing to load data from the game
 */
public class LoadGameDataTask extends AsyncTask<Void,Void, AppError> {

    /**
     * %d takes the game locale id; for example, id 3 opens data/data_3.json.
     */
    protected static final String DATA_ASSETS_PATH = "data/data_%d.json";
    protected static final String DATA_COMMON_ASSETS_PATH = "data/common.json";

    /**
     * Weak references let the context and listener be collected while loading, so each may be gone
     * by the time it is used.
     */
    private WeakReference<Context> mContextWeakRef;
    private WeakReference<LoadingGameDataListener> mLoadingGameDataCallbackWeakRef;
    private boolean mIsChangeLanguage;

    /**
     * constructor of the class
     * @param pCallback listener of loading the game data
     * @param pContext application Context
     * @param pIsChangeLanguage the language changes are in progress or not
     */
    public LoadGameDataTask(LoadingGameDataListener pCallback, Context pContext, boolean pIsChangeLanguage){
        this.mLoadingGameDataCallbackWeakRef = new WeakReference<LoadingGameDataListener>(pCallback);
        this.mContextWeakRef = new WeakReference<Context>(pContext);
        this.mIsChangeLanguage = pIsChangeLanguage;
    }

    /**
     * Method called before loading the application data
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if( mLoadingGameDataCallbackWeakRef != null && mLoadingGameDataCallbackWeakRef.get() != null) {
            mLoadingGameDataCallbackWeakRef.get().onStartLoadingGameData();
        }
    }

    /**
     * Method allowing loading of the data of the application in the database
     * @param pParams are not used in this method
     * @return registered error found when loading data
     */
    @Override
    protected AppError doInBackground(Void... pParams) {
        AppError lResultError = null;
        // if data are up to date we don't need to load it
        if( ! DatabaseManager.dataIsUpToDate() || mIsChangeLanguage ) {
            // Without a context, nothing is loaded and ContextLost is returned.
            if( mContextWeakRef != null && mContextWeakRef.get() != null ) {
                Context lContext = mContextWeakRef.get();
                AssetManager lAssetManager = lContext.getAssets();
                // json format stream
                Reader lReader;

                // open common asset file
                try {
                    // The common file is opened before the drop, so if it is missing, the existing
                    // data stays in place.
                    InputStream is = lAssetManager.open(DATA_COMMON_ASSETS_PATH);
                    lReader = new InputStreamReader(is);
                } catch (IOException e) {
                    e.printStackTrace();
                    lResultError = new DataFileNotOpen(String.format("Can't open the data file (path: %s)", DATA_COMMON_ASSETS_PATH));
                    return lResultError;
                }

                // in case of language change, before inserting all new data
                // we must delete all existing data
                if( mIsChangeLanguage ) {
                    // Old data is removed before the insert so rows from the previous language
                    // don't remain.
                    dropAllData(lContext);
                }

                // The common file is parsed first because it provides the locales needed to pick
                // which localized file to read.
                Gson lGson = new Gson();

                // get locale data
                DataJson lDataJson = lGson.fromJson(lReader, DataJson.class);

                // init game locale from common data
                GameSettingsManager.setDefaultGameLocale(lDataJson.getLocaleData());

                // open localized asset file, or the base locale file if it doesn't exist
                int lIdLocaleSelected = GameSettingsManager.getIdGameLocale();
                // ensure to be initialize
                if( lIdLocaleSelected == -1 ) {
                    // -1 means no locale was chosen, so loading stops here.
                    lResultError = new NoLocaleSelected();
                    return lResultError;
                }
                // A missing localized file is not an error. For example, locale 7 without
                // data_7.json falls back to the base locale's file.
                boolean isDataExists = true;
                try {
                    InputStream is = lAssetManager.open(String.format(DATA_ASSETS_PATH, lIdLocaleSelected));
                    lReader = new InputStreamReader(is);
                } catch (IOException e) {
                    e.printStackTrace();
                    isDataExists=false;
                }

                // if data not exists load base locale data
                if( !isDataExists ) {
                    int lBaseIdLocaleSelected = GameSettingsManager.getBaseIdGameLocale();
                    // open base locale asset file
                    try {
                        InputStream is = lAssetManager.open(String.format(DATA_ASSETS_PATH, lBaseIdLocaleSelected));
                        lReader = new InputStreamReader(is);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Loading fails only when the base locale file is missing too.
                        lResultError = new DataFileNotOpen(String.format("Can't open the data file (path: %s)", String.format(DATA_ASSETS_PATH, lBaseIdLocaleSelected)));
                        return lResultError;
                    }
                }

                // The TypeToken keeps the element type, so Gson builds AnswerData objects rather
                // than generic maps.
                Type answer_data_type = new TypeToken<ArrayList<AnswerData>>(){}.getType();
                // The localized file is a bare JSON array of answers, not an object like the
                // common file.
                ArrayList<AnswerData> data = lGson.fromJson(lReader, answer_data_type);

                // add it in the model
                lDataJson.setAnswerData(data);

                // insert into database
                try {
                    // Any exception during the insert becomes InsertDataError, which keeps the
                    // data version from being updated.
                    insertAllData(lContext, lDataJson);
                } catch ( Exception e ) {
                    e.printStackTrace();
                    lResultError = new InsertDataError();
                }
            } else {
                lResultError = new ContextLost();
            }
        }
        // null means either a successful load or that no load was needed.
        return lResultError;
    }

    /**
     * Method to be called after importing the objects of the application
     * @param appError the error found (if there is one)
     */
    @Override
    protected void onPostExecute(AppError appError) {
        super.onPostExecute(appError);
        // export local database
        DebugUtils.exportDatabase("kmDatabase.db");

        // import all data, data version is now up to date
        if( appError == null ) {
            // Written only when no error occurred, so a failed load leaves the stored version as
            // it was.
            DatabaseManager.setDataVersionInDB(DBHelper.DATABASE_VERSION);
        }

        // notify that loading game data is finished
        if( mLoadingGameDataCallbackWeakRef != null && mLoadingGameDataCallbackWeakRef.get() != null ) {
            // Exactly one of the error or finish callbacks fires, and only while the listener
            // still exists.
            LoadingGameDataListener lLoadingGameDataListener = mLoadingGameDataCallbackWeakRef.get();
            if( appError != null ) {
                lLoadingGameDataListener.onErrorLoadingGameData(appError);
            } else {
                lLoadingGameDataListener.onFinishLoadingGameData();
            }
        }
    }

    /**
     * Method to add the data to the database
     * @param context Context of the application
     * @param dataJson the data json that contains all data items to insert in the database
     */
    private void insertAllData(Context context, DataJson dataJson) {
        // The lists are cleared only after a successful insert; if the insert throws, they are
        // kept.
        DatabaseManager.insertAllData(context, dataJson);
        // Now that data are inserted, release them from the model
        dataJson.clearLocaleData();
        dataJson.clearImageData();
        dataJson.clearAnswerData();
    }

    /**
     * Method to delete all data
     * @param context Context of the application
     */
    private void dropAllData(Context context) {
        // Deletes every row through the provider's "/all" URI. This runs only on a language
        // change, before new data is inserted.
        context.getContentResolver().delete(Uri.parse(KMContract.BASE_CONTENT_URI + "/all"), null, null);
    }
}
