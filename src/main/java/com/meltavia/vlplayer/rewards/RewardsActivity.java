package com.meltavia.vlplayer.rewards;

import android.os.Bundle;

import com.meltavia.iptv.player.internet.video.tv.gui.SecondaryFragmentsActivity;

/**
 * The rewards store: the secondary fragments screen showing RewardsFragment.
 */
public class RewardsActivity extends SecondaryFragmentsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(KEY_FRAGMENT, REWARDS);
        super.onCreate(savedInstanceState);
    }
}
