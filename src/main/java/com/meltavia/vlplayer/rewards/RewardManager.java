/*
 * Keeps the app's virtual-currency and subscription state in static fields, backed by the Tapjoy
 * SDK. init starts a background clock read and connects to Tapjoy; once connected, it loads the
 * stored subscription end from the user tags and then the balance. Every balance Tapjoy returns,
 * whether from a query, a spend, an award or a purchase, goes into currentBalance and is reported
 * through the one RewardListener. A purchase turns currency into days of subscription by moving
 * endSubscriptionTime forward. hasActiveSubscription compares that end with serverTime, both in
 * seconds since the epoch. Activity starts and stops are counted so that Tapjoy is told to stop
 * only when the last started activity stops.
 */
package com.meltavia.vlplayer.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.meltavia.ads.mediation.admob.RewardedVideo;
import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Set;

public class RewardManager {
    /**
     * Last balance Tapjoy reported. It is 0 until the first answer arrives, and isBalanceUpdated
     * tells that default apart from a real zero.
     */
    public static int currentBalance;
    public static boolean isBalanceUpdated = false;
    /**
     * Subscription end in seconds since the epoch; it stays 0 when no subscription is stored.
     */
    public static long endSubscriptionTime = 0;
    /**
     * Written by the readCurrentTime thread, so it holds 0 until the first read completes.
     */
    public static long serverTime;
    private static RewardListener listener;
    public static RewardedVideo rewardedVideo;
    private static TJPlacement placement;
    /**
     * Number of activities started and not yet stopped, used to send Tapjoy a single stop when it
     * falls back to 0.
     */
    private static int activityCounter;
    /**
     * Currency earned but not yet sent to Tapjoy; 0 means nothing is waiting.
     */
    private static int pendingReward = 0;

    /**
     * The constructor only resets the shared static counter; there is no instance state.
     */
    public RewardManager(Context context) {
        activityCounter = 0;
    }

    public static void init(final Context context) {
        // The clock read runs on its own thread and is not awaited, so the Tapjoy connection
        // starts at once.
        readCurrentTime(context);
        // Null means no extra connect flags.
        Hashtable<String, Object> connectFlags = null;
        Tapjoy.connect(context,
                "YOUR_TAPJOY_SDK_KEY", connectFlags,
                // Receive TJ connection callbacks
                new TJConnectListener() {

                    // Both reads need a live connection, which is why they run here rather than
                    // directly in init.
                    @Override
                    public void onConnectSuccess() {
                        // The SDK has successfully connected with the Tapjoy server.
                        Log.d("IPTVPLAYER", "Tapjoy connected");
                        // Read from Tapjoy cloud where the end of subscription time is stored
                        readEndSubscriptionTime(context);
                        // Store the actual balance in memory
                        requestBalance();
                    }

                    @Override
                    public void onConnectFailure() {
                        // The SDK has failed to connect with the Tapjoy server.
                        Log.d("IPTVPLAYER", "Tapjoy connection failure");
                    }
                });

    }

    public static void setPendingReward(int value) {
        pendingReward = value;
    }

    public static int getPendingReward() {
        return pendingReward;
    }

    public static void initRewardedVideo(final Context context, String adunit, RewardedVideo.RewardedVideoListener listenerVideo) {
        // Replaces any earlier rewarded video object, and each call registers one ad unit on the
        // new one.
        rewardedVideo = new RewardedVideo(context,listenerVideo);
        rewardedVideo.addAdUnit(adunit);
    }

