package com.meltavia.ads.mediation.admob;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Banner view over several ad units: they are tried in the order added until one loads, and the ad
 * view of that unit is shown.
 */
public class Banner extends RelativeLayout {

    private ArrayList<String> adunits = new ArrayList<>();
    private int currentAdunit;

    public Banner(Context context) {
        super(context);
    }

    public void addAdUnit(String adunit) {
        adunits.add(adunit);
    }

    public void load() {
        currentAdunit = 0;
        loadCurrentAdUnit();
    }

    private void loadCurrentAdUnit() {
        if (currentAdunit >= adunits.size()) return;
        final AdView adView = new AdView(getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adunits.get(currentAdunit));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                removeAllViews();
                addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // try the next ad unit
                currentAdunit++;
                loadCurrentAdUnit();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
