package com.lanrevio.kezako.mystery.model.error;

/**
 * Class for the error concerning the loss of the context
 */
public class ContextLost extends AppError {

    /**
     * Constructor of the class
     */
    public ContextLost() {
        // Code 4 marks that the context was gone before data loading.
        super(4, "Context is lost.");
    }
}
