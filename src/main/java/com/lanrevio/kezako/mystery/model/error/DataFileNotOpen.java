package com.lanrevio.kezako.mystery.model.error;

/**
 * Class for the error concerning a data file that can't be opened
 */
public class DataFileNotOpen extends AppError {

    /**
     * Constructor of the class
     * @param text description of the error
     */
    public DataFileNotOpen(String text) {
        // Code 1; the caller supplies the message, here naming the path.
        super(1, text);
    }
}
