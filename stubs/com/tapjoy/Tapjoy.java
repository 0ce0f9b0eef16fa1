/*
 * Stand-in for Tapjoy's reward SDK, which is not served: a reward service with an in-memory ledger
 * on this device. The balance starts at 0 and only awardCurrency adds to it.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class Tapjoy {
    static final String CURRENCY = "coins";

    private static boolean connected;
    private static int balance;
    private static final Set<String> userTags = new HashSet<>();

    /**
     * This stub ignores the key and flags and reports success at once, unlike Tapjoy, which
     * connects to its servers and can report a failure.
     */
    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener) {
        connected = true;
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
    }

    public static void awardCurrency(int amount, TJAwardCurrencyListener listener) {
        balance += amount;
        listener.onAwardCurrencyResponse(CURRENCY, balance);
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(CURRENCY, balance);
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(listener);
    }

    public static void addUserTag(String tag) {
        userTags.add(tag);
    }

    public static void clearUserTags() {
        userTags.clear();
    }

    public static Set<String> getUserTags() {
        return new HashSet<>(userTags);
    }

    public static void trackEvent(String category, String name, long value) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void endSession() {
    }
}
