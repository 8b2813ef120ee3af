/*
 * Passes the results of asynchronous content resolver queries, inserts, updates and deletes to one
 * listener given at construction. The listener is held weakly, so a finished operation is simply
 * dropped if the listener has since been collected. A query result is closed here in that case,
 * because no one else will own the cursor.
 */
package com.lanrevio.kezako.mystery.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lanrevio.kezako.mystery.callback.AsyncQueryListener;

import java.lang.ref.WeakReference;

/**
 * AsyncQueryHandler telling a weakly held listener of the end of each operation
 */
public class NotifyingAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * Set once in the constructor and never replaced.
     */
    private WeakReference<AsyncQueryListener> mListenerWeakRef;

    public NotifyingAsyncQueryHandler(ContentResolver contentResolver, AsyncQueryListener listener) {
        super(contentResolver);
        mListenerWeakRef = new WeakReference<>(listener);
    }

    /**
     * The cursor is closed when nobody listens anymore.
     */
    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The listener is read once into a local, so it cannot be collected between the null check
        // and the call.
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            // The listener takes over the cursor and must close it.
            listener.onQueryComplete(token, cookie, cursor);
        } else if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        // Insert, update and delete results hold no resources, so nothing is done when the
        // listener is gone.
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onInsertComplete(token, cookie, uri);
        }
    }

    @Override
    protected void onUpdateComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onUpdateComplete(token, cookie, result);
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        AsyncQueryListener listener = mListenerWeakRef.get();
        if (listener != null) {
            listener.onDeleteComplete(token, cookie, result);
        }
    }
}
