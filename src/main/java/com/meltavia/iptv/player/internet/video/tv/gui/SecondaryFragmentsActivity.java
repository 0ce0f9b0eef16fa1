/*
 * Hosts one fragment chosen by the "fragment" string extra: AboutFragment for "about",
 * RewardsFragment for "rewards". The toolbar home button closes the screen. The fragment is added
 * only when the fragment manager holds none, so after recreation the restored fragment is kept.
 * Transition animations are turned off, RewardManager tracks start and stop, and each resume
 * requests the reward balance.
 */
package com.meltavia.iptv.player.internet.video.tv.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.vlplayer.rewards.RewardManager;
import com.meltavia.vlplayer.rewards.RewardsFragment;

public class SecondaryFragmentsActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    protected ActionBar mActionBar;

    public static final String KEY_FRAGMENT = "fragment";
    /**
     * Not matched in fetchSecondaryFragment, so passing it throws IllegalArgumentException.
     */
    public static final String STORAGE_BROWSER = "storage_browser";
    public static final String ABOUT = "about";
    public static final String REWARDS = "rewards";

    Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_fragments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager has already restored the fragment, and adding
        // another would stack a second one in the placeholder.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            String fragmentId = getIntent().getStringExtra(KEY_FRAGMENT);
            // An absent extra yields null, and id.equals then throws NullPointerException.
            fetchSecondaryFragment(fragmentId);
            if (mFragment == null) {
                finish();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, mFragment).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled; the toolbar home button closes the activity.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    public void fetchSecondaryFragment(String id) {
        // Also sets the toolbar title, so mActionBar must already be set up as in onCreate.
        if (id.equals(ABOUT)) {
            mFragment = new AboutFragment();
            mActionBar.setTitle("IPTV PLAYER 1.2");
        } else if (id.equals(REWARDS)) {
            mFragment = new RewardsFragment();
            mActionBar.setTitle(R.string.remove_ads_fragment_title);
        } else {
            throw new IllegalArgumentException("Wrong fragment id.");
        }
    }

    @Override
    protected void onResume() {
        // Zero animations on entry; onPause does the same only when finishing, covering exit.
        overridePendingTransition(0, 0);
        super.onResume();
        RewardManager.requestBalance();
    }

    @Override
    protected void onPause() {
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        RewardManager.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RewardManager.onActivityStop(this);
    }
}
