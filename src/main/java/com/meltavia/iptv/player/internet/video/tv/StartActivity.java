/*
 * Decides the app's first screen at launch and walks through a chain of gated stages before
 * handing over to MainActivity. onCreate logs every intent extra. A "browser" extra opens its URL
 * and quits at once, and a "reward" extra records a pending reward. The flow then runs the landing
 * page (first launch only, remembered in the "app_behave" preferences), the permission check, the
 * privacy-policy check, and finally starts MainActivity and finishes. Each stage may pause and
 * resume later from onActivityResult, onRequestPermissionsResult, onResume or the policy listener.
 * The shouldFinish flag suppresses RewardManager start/stop tracking while the landing page is in
 * front.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meltavia.authentication.User;
import com.meltavia.iptv.player.internet.video.tv.util.Permissions;
import com.meltavia.iptv.player.internet.video.tv.util.Util;
import com.meltavia.landing.LandingActivity;
import com.meltavia.privacy.OnPrivacyPoliciesAcceptedListener;
import com.meltavia.privacy.PrivacyPolicies;
import com.meltavia.vlplayer.rewards.RewardManager;
import com.google.android.gms.ads.MobileAds;

public class StartActivity extends Activity {
    /** Request landing page for result of landing page. */
public static final byte REQUEST_LANDING = 0;

    /** Request videoplayer for result of landing page. */
public static final byte REQUEST_VIDEOPLAYER = 1;

/**
 * True only while the landing page started by gotoLanding is in front; onStart, onStop and
 * onResume skip reward tracking and the permission re-check while it is set.
 */
boolean shouldFinish = false;
    /**
     * Filled from the "view" int extra in onCreate, 0 when absent.
     */
    int startView = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkIntent();

        setContentView(R.layout.activity_start);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        User.init(this);

        shouldFinish = false;

        startView = getIntent().getIntExtra("view", 0);

        if (getIntent().getExtras() != null) {
            // Each extra is read with getString, so a value of another type logs and compares as
            // null; keySet gives no fixed order, so which of "browser" and "reward" is seen first
            // is not set.
            for (String key : getIntent().getExtras().keySet()) {
                String value = getIntent().getExtras().getString(key);
                Log.d("IPTVPLAYER", "Key: " + key + " Value: " + value);
                // A "browser" extra ends launch here: its value is opened as a URI by any app
                // handling ACTION_VIEW, and returning skips RewardManager.init and the landing
                // flow.
                if (key.equals("browser")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(value));
                    startActivity(i);
                    finish();
                    return;
                } else if (key.equals("reward")) {
                    // parseInt needs a decimal integer string, e.g. "50" stores a pending reward
                    // of 50; anything else throws NumberFormatException.
                    int reward = Integer.parseInt(value);
                    RewardManager.setPendingReward(reward);
                }
            }
        }

        // Runs after the extras loop, so a pending reward from the extras is already recorded when
        // init is called.
        RewardManager.init(this);

        gotoLanding();
    }

    private void checkIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND.equals(action)) {
            Uri data = intent.getData();
            System.out.println("DATA:"+data);
        }
    }

    private void gotoLanding() {
        SharedPreferences sharedPref = getSharedPreferences("app_behave", Context.MODE_PRIVATE);

        // Defaults to true, so the first launch shows the landing page; the flag is then written
        // false, so later launches go straight to continueApp.
        if (sharedPref.getBoolean("show_landing", true)) {
            Intent intent = new Intent(this, LandingActivity.class);
            startActivityForResult(intent, REQUEST_LANDING);
            shouldFinish = true;
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("show_landing", false);
            Util.commitPreferences(editor);
        } else {
            continueApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The landing result code is ignored; the flag is cleared and the reward tracking that
            // onStart skipped is started before the flow goes on.
            case REQUEST_LANDING:
                shouldFinish = false;
                RewardManager.onActivityStart(this);
                continueApp();
                break;
            case REQUEST_VIDEOPLAYER:
                RewardManager.onActivityStop(this);
                RewardManager.endSession();
                finish();
                break;
        }
    }

    private void continueApp() {
        // A true result means the permissions are already granted; otherwise the flow resumes from
        // onRequestPermissionsResult or onResume.
        if (Permissions.checkPermissions(255, this, false)) {
            // if all permissions are accepted continue normally, otherwise the callback to onRequestPermissions take care to call the next method
            continueAppAfterPermissionsAccepted();
        }
    }

    /**
     * Checks the privacy policies and continues to the main activity once they are accepted.
     */
    private void continueAppAfterPermissionsAccepted() {
        // Returns true when the policies were accepted earlier; otherwise the listener calls
        // continueAppAfterPoliciesAccepted once the user accepts.
        boolean hasAccepted = PrivacyPolicies.checkPrivacyPolicies(this, "http://terms.example/reader.php?id=101", new OnPrivacyPoliciesAcceptedListener() {
            @Override
            public void onPrivacyPoliciesAccepted() {
                continueAppAfterPoliciesAccepted();
            }
        });
        if (hasAccepted) {
            setContentView(R.layout.activity_start);
            continueAppAfterPoliciesAccepted(); // otherwise it continues from the anonymous callback to continueAppAfterPoliciesAccepted.
        } else {
            // keep the initial layout while waiting for the policies to be accepted.
            setContentView(R.layout.activity_start);
        }
    }

    private void continueAppAfterPoliciesAccepted() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           int[] grantResults) {
        if (Permissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            continueAppAfterPermissionsAccepted();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!shouldFinish) {
            // Covers a return after sentToGrantPermission is set: the permission set stored in
            // currentCheckedPermission is checked again, and the flow continues if it now passes.
            if (Permissions.sentToGrantPermission && Permissions.checkPermissions(Permissions.currentCheckedPermission, this, true)) {
                continueAppAfterPermissionsAccepted();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!shouldFinish) {
            RewardManager.onActivityStart(this);
        }
    }

    @Override
    protected void onStop() {
        if (!shouldFinish) {
            RewardManager.onActivityStop(this);
        }
        super.onStop();
    }
}
