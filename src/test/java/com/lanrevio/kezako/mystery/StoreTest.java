/*
 * Drives the store, purchases and promo dialogs through a launched MainActivity, finding each
 * dialog fragment by its tag and reading list rows straight from their adapters. Each test starts
 * with HomeTestSupport.launch, which returns only once Home shows with its counters filled; the
 * helpers then open the store from a counter, tap a row and let waitFor run the main looper until
 * the reward toast appears. BillingProcessor.testPaid is static, so tearDown turns it off after
 * every test, and newVisit destroys the activity and launches a new one to act as a later visit.
 * Most checks compare PlayerManager's counts with the action bar texts.
 */
package com.lanrevio.kezako.mystery;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.lanrevio.kezako.mystery.common.crosspromo.CrossPromoManager;
import com.lanrevio.kezako.mystery.manager.PlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static com.lanrevio.kezako.mystery.HomeTestSupport.waitFor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Store, purchases (billing stand-in unpaid, then paid through its test-only switch), spins promo
 * and cross promo, each run through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Kept so that newVisit, pause/resume, saveInstanceState and recreate act on the current
     * activity; mActivity is replaced on every launch and again after recreate.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @After
    public void tearDown() {
        // The switch is static and survives into the next test in the same JVM, so without this
        // reset a later test would see purchases as paid.
        BillingProcessor.testPaid = false;
    }

    private MainActivity launch() throws Exception {
        mController = HomeTestSupport.launch();
        return mActivity = mController.get();
    }

    /**
     * The old activity is destroyed before the cross promo lock is lifted, so the next launch
     * shows the cross promo again just as a new visit would, as long as its max count allows it.
     */
    private void newVisit() throws Exception {
        mController.pause().stop().destroy();
        CrossPromoManager.unlockDisplayedCrossPromo();
        launch();
    }

    /**
     * Gives null both when no fragment has the tag and when one is found but is no longer added,
     * so a wait for a closed dialog can simply test for null.
     */
    private View dialogView(String tag) {
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager().findFragmentByTag(tag);
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The counter tapped picks the tab: the coins counter opens on coin packs and the spins
     * counter on spin packs. The fragment is looked up again after the wait because the view only
     * exists once it is added.
     */
    private ListView openStore(int counterId) throws Exception {
        mActivity.findViewById(counterId).performClick();
        waitFor(() -> dialogView("dialog_store") != null);
        return (ListView) dialogView("dialog_store").findViewById(R.id.lv_content_store);
    }

    /**
     * Builds a new row view from the adapter without a recycled view, so any position can be read,
     * including rows that are not laid out.
     */
    private String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** A tap on a store row goes to the billing stand-in; returns the toast text once a purchase is consumed. */
    private String buy(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The toast view is only in the activity's hierarchy once a purchase has been consumed and
        // credited, so its presence marks the end of the purchase.
        waitFor(() -> mActivity.findViewById(R.id.tv_reward_inapp_toast) != null);
        return text(mActivity.getWindow().getDecorView(), R.id.tv_reward_inapp_toast);
    }

    @Test
    public void storeOpensOnAskedTabAndSwitchesTabs() throws Exception {
        launch();
        ListView list = openStore(R.id.tv_coins_counter);
        // Each tab lists five packs; the first row hides its subtitle, while the last one is
        // labelled "Best value".
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("350 coins", row(list, 0, R.id.tv_title_inapp));
        assertEquals("15000 coins", row(list, 4, R.id.tv_title_inapp));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_subtitle_inapp).getVisibility());
        assertEquals("Best value", row(list, 4, R.id.tv_subtitle_inapp));
        // The price must not read as the word "null", which is what a missing price would show
        // once turned into text.
        assertNotEquals("null", row(list, 0, R.id.tv_price_inapp));

        // The tab switch refills the same ListView, so the reference taken earlier now shows the
        // spin packs.
        dialogView("dialog_store").findViewById(R.id.bt_store_spins).performClick();
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("50 spins", row(list, 0, R.id.tv_title_inapp));
        assertEquals("2000 spins", row(list, 4, R.id.tv_title_inapp));

        dialogView("dialog_store").findViewById(R.id.ib_close_store_dialog).performClick();
        waitFor(() -> dialogView("dialog_store") == null);
    }

    @Test
    public void purchaseCreditsOnlyWhenPaid() throws Exception {
        launch();
        int spins = PlayerManager.getSpins();
        int coins = PlayerManager.getCoins();

        // Unpaid: the stand-in ends the purchase without one, nothing is credited, the store stays.
        ListView list = openStore(R.id.tv_spins_counter);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Idles one second of main looper time instead of calling waitFor, because the expected
        // outcome here is that nothing happens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(mActivity.findViewById(R.id.tv_reward_inapp_toast));
        assertNotNull(dialogView("dialog_store"));
        assertEquals(spins, PlayerManager.getSpins());
        assertEquals(coins, PlayerManager.getCoins());
        dialogView("dialog_store").findViewById(R.id.ib_close_store_dialog).performClick();

        // Paid: prices come from the store, the purchase is consumed and credited.
        BillingProcessor.testPaid = true;
        final ListView spinsList = openStore(R.id.tv_spins_counter);
        // Prices arrive from the billing side only after the store opens, so the test waits until
        // row 0 shows "$0.99" before buying.
        waitFor(() -> "$0.99".equals(row(spinsList, 0, R.id.tv_price_inapp)));
        // Row 0 of the spins tab is the 50-spin pack; after the purchase the store closes and the
        // counter shows the new total.
        assertEquals("+50 spins", buy(spinsList, 0));
        assertNull(dialogView("dialog_store"));
        assertEquals(spins + 50, PlayerManager.getSpins());
        assertEquals(String.valueOf(spins + 50), text(mActivity.getWindow().getDecorView(), R.id.tv_spins_counter));

        // Waiting until the first toast is gone keeps the next buy from finding the old toast and
        // returning its text.
        waitFor(() -> mActivity.findViewById(R.id.tv_reward_inapp_toast) == null);
        // Row 3 of the coins tab credits 4500 coins.
        assertEquals("+4500 coins", buy(openStore(R.id.tv_coins_counter), 3));
        assertEquals(coins + 4500, PlayerManager.getCoins());
        assertEquals(String.valueOf(coins + 4500), text(mActivity.getWindow().getDecorView(), R.id.tv_coins_counter));
    }

    @Test
    public void spinsPromoAtZeroSpinsAndShareRewardedOnceADay() throws Exception {
        launch();
        mActivity.findViewById(R.id.ib_play_classic_game).performClick();
        // The visible arrow marks the classic game screen as shown; only then are all spins
        // debited to reach zero.
        waitFor(() -> mActivity.findViewById(R.id.iv_arrow) != null && mActivity.findViewById(R.id.iv_arrow).getVisibility() == View.VISIBLE);
        PlayerManager.debitSpins(PlayerManager.getSpins());
        mController.pause().resume(); // back in the game: the countdown to the next free spins runs

        // With zero spins the wheel button opens the spins promo, whose wait text reads minutes
        // and two-digit seconds, such as "Free spins in 4:59".
        mActivity.findViewById(R.id.ib_launch_wheel).performClick();
        waitFor(() -> dialogView("dialog_promo_spins") != null);
        final View promo = dialogView("dialog_promo_spins");
        assertEquals("+100 spins", text(promo, R.id.tv_value_promo_product));
        assertNotEquals("null", text(promo, R.id.tv_price_spins_promo_inapp));
        waitFor(() -> promo.findViewById(R.id.tv_wait_spins_promo).getVisibility() == View.VISIBLE);
        assertTrue(text(promo, R.id.tv_wait_spins_promo).matches("Free spins in \\d+:\\d\\d"));

        // Closing the promo offers the Facebook share, which rewards spins.
        promo.findViewById(R.id.ib_close_store_dialog).performClick();
        waitFor(() -> dialogView("dialog_share_fb_no_spins_rewarded") != null);
        dialogView("dialog_share_fb_no_spins_rewarded").findViewById(R.id.bt_general_dialog_positive).performClick();
        // The reward is read from resources; since spins were at zero, the count equals the reward
        // exactly once it is credited.
        final int reward = mActivity.getResources().getInteger(R.integer.default_reward_share_no_spins);
        waitFor(() -> PlayerManager.getSpins() == reward);

        // Later the same day the share is not offered again.
        PlayerManager.debitSpins(reward);
        mActivity.findViewById(R.id.ib_launch_wheel).performClick();
        waitFor(() -> dialogView("dialog_promo_spins") != null);
        dialogView("dialog_promo_spins").findViewById(R.id.ib_close_store_dialog).performClick();
        // One second of idling, then neither dialog may be left, since the share was already
        // rewarded that day.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialogView("dialog_promo_spins"));
        assertNull(dialogView("dialog_share_fb_no_spins_rewarded"));
    }

    @Test
    public void crossPromoFromTagsShownUntilItsMaxCount() throws Exception {
        CrossPromoManager.unlockDisplayedCrossPromo(); // a new process: nothing shown in this visit yet
        launch();
        waitFor(() -> dialogView("dialog_cross_promo") != null);
        View promo = dialogView("dialog_cross_promo");
        // The promo image comes from the tags download and must already be a loaded bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) promo.findViewById(R.id.iv_cross_promo)).getDrawable()).getBitmap());
        promo.findViewById(R.id.ib_validate).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.lanrevio.kezako.words", intent.getDataString());
        waitFor(() -> dialogView("dialog_cross_promo") == null);

        // The next visit shows it again, up to its max count of 2 that persists; then never.
        newVisit();
        waitFor(() -> dialogView("dialog_cross_promo") != null);
        Bitmap image = ((BitmapDrawable) ((ImageView) dialogView("dialog_cross_promo").findViewById(R.id.iv_cross_promo)).getDrawable()).getBitmap();
        Bundle saved = new Bundle(); // the saved state stays small: the image is not in it
        mController.saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        // The parcel of the saved state must be smaller than the image's bytes, which shows the
        // bitmap is not written into the state.
        assertTrue(parcel.dataSize() < image.getByteCount());
        mController.recreate(); // the restored dialog loads its image again
        mActivity = mController.get();
        waitFor(() -> dialogView("dialog_cross_promo") != null
                && ((ImageView) dialogView("dialog_cross_promo").findViewById(R.id.iv_cross_promo)).getDrawable() != null);
        // This second display is closed without going to the market; after it the max count of 2
        // is reached, so the next visit shows no cross promo.
        dialogView("dialog_cross_promo").findViewById(R.id.ib_close).performClick();
        newVisit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialogView("dialog_cross_promo"));
    }
}
