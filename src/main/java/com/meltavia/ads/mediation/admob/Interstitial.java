package com.meltavia.ads.mediation.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Interstitial over several ad units: they are tried in the order added until one loads.
 */
public class Interstitial {

    private Context context;
    private ArrayList<String> adunits = new ArrayList<>();
    private int currentAdunit;
    private InterstitialAd loadedAd;
    private Listener listener;

    public Interstitial(Context context) {
        this.context = context;
    }

    public void addAdUnit(String adunit) {
        adunits.add(adunit);
    }

    public void setAdListener(Listener listener) {
        this.listener = listener;
    }

    public void preload() {
        currentAdunit = 0;
        loadCurrentAdUnit();
    }

    private void loadCurrentAdUnit() {
        if (currentAdunit >= adunits.size()) return;
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adunits.get(currentAdunit));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // try the next ad unit
                currentAdunit++;
                loadCurrentAdUnit();
            }

            @Override
            public void onAdClosed() {
                if (listener != null) listener.onAdClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded ad. Where none is loaded the listener hears onAdClosed at once, so what
     * waited for the ad still goes on.
     */
    public void show() {
        InterstitialAd ad = loadedAd;
        loadedAd = null;
        if (ad != null && ad.isLoaded()) {
            ad.show();
        } else if (listener != null) {
            listener.onAdClosed();
        }
    }
}
