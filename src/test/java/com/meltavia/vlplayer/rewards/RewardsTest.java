/*
 * Covers the coin store and the premium subscription end to end. Coins come from the reward
 * service or a rewarded video; buying an option spends them and sets a subscription end time,
 * written back as a Tapjoy user tag, and an active subscription turns ads off. Each test resets
 * state, and a tag of the form st_ followed by seconds, added before launch, is read on start as
 * the subscription end, so a test can begin subscribed or expired.
 */
package com.meltavia.vlplayer.rewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardItem;
import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.TestSupport;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.RewardedVideoAvailableDialog;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShouldHaveAppInstalledDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistFragment;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.meltavia.iptv.player.internet.video.tv.TestSupport.click;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.clickRow;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.dialog;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.drawer;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.idle;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /** 2100-01-01, in seconds: a subscription that has not ended. */
    static final long FUTURE = 4102444800L;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Reads a TextView's text by id under any view root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Presses the button of the option at that index in the store's option list.
     */
    private static void clickOption(RewardsActivity store, int index) {
        ((ViewGroup) store.findViewById(R.id.options)).getChildAt(index).findViewById(R.id.optionButton).performClick();
        idle();
    }

    /**
     * Starts with 600 coins, buys option 1, fails option 2 with what is left, then returns to main
     * and finds the ads gone.
     */
    @Test
    public void storeSellsASubscriptionForCoinsAndTheAdsAreGoneOnReturn() {
        ActivityController<MainActivity> mainController = TestSupport.startMain();
        MainActivity main = mainController.get();
        RewardManager.awardCurrency(600);
        drawer(main, R.id.nav_rewardstore);
        // The store is built from the intent the drawer sent, so it starts as the drawer launched
        // it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main is stopped as it would be behind the store; its restart at the end must pick up the
        // purchase.
        mainController.pause().stop();
        ActivityController<RewardsActivity> storeController = Robolectric.buildActivity(RewardsActivity.class, intent).setup();
        RewardsActivity store = storeController.get();
        idle();
        assertEquals("Your balance: 600 coins", text(store.getWindow().getDecorView(), R.id.yourBalance));
        assertEquals(3, ((ViewGroup) store.findViewById(R.id.options)).getChildCount());
        assertEquals(View.VISIBLE, store.findViewById(R.id.buttonRewardedVideo).getVisibility());

        clickOption(store, 1);
        BuyConfirmationDialog buy = dialog(store, BuyConfirmationDialog.class);
        click(buy, DialogInterface.BUTTON_POSITIVE);
        // 600 before and 100 after means option 1 cost 500 coins.
        assertEquals("Your balance: 100 coins", text(store.getWindow().getDecorView(), R.id.yourBalance));
        assertTrue(RewardManager.hasActiveSubscription());
        // The new end time is saved on the reward service as a tag of the form st_ plus seconds.
        assertTrue(Tapjoy.getUserTags().contains("st_" + RewardManager.endSubscriptionTime));

        clickOption(store, 2);
        NotEnoughCreditDialog notEnough = dialog(store, NotEnoughCreditDialog.class);
        // Cleared so only logs from accepting the dialog are searched.
        ShadowLog.clear();
        click(notEnough, DialogInterface.BUTTON_POSITIVE);
        // Accepting shows offer content from the reward service and leaves the balance at 100.
        assertTrue(ShadowLog.getLogsForTag("IPTVPLAYER").toString().contains("onContentShow"));
        assertEquals(100, RewardManager.getLastKnownBalance());

        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());
        storeController.pause().stop().destroy();
        mainController.restart().resume();
        idle();
        assertFalse(IPTVApplication.instance.shouldShowAds);
        assertEquals(View.GONE, main.findViewById(R.id.bannerArea).getVisibility());
    }

    /**
     * From a subscription ending at FUTURE with 150 coins, one day for 100 adds 24 * 3600 = 86400
     * seconds to the old end, not to now, and leaves 50; seven days for 100 then fails and changes
     * neither value.
     */
    @Test
    public void buyingExtendsASubscriptionFromItsEndAndNeedsTheCoins() {
        Tapjoy.addUserTag("st_" + FUTURE);
        TestSupport.startMain();
        RewardManager.awardCurrency(150);
        RewardManager.buyItem(100, 1);
        assertEquals(FUTURE + 24 * 3600, RewardManager.endSubscriptionTime);
        assertEquals(50, RewardManager.getLastKnownBalance());
        RewardManager.buyItem(100, 7);
        assertEquals(FUTURE + 24 * 3600, RewardManager.endSubscriptionTime);
        assertEquals(50, RewardManager.getLastKnownBalance());
    }

    /**
     * Launch offers a rewarded video; accepting closes the offer but pays nothing until the video
     * reports its reward, shown by the balance, a toast and the hidden banner.
     */
    @Test
    public void rewardedVideoIsOfferedOnceAndItsRewardTurnsTheAdsOff() {
        MainActivity main = TestSupport.startMain().get();
        RewardedVideoAvailableDialog offer = dialog(main, RewardedVideoAvailableDialog.class);
        assertNotNull(offer);
        click(offer, DialogInterface.BUTTON_POSITIVE);
        assertNull(dialog(main, RewardedVideoAvailableDialog.class));
        assertEquals(0, RewardManager.getLastKnownBalance());
        assertTrue(IPTVApplication.instance.shouldShowAds);

        // The reward callback is invoked by hand with an item worth 30.
        RewardManager.rewardedVideo.onRewarded(new RewardItem() {
            public int getAmount() {
                return 30;
            }
        });
        idle();
        assertEquals(30, RewardManager.getLastKnownBalance());
        assertEquals("You have been awarded 30 coins", ShadowToast.getTextOfLatestToast());
        assertFalse(IPTVApplication.instance.shouldShowAds);
        assertEquals(View.GONE, main.findViewById(R.id.bannerArea).getVisibility());
    }

    /**
     * An unexpired tag read at launch is stored in the premium preferences and removes banners,
     * the rewarded video and its offer; a play then goes straight to the install offer.
     */
    @Test
    public void subscriptionReadFromTheRewardServiceTurnsAllAdsOff() {
        Tapjoy.addUserTag("st_" + FUTURE);
        MainActivity main = TestSupport.startMain().get();
        assertEquals(FUTURE, RewardManager.endSubscriptionTime);
        assertEquals(FUTURE, main.getSharedPreferences("premium", 0).getLong("endSubscriptionTime", 0));
        assertFalse(IPTVApplication.instance.shouldShowAds);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.bannerArea)).getChildCount());
        assertNull(RewardManager.rewardedVideo);
        assertNull(dialog(main, RewardedVideoAvailableDialog.class));

        TestSupport.addChannel(main, "News 24", "http://127.0.0.1/news24.ts");
        clickRow(list(main, PlaylistFragment.class), 0);
        assertNotNull(dialog(main, ShouldHaveAppInstalledDialog.class));
    }

    /**
     * An end time already passed leaves the subscription inactive, ads on and one banner in place.
     */
    @Test
    public void endedSubscriptionLeavesTheAdsOn() {
        Tapjoy.addUserTag("st_1000");
        MainActivity main = TestSupport.startMain().get();
        assertFalse(RewardManager.hasActiveSubscription());
        assertTrue(IPTVApplication.instance.shouldShowAds);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.bannerArea)).getChildCount());
    }
}