    public static void showRewardedVideo(boolean changeActivity) {
        // Requires initRewardedVideo to have run first, since isRewardedVideoAvailable is the
        // variant that checks for null. When no ad is loaded, the call does nothing.
        if (rewardedVideo.isLoaded()) {
            rewardedVideo.show(changeActivity);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideo != null && rewardedVideo.isLoaded();
    }

    public static void awardPendingReward() {
        // Zero or negative amounts are ignored. The amount is cleared as soon as the award request
        // is sent, before Tapjoy answers, so a second call cannot award it twice.
        if (pendingReward > 0) {
            awardCurrency(pendingReward);
            pendingReward = 0;
        }
    }

    public static void endSession() {
        Tapjoy.endSession();
    }

    public static void setRewardListener(RewardListener _listener) {
        // One listener at a time: a new call replaces the old one, and null stops notifications.
        listener = _listener;
    }

    public static int getLastKnownBalance() {
        return currentBalance;
    }

    public static void requestBalance() {

       // Asynchronous: the callback stores the balance and notifies the listener, while a failure
       // only logs and keeps the old balance.
       Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {

            @Override
            public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                currentBalance = balance;
                isBalanceUpdated = true;
                Log.d("IPTVPLAYER","getCurrencyBalance returned " + currencyName +":" + balance);
                if (listener != null) {
                    listener.onBalanceChanged();
                }
            }

            @Override
            public void onGetCurrencyBalanceResponseFailure(String error) {
                Log.d("IPTVPLAYER","getCurrencyBalance error: " + error);
            }
        });
    }


    public static void prepareContent() {
        // Creates the placement for the from_store offer and keeps it in the shared field that
        // showContent reads.
        placement = Tapjoy.getPlacement("from_store", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                Log.d("IPTVPLAYER", "Tapjoy CONTENT: onRequestSuccess");
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onRequestFailure.  " + tjError.message);
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onContentReady");
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onContentShow");
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onContentDismiss");
                // Requests new content after each dismissal, so the offer can be ready again for
                // the next showContent.
                prepareContent();
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                Log.d("IPTVPLAYER","Tapjoy CONTENT: onRewardRequest");
            }
        });

        // Without a connection the placement is kept but not requested, so showContent finds it
        // not ready.
        if (Tapjoy.isConnected()) {
            placement.requestContent();
        } else {
            Log.d("VL Video Player IPTV","Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    public static void showContent() {
        // Shows the offer only once its content has finished loading; otherwise it just logs.
        if (placement != null && placement.isContentReady()) {
            placement.showContent();
        }
        else {
            Log.d("IPTVPLAYER","Tapjoy CONTENT NOT READY");
        }
    }

    public static void onActivityStart(Activity activity) {
        // Each start increments the counter and is forwarded to Tapjoy, while a stop is forwarded
        // only when the counter returns to 0. For example, with two started activities, the first
        // stop takes the counter to 1 and is not forwarded, and the second takes it to 0 and is.
        activityCounter++;
        Log.d("IPTVPLAYER","ON ACTIVITY START");
        Tapjoy.onActivityStart(activity);
        // Content is prepared once, on the first start after Tapjoy has connected.
        if (placement == null && Tapjoy.isConnected())
            prepareContent();

        // Refresh the stored balance
        requestBalance();

    }

    public static void onActivityStop(Activity activity) {
        activityCounter--;
        if (activityCounter == 0)
            Tapjoy.onActivityStop(activity);
        Log.d("IPTVPLAYER","ON ACTIVITY STOP");
    }

    public static void spendCurrency(int amount) {
        // On success Tapjoy answers with the new balance, which replaces the stored one.
        Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String currencyName, int balance) {
                Log.i("Tapjoy",currencyName + ": " + balance);
                updateBalance(balance);
            }

            @Override
            public void onSpendCurrencyResponseFailure(String error) {
                Log.i("Tapjoy","spendCurrency error: " + error);
            }
        });

    }

    /**
     * Shared sink for the balances returned by spend, award and purchase responses.
     */
    public static void updateBalance(int balance) {
        currentBalance = balance;
        isBalanceUpdated = true;
        if (listener != null) {
            listener.onBalanceChanged();
        }
    }

    public static void awardCurrency(final int amount) {
        Tapjoy.awardCurrency(amount, new TJAwardCurrencyListener() {
            @Override
            public void onAwardCurrencyResponseFailure(String error) {
                Log.i("Tapjoy","awardCurrency error: " + error);
            }

            @Override
            public void onAwardCurrencyResponse(String currencyName, int balance) {
                //notify the user they have been awarded virtual currency
                Log.i("Tapjoy",currencyName + ": " + balance);
                updateBalance(balance);
                // Every * in the awarded text is replaced by the amount, so an amount of 50 puts
                // 50 where the * stood. MainActivity.instance must be set, since the toast goes
                // through it.
                String awarded = IPTVApplication.getAppContext().getResources().getString(R.string.awarded);
                MainActivity.instance.makeToast(awarded.replace("*",""+amount));
            }
        });
    }


    public static void buyItem(final int price, final int days) {
        Tapjoy.spendCurrency(price, new TJSpendCurrencyListener() {
            @Override
            public void onSpendCurrencyResponse(String currencyName, int balance) {
                Log.i("Tapjoy",currencyName + ": " + balance);
                // Converts days to seconds: 30 days gives 30 * 24 * 3600 = 2592000.
                long addTime = days * 24 * 3600;
                // An unexpired subscription is extended from its end; otherwise the new period
                // starts now. With end 5000, serverTime 4000 and 1 day, the new end is 5000 +
                // 86400 = 91400. With end 3000, it is 4000 + 86400 = 90400.
                if (endSubscriptionTime > serverTime)
                    saveEndSubscriptionTime(endSubscriptionTime + addTime);
                else
                    saveEndSubscriptionTime(serverTime + addTime);
                updateBalance(balance);
                // Reports the sale to Tapjoy as an event whose value is the number of days bought.
                Tapjoy.trackEvent("sale", "subscription", days);

            }

            @Override
            public void onSpendCurrencyResponseFailure(String error) {
                Log.i("Tapjoy","spendCurrency error: " + error);
            }
        });
    }

    public static void saveEndSubscriptionTime(long ts) {
        // Store in the Tapjoy cloud the subscription end time
        // *** This is NOT secure ***
        Tapjoy.clearUserTags();
        // clearUserTags removes every user tag, so afterwards the only tag is st_ followed by the
        // time, e.g. st_91400.
        Tapjoy.addUserTag("st_" + ts);
        endSubscriptionTime = ts;
    }

    public static boolean hasActiveSubscription() {
        // The comparison is strict, so when serverTime equals the end the subscription counts as
        // over. With no stored end (0), it is never active.
        return (serverTime < endSubscriptionTime)  ? true : false;
    }

    public static void readEndSubscriptionTime(Context context) {
        // Read from Tapjoy cloud the end of subscription time
        // *** This is NOT secure ***
        Set<String> userTags = Tapjoy.getUserTags();
        boolean found = false;
        String[] _tags = new String[userTags.size()];
        userTags.toArray(_tags);
        // Walks the tags from the last array slot to the first and takes the first one starting
        // with st_. The set has no defined order, and saveEndSubscriptionTime leaves a single such
        // tag.
        for (int i = _tags.length - 1; i >= 0; i--) {
            if (_tags[i].startsWith("st_")) {
                try {
                    // The digits after the three-character st_ prefix are the end time, so
                    // st_91400 gives 91400.
                    long readSt = Long.parseLong(_tags[i].substring(3));
                    // Preferences are written only when the tag differs from the value already in
                    // memory.
                    if (readSt!=endSubscriptionTime) {
                        endSubscriptionTime = readSt;
                        // Store also in sharedPreferences
                        SharedPreferences sharedPref = context.getSharedPreferences("premium", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putLong("endSubscriptionTime", endSubscriptionTime);
                        editor.commit();
                    }
                } catch (Exception e) {
                    // A tag that fails to parse still counts as found. It resets the end to 0,
                    // ending the subscription, and leaves preferences untouched.
                    endSubscriptionTime = 0;
                }
                found = true;
                Log.d("IPTVPLAYER","Stored end of subscription time: " + endSubscriptionTime);
                break;
            }
        }
        // No st_ tag at all also means no subscription.
        if (!found)
            endSubscriptionTime = 0;
    }

    public static void readCurrentTime(final Context context) {
        // Runs off the main thread because the network request blocks, so the caller returns
        // before serverTime is set.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.google.com/");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        // Without a connection getHeaderFieldDate answers 0 instead of throwing,
                        // so connect first: a failure goes on to the fallback below.
                        urlConnection.connect();
                        // getHeaderFieldDate gives milliseconds, stored here as seconds; a
                        // response without a Date header yields 0.
                        serverTime = urlConnection.getHeaderFieldDate("Date", 0) / 1000L;
                        Log.d("IPTVPLAYER", "SERVER TIME:" + serverTime);
                    } finally {
                        urlConnection.disconnect();
                    }
                }
                catch (Exception ex) {
                    try {
                        // Fallback after any failure of the request: first the time stamp of the
                        // last network location fix, then the device clock if there is no fix.
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            serverTime = location.getTime() / 1000L;
                            Log.d("IPTVPLAYER", "SERVER TIME FROM NETWORK:" + serverTime);
                        } else {
                            serverTime = System.currentTimeMillis() / 1000L;
                        }
                    }
                    catch (SecurityException ex2) {
                        // Raised when location permission is missing; the device clock is used
                        // instead.
                        serverTime = System.currentTimeMillis() / 1000L;
                    }
                }
            }
        };
        t.start();
    }
}
