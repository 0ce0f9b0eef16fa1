package com.meltavia.ads.mediation.admob;

/**
 * Told when an interstitial closes, or at once when there was none to show.
 */
public interface Listener {
    void onAdClosed();
}
