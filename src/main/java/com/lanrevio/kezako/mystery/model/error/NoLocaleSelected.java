package com.lanrevio.kezako.mystery.model.error;

/**
 * Class for the error concerning the not selection of locale
 */
public class NoLocaleSelected extends AppError {

    /**
     * Constructor of the class
     */
    public NoLocaleSelected() {
        // Code 5; raised when the game locale id is still -1.
        super(5, "No locale selected.");
    }
}
