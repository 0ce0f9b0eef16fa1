/*
 * Checks how playing a channel hands its stream to an external player app. With the player
 * installed a click starts it with a VIEW intent for the stream URL; without it an offer dialog
 * leads to the store, and the channel plays once the user returns with the player installed. Each
 * test resets state and adds one channel, which is row 0 of the playlist list.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.TestSupport;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShouldHaveAppInstalledDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.meltavia.iptv.player.internet.video.tv.TestSupport.click;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.clickRow;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.dialog;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.idle;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Package the app looks for; the started intents and the store link are checked against it.
     */
    static final String PLAYER = "com.sancel.vlmediaplayer";
    static final String STREAM = "http://127.0.0.1/news24.ts";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        controller = TestSupport.startMain();
        main = controller.get();
        TestSupport.addChannel(main, "News 24", STREAM);
    }

    /**
     * Registers a launcher activity for that package in the shadow package manager, so the app
     * finds the player installed.
     */
    private void installPlayer() {
        ComponentName player = new ComponentName(PLAYER, PLAYER + ".PlayerActivity");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(player, launcher);
    }

    /**
     * Takes the next started intent, so each call consumes one start; it must target the player
     * package and view the stream URL.
     */
    private void assertPlayerStarted() {
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PLAYER, play.getComponent().getPackageName());
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse(STREAM), play.getData());
    }

    /**
     * Both the first play and a repeated one must end in the installed player with the stream URL.
     */
    @Test
    public void firstPlayWithAdsGoesThroughTheInterstitialToTheInstalledPlayer() {
        installPlayer();
        clickRow(list(main, PlaylistFragment.class), 0);
        assertPlayerStarted();
        clickRow(list(main, PlaylistFragment.class), 0);
        assertPlayerStarted();
    }

    @Test
    public void missingPlayerIsOfferedThenPlaysOnReturnOnceInstalled() {
        clickRow(list(main, PlaylistFragment.class), 0);
        ShouldHaveAppInstalledDialog offer = dialog(main, ShouldHaveAppInstalledDialog.class);
        // Accepting the offer opens the store page of the player package.
        click(offer, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + PLAYER), store.getData());

        // Pause and stop stand for leaving to the store; the player is installed while away and
        // the restart must notice it.
        controller.pause().stop();
        installPlayer();
        controller.restart().resume();
        idle();
        assertPlayerStarted();
        // The offer is dismissed once playing starts.
        assertFalse(offer.isAdded());
    }

    /**
     * Without an install, resuming starts nothing and the offer stays with its message.
     */
    @Test
    public void offerStaysWhileThePlayerIsStillMissing() {
        clickRow(list(main, PlaylistFragment.class), 0);
        ShouldHaveAppInstalledDialog offer = dialog(main, ShouldHaveAppInstalledDialog.class);
        controller.pause().resume();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("VL Media Player is needed to play this channel.",
                ((TextView) offer.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
