package com.bridano.sdkandroid.core;

/**
 * Marks the activity that hosts the player and landing screens.
 */
public interface MovieActivityBase {
}
