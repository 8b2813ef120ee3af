package com.lanrevio.kezako.mystery.model.error;

/**
 * Error returned by the app tasks, with a code telling its kind
 */
public class AppError {

    private int mCode;
    private String mMessage;

    public AppError(int code, String message) {
        mCode = code;
        mMessage = message;
    }
}
