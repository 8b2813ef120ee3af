/*
 * Completion callbacks for async query, insert, update and delete calls, each passing a token, a
 * cookie and the result.
 */
package com.lanrevio.kezako.mystery.callback;

import android.database.Cursor;
import android.net.Uri;

public interface AsyncQueryListener {

    void onQueryComplete(int token, Object cookie, Cursor cursor);
    void onInsertComplete(int token, Object cookie, Uri uri);
    void onUpdateComplete(int token, Object cookie, int result);
    void onDeleteComplete(int token, Object cookie, int result);
}
