// Stand-in for OkSpin's reward report (the OkSpin SDK cannot be had here): a snapshot of the
// coins that OkSpin holds for each placement.
package com.spin.ok.gp.model;

import java.util.Map;
import java.util.Set;

public class SpinReward {
    public static final int REWARDED = 0, AVAILABLE = 1, SPENT = 2;

    private final Map<String, long[]> mCoins;
    private final Set<String> mInteractive;

    /**
     * coins holds rewarded, available and spent for each placement; interactive names the
     * placements opened as interactive ads, the others count as offer walls.
     */
    public SpinReward(Map<String, long[]> coins, Set<String> interactive) {
        mCoins = coins;
        mInteractive = interactive;
    }

    private long sum(int column, Boolean interactive) {
        long total = 0;
        for (Map.Entry<String, long[]> entry : mCoins.entrySet()) {
            if (interactive == null || interactive == mInteractive.contains(entry.getKey())) {
                total += entry.getValue()[column];
            }
        }
        return total;
    }

    private long byPlacement(String placementId, int column) {
        long[] coins = mCoins.get(placementId);
        return coins == null ? 0 : coins[column];
    }

    public long getTotalRewards() { return sum(REWARDED, null); }
    public long getTotalAvailable() { return sum(AVAILABLE, null); }
    public long getTotalSpent() { return sum(SPENT, null); }
    public long getInteractiveTotalRewards() { return sum(REWARDED, true); }
    public long getInteractiveAvailable() { return sum(AVAILABLE, true); }
    public long getInteractiveTotalSpent() { return sum(SPENT, true); }
    public long getOfferWallTotalRewards() { return sum(REWARDED, false); }
    public long getOfferWallAvailable() { return sum(AVAILABLE, false); }
    public long getOfferWallTotalSpent() { return sum(SPENT, false); }
    public long getRewardsByPlacement(String placementId) { return byPlacement(placementId, REWARDED); }
    public long getAvailableByPlacement(String placementId) { return byPlacement(placementId, AVAILABLE); }
    public long getSpentByPlacement(String placementId) { return byPlacement(placementId, SPENT); }
}
