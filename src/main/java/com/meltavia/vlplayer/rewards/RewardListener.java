package com.meltavia.vlplayer.rewards;

public interface RewardListener {

    // Fired when the balance changes
    void onBalanceChanged();

    void onEarnedCurrency(String currencyName,int pointsEarned);
}
