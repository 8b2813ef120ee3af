/*
 * Maps store product ids to the amount of spins or coins they give, keeps the store's price texts
 * in memory, and credits a consumed purchase through PlayerManager. Every product id starts with
 * one of two prefixes, and the prefix alone decides whether consumeInApp credits spins or coins.
 * Prices are stored by cacheSkuDetails and read back by getPriceTextFromCache. The cache is a
 * static in-memory map that is never saved, so it starts empty in each process until it is filled
 * again.
 */
package com.lanrevio.kezako.mystery.manager;

import com.lanrevio.kezako.mystery.AppController;
import com.lanrevio.kezako.mystery.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-app products: ids, amounts, prices read from the store, and crediting of consumed purchases
 */
public class InAppManager {

    /**
     * Every product id below is built from one of these prefixes. consumeInApp uses startsWith on
     * them to choose the currency, so a new product must keep one of them.
     */
    private static final String PREFIX_SPINS = "com.lanrevio.kezako.image.products.spins";
    private static final String PREFIX_COINS = "com.lanrevio.kezako.image.products.coins";

    public static final String INAPP_ID_SPINS_TIER_1 = PREFIX_SPINS + ".tier1";
    public static final String INAPP_ID_SPINS_TIER_2 = PREFIX_SPINS + ".tier2";
    public static final String INAPP_ID_SPINS_TIER_3 = PREFIX_SPINS + ".tier3";
    public static final String INAPP_ID_SPINS_TIER_4 = PREFIX_SPINS + ".tier4";
    public static final String INAPP_ID_SPINS_TIER_5 = PREFIX_SPINS + ".tier5";
    public static final String INAPP_ID_SPINS_PROMO = PREFIX_SPINS + ".promo";
    public static final String INAPP_ID_COINS_TIER_1 = PREFIX_COINS + ".tier1";
    public static final String INAPP_ID_COINS_TIER_2 = PREFIX_COINS + ".tier2";
    public static final String INAPP_ID_COINS_TIER_3 = PREFIX_COINS + ".tier3";
    public static final String INAPP_ID_COINS_TIER_4 = PREFIX_COINS + ".tier4";
    public static final String INAPP_ID_COINS_TIER_5 = PREFIX_COINS + ".tier5";

    /** Google Play license key of the app (base64) */
    private static final String GG_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    private static final String PREF_PAID_USER = "paid_user";

    /** Product id to amount of spins or coins, as the store shows them */
    private static final Map<String, Integer> IN_APP_ID_VALUE_MAP;

    static {
        // LinkedHashMap keeps insertion order, so iterating the returned map gives spins tiers 1
        // to 5, then the promo, then coins tiers 1 to 5. The unmodifiable wrapper makes any put on
        // the returned map throw UnsupportedOperationException.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put(INAPP_ID_SPINS_TIER_1, 50);
        map.put(INAPP_ID_SPINS_TIER_2, 200);
        map.put(INAPP_ID_SPINS_TIER_3, 400);
        map.put(INAPP_ID_SPINS_TIER_4, 900);
        map.put(INAPP_ID_SPINS_TIER_5, 2000);
        // The promo gives 100 spins and uses the tier 2 spins icon in getResourceIconForProductId.
        map.put(INAPP_ID_SPINS_PROMO, 100);
        map.put(INAPP_ID_COINS_TIER_1, 350);
        map.put(INAPP_ID_COINS_TIER_2, 750);
        map.put(INAPP_ID_COINS_TIER_3, 2000);
        map.put(INAPP_ID_COINS_TIER_4, 4500);
        map.put(INAPP_ID_COINS_TIER_5, 15000);
        IN_APP_ID_VALUE_MAP = Collections.unmodifiableMap(map);
    }

    /** Product id to price text, filled from a background thread */
    private static final Map<String, String> sPriceTextCache = new ConcurrentHashMap<>();

    public static String getGGKey() {
        return GG_KEY;
    }

    public static Map<String, Integer> getInAppIdValueMap() {
        return IN_APP_ID_VALUE_MAP;
    }

    /**
     * Only the price text is kept. A null id or text leaves the cache unchanged, and a repeated id
     * replaces the earlier text. ConcurrentHashMap lets a background thread write while the UI
     * reads.
     */
    public static void cacheSkuDetails(String productId, String currency, Double priceValue, String priceText) {
        if (productId != null && priceText != null) {
            sPriceTextCache.put(productId, priceText);
        }
    }

    /**
     * @return the price read from the store, "" when unknown
     */
    public static String getPriceTextFromCache(String productId) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so productId must not
        // be null. An id with no cached price gives "", which the shop can show as a blank price.
        String priceText = sPriceTextCache.get(productId);
        return priceText == null ? "" : priceText;
    }

    public static boolean isPaidUser() {
        return AppController.prefsPlayer.getBoolean(PREF_PAID_USER, false);
    }

    /**
     * Credits the spins or coins of a consumed product, and marks the player as paid user.
     */
    public static void consumeInApp(String productId) {
        // An id that is not in the map returns before anything is credited or flagged. This also
        // means productId is non-null on the startsWith calls below.
        Integer value = IN_APP_ID_VALUE_MAP.get(productId);
        if (value == null) {
            return;
        }
        if (productId.startsWith(PREFIX_SPINS)) {
            PlayerManager.creditSpins(value);
        } else if (productId.startsWith(PREFIX_COINS)) {
            PlayerManager.creditCoins(value);
        }
        // The flag is set after any known product, spins or coins alike. It goes to the player
        // preferences, the same store isPaidUser reads.
        AppController.editorPlayer.putBoolean(PREF_PAID_USER, true);
        AppController.editorPlayer.commit();
    }

    /**
     * @return icon of the product, -1 if none
     */
    public static int getResourceIconForProductId(String productId) {
        // The first matching id wins. Calling equals on the constant makes a null id fall through
        // to -1 without throwing.
        if (INAPP_ID_SPINS_TIER_1.equals(productId)) return R.drawable.ic_spins_1;
        if (INAPP_ID_SPINS_TIER_2.equals(productId) || INAPP_ID_SPINS_PROMO.equals(productId)) return R.drawable.ic_spins_2;
        if (INAPP_ID_SPINS_TIER_3.equals(productId)) return R.drawable.ic_spins_3;
        if (INAPP_ID_SPINS_TIER_4.equals(productId)) return R.drawable.ic_spins_4;
        if (INAPP_ID_SPINS_TIER_5.equals(productId)) return R.drawable.ic_spins_5;
        if (INAPP_ID_COINS_TIER_1.equals(productId)) return R.drawable.ic_coins_1;
        if (INAPP_ID_COINS_TIER_2.equals(productId)) return R.drawable.ic_coins_2;
        if (INAPP_ID_COINS_TIER_3.equals(productId)) return R.drawable.ic_coins_3;
        if (INAPP_ID_COINS_TIER_4.equals(productId)) return R.drawable.ic_coins_4;
        if (INAPP_ID_COINS_TIER_5.equals(productId)) return R.drawable.ic_coins_5;
        return -1;
    }
}
