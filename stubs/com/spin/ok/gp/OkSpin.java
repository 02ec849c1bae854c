// Stand-in for the OkSpin offer-wall and interactive-ad SDK (an ad service that cannot be had
// here). It keeps its own state: the app key, the listener and the coins of each placement.
// Opening a wall or an interactive ad tells the listener that it opened and then closed; the
// coins a user earns there come only from credit(), which a test calls.
package com.spin.ok.gp;

import android.util.Log;
import android.view.View;

import com.spin.ok.gp.model.SpinReward;
import com.spin.ok.gp.utils.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class OkSpin {
    public interface SpinListener {
        void onIconClick(String placementId);
        void onIconLoadFailed(String placementId, Error error);
        void onIconReady(String placementId);
        void onIconShowFailed(String placementId, Error error);
        void onInitFailed(Error error);
        void onInitSuccess();
        void onInteractiveClose(String placementId);
        void onInteractiveOpen(String placementId);
        void onInteractiveOpenFailed(String placementId, Error error);
        void onOfferWallClose(String placementId);
        void onOfferWallOpen(String placementId);
        void onOfferWallOpenFailed(String placementId, Error error);
        void onUserInteraction(String placementId, String interaction);
    }

    public interface QueryRewardsCallback {
        void onGetRewards(SpinReward reward);
        void onGetRewardsError(Error error);
    }

    public interface PayoutCallback {
        void onPayout(int amount);
        void onPayoutError(Error error);
    }

    private static final String TAG = "OkSpin";
    private static final Error NOT_INIT = new Error("OkSpin is not initialised");

    private static boolean sDebug;
    private static boolean sForeground;
    private static String sAppKey;
    private static String sUserId;
    private static SpinListener sListener;
    private static final Map<String, long[]> sCoins = new HashMap<>();
    private static final Set<String> sInteractive = new HashSet<>();

    public static void debug(boolean debug) {
        sDebug = debug;
    }

    public static void setForegroundEnable(boolean enable) {
        sForeground = enable;
    }

    public static void setListener(SpinListener listener) {
        sListener = listener;
    }

    public static boolean isInit() {
        return sAppKey != null;
    }

    /**
     * Success is reported at once, with no check of the key, so even a null key reports success
     * while isInit() stays false; the real SDK reports success or onInitFailed only after setting
     * up with its service.
     */
    public static void initSDK(String appKey) {
        sAppKey = appKey;
        sUserId = UUID.randomUUID().toString();
        if (sDebug) Log.d(TAG, "init " + appKey + " user " + sUserId + " foreground " + sForeground);
        if (sListener != null) sListener.onInitSuccess();
    }

    public static String getUserId() {
        return sUserId;
    }

    /**
     * Credits a placement with coins the user earned; called by a test.
     */
    public static void credit(String placementId, long coins) {
        long[] placement = coins(placementId);
        placement[SpinReward.REWARDED] += coins;
        placement[SpinReward.AVAILABLE] += coins;
    }

    private static long[] coins(String placementId) {
        long[] placement = sCoins.get(placementId);
        if (placement == null) {
            placement = new long[3];
            sCoins.put(placementId, placement);
        }
        return placement;
    }

    // This stand-in serves no icons.
    public static void loadIcon(String placementId) {
        if (sListener != null) sListener.onIconLoadFailed(placementId, new Error("no icon"));
    }

    public static boolean isIconReady(String placementId) {
        return false;
    }

    public static View showIcon(String placementId) {
        return null;
    }

    public static boolean isOfferWallReady(String placementId) {
        return isInit();
    }

    public static boolean isInteractiveReady(String placementId) {
        return isInit();
    }

    public static void openOfferWall(String placementId) {
        if (sListener == null) return;
        if (!isInit()) {
            sListener.onOfferWallOpenFailed(placementId, NOT_INIT);
            return;
        }
        // Open and close are reported back to back and nothing is shown; the real offer wall stays
        // on screen and reports its close only when the user leaves it.
        sListener.onOfferWallOpen(placementId);
        sListener.onOfferWallClose(placementId);
    }

    public static void openInteractive(String placementId) {
        if (sListener == null) return;
        if (!isInit()) {
            sListener.onInteractiveOpenFailed(placementId, NOT_INIT);
            return;
        }
        sInteractive.add(placementId);
        sListener.onInteractiveOpen(placementId);
        sListener.onInteractiveClose(placementId);
    }

    public static void queryRewards(QueryRewardsCallback callback) {
        if (!isInit()) {
            callback.onGetRewardsError(NOT_INIT);
            return;
        }
        Map<String, long[]> snapshot = new HashMap<>();
        for (Map.Entry<String, long[]> entry : sCoins.entrySet()) {
            snapshot.put(entry.getKey(), entry.getValue().clone());
        }
        callback.onGetRewards(new SpinReward(snapshot, new HashSet<>(sInteractive)));
    }

    /**
     * Pays out every available coin: it moves to spent and its amount is reported.
     */
    public static void payout(PayoutCallback callback) {
        if (!isInit()) {
            callback.onPayoutError(NOT_INIT);
            return;
        }
        long amount = 0;
        for (long[] placement : sCoins.values()) {
            amount += placement[SpinReward.AVAILABLE];
            placement[SpinReward.SPENT] += placement[SpinReward.AVAILABLE];
            placement[SpinReward.AVAILABLE] = 0;
        }
        callback.onPayout((int) amount);
    }
}
