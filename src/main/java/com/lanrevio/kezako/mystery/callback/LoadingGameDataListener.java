/*
 * Reports the start, the end or an AppError failure of loading game data.
 */
package com.lanrevio.kezako.mystery.callback;

import com.lanrevio.kezako.mystery.model.error.AppError;

public interface LoadingGameDataListener {

    void onStartLoadingGameData();

    void onFinishLoadingGameData();

    void onErrorLoadingGameData(AppError appError);

}
