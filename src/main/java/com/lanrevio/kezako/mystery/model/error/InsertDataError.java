package com.lanrevio.kezako.mystery.model.error;

/**
 * Class for the error concerning the insertion of data into the database
 */
public class InsertDataError extends AppError {

    /**
     * Constructor of the class
     */
    public InsertDataError() {
        // Code 2; raised when writing loaded data to the database fails.
        super(2, "Error when insert data.");
    }
}
