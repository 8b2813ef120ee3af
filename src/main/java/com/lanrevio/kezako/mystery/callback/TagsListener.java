/*
 * Reports whether downloading tags succeeded or failed.
 */
package com.lanrevio.kezako.mystery.callback;

public interface TagsListener {
    void onSuccessTagsDownload();
    void onErrorTagsDownload();
}
