/*
 * Notified once the dismiss animation that follows a good answer has finished.
 */
package com.lanrevio.kezako.mystery.callback;

public interface AnswerListener {

    public void onDismissAnimationAfterGoodAnswerFinished();
}
