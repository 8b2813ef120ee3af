package com.lanrevio.kezako.mystery.model;

import com.lanrevio.kezako.mystery.common.profile.ProfileManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import java.util.ArrayList;
import java.util.Random;

public class Wheel {
    private Random mRandom;
    private ArrayList<WheelAction> wheelActionList;

    public Wheel() {
        mRandom = new Random();
        // This list is the one getWheelActionList hands out, so changes to it affect the wheel.
        wheelActionList = ProfileManager.getWheelAction();
    }

    /**
     * Picks a uniform index in [0, size). An empty list makes nextInt throw
     * IllegalArgumentException. The player's very first launch always yields index 1 instead, so
     * the list needs at least two entries. The flag is set before the forced result, so this
     * happens only once.
     */
    public int chooseRandomAction() {
        //Generate a random Int that representing the index of WheelAction in wheelActionList
        int index = mRandom.nextInt(wheelActionList.size());
        //Si le joueur n'a pas encore effectué de premier lancé sur la le speen wheel on force le résultat d'une action
        if (!PlayerManager.haveMakeFirstWheelLaunch()) {
            PlayerManager.setHaveMakeFirstWheelLaunch();
            //Force result at index representing WheelAction of image cutting animation
            index = 1;
        }
        return index;
    }

    //return count action inside the Spin Wheel
    public int getCountActionWheel() {
        return wheelActionList.size();
    }

    public WheelAction getWheelActionWithIndex(int indexWheel) {
        return wheelActionList.get(indexWheel);
    }

    public ArrayList<WheelAction> getWheelActionList() {
        return wheelActionList;
    }

}
