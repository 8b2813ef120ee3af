/*
 * Checks the spins regeneration and in-app credit rules of PlayerManager and InAppManager with the
 * default profile values from ProfileManager. setUp clears the player and tags preferences before
 * each test, so every test starts at the initial spins, with no regeneration running and no tags.
 * Time is moved by rewriting the saved start timestamp, in seconds, and then calling
 * checkSpinsRegeneration, instead of waiting.
 */
package com.lanrevio.kezako.mystery.manager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.common.profile.ProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Spins regeneration and purchase credit, with the default profile (no tags downloaded). */
@RunWith(RobolectricTestRunner.class)
public class PlayerEconomyTest {

    @Before
    public void setUp() {
        AppController.editorPlayer.clear().commit();
        AppController.editorTags.clear().commit();
    }

    private static void startedSecondsAgo(long seconds) {
        // Moves the regeneration start back by the given seconds, as if the debit had happened
        // that long ago.
        AppController.editorPlayer.putLong("start_spins_regeneration", System.currentTimeMillis() / 1000 - seconds).commit();
    }

    @Test
    public void spinsRegenerateEachPeriodUpToInitialSpins() {
        int initial = ProfileManager.getInitialSpins();
        long period = ProfileManager.getSpinsRegenerationTime();
        int value = ProfileManager.getSpinsRegenerationValue();
        assertEquals(initial, PlayerManager.getSpins());
        // 0 means no full-regeneration time while spins are full.
        assertEquals(0, PlayerManager.getTimestampFullRegeneration());

        // Leaves value + 1 spins missing, which takes two periods: the first gives back value and
        // leaves 1 missing, the second fills it.
        PlayerManager.debitSpins(value + 1);
        long start = PlayerManager.getStartTimestampForSpinsRegeneration();
        // The debit starts regeneration now, within one second.
        assertEquals(System.currentTimeMillis() / 1000, start, 1);
        // full after two periods, as an alarm time in milliseconds
        assertEquals((start + 2 * period) * 1000, PlayerManager.getTimestampFullRegeneration());

        // the player comes back 1.5 periods later
        startedSecondsAgo(period * 3 / 2);
        PlayerManager.checkSpinsRegeneration();
        // After 1.5 periods only one period is credited, leaving one spin missing; with initial 10
        // and value 3, 6 becomes 9.
        assertEquals(initial - 1, PlayerManager.getSpins());
        // The start moves forward by the period credited, so half a period has already run toward
        // the next one.
        assertEquals(period / 2, System.currentTimeMillis() / 1000 - PlayerManager.getStartTimestampForSpinsRegeneration(), 1);
        assertFalse(PlayerManager.isFull());

        startedSecondsAgo(period * 10);
        PlayerManager.checkSpinsRegeneration();
        // Ten periods refill only up to the initial value, and both timestamps drop back to 0.
        assertEquals(initial, PlayerManager.getSpins());
        assertEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
        assertEquals(0, PlayerManager.getTimestampFullRegeneration());

        // a credit back to the initial spins stops the regeneration
        PlayerManager.debitSpin();
        // One spin debited from full starts regeneration again.
        assertNotEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
        PlayerManager.creditSpins(1);
        assertEquals(0, PlayerManager.getStartTimestampForSpinsRegeneration());
    }

    @Test
    public void consumedPurchaseCreditsItsAmountAndMakesPaidUser() {
        int spins = PlayerManager.getSpins();
        int coins = PlayerManager.getCoins();
        // An unknown product id credits nothing and does not mark a paid user.
        InAppManager.consumeInApp("com.lanrevio.kezako.image.products.spins.unknown");
        assertFalse(InAppManager.isPaidUser());
        assertEquals(spins, PlayerManager.getSpins());

        InAppManager.consumeInApp(InAppManager.INAPP_ID_SPINS_TIER_3);
        // Spins tier 3 credits 400 spins and marks a paid user.
        assertEquals(spins + 400, PlayerManager.getSpins());
        assertTrue(InAppManager.isPaidUser());
        InAppManager.consumeInApp(InAppManager.INAPP_ID_SPINS_PROMO);
        // The promo amount is read from the product value map, not written into the test.
        assertEquals(spins + 400 + InAppManager.getInAppIdValueMap().get(InAppManager.INAPP_ID_SPINS_PROMO), PlayerManager.getSpins());
        InAppManager.consumeInApp(InAppManager.INAPP_ID_COINS_TIER_5);
        // Coins tier 5 credits 15000 coins.
        assertEquals(coins + 15000, PlayerManager.getCoins());
    }
}
