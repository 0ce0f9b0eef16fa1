package com.meltavia.iptv.player.internet.video.tv.gui;

import android.os.Bundle;

/**
 * The about screen: the secondary fragments screen showing AboutFragment.
 */
public class AboutActivity extends SecondaryFragmentsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(KEY_FRAGMENT, ABOUT);
        super.onCreate(savedInstanceState);
    }
}
