/*
 * Robolectric tests of the main screen: the tab set and drawer entries, how the banner and add
 * button follow the selected tab, the order in which back closes the drawer, leaves a folder and
 * finishes, and the about and share actions.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.ads.mediation.admob.Banner;
import com.meltavia.iptv.player.internet.video.tv.gui.AboutActivity;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistFragment;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.meltavia.iptv.player.internet.video.tv.TestSupport.clickRow;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.drawer;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.idle;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainActivity main;

    /**
     * Every test starts from a fresh MainActivity after TestSupport.reset.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        main = TestSupport.startMain().get();
    }

    /**
     * Idles after selecting so the tab change listeners finish before the checks.
     */
    private void selectTab(int index) {
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(index).select();
        idle();
    }

    @Test
    public void mainScreenHasTabsDrawerBannerAndFabOnTheListsTab() {
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My lists", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(1).getText());
        assertEquals("Browse", tabs.getTabAt(2).getText());
        NavigationView navigation = main.findViewById(R.id.nav_view);
        assertNotNull(navigation.getMenu().findItem(R.id.nav_rewardstore));
        assertNotNull(navigation.getMenu().findItem(R.id.nav_share_app));
        assertNotNull(navigation.getMenu().findItem(R.id.nav_about));

        ViewGroup bannerArea = main.findViewById(R.id.bannerArea);
        View fab = main.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, bannerArea.getVisibility());
        // Under Banner, a child is added only in onAdLoaded, after removeAllViews, so exactly one
        // child means one ad unit loaded.
        Banner banner = (Banner) bannerArea.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The add button belongs to the lists tab only; the banner is hidden only on the browse
        // tab.
        selectTab(1);
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals(View.VISIBLE, bannerArea.getVisibility());
        selectTab(2);
        assertEquals(View.GONE, bannerArea.getVisibility());
        selectTab(0);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, bannerArea.getVisibility());
    }

    @Test
    public void backClosesTheDrawerThenGoesUpAFolderThenLeaves() {
        // The new category becomes row 0, and clicking it opens that folder.
        main.addCategory("Sports");
        clickRow(list(main, PlaylistFragment.class), 0);
        assertEquals("Sports", PlaylistManager.getCurrentFolder());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // 20 frames of 50 ms advance the clock by one second, enough for the drawer's closing
        // slide to finish.
        for (int frame = 0; frame < 20; frame++) { // the drawer slides as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer; the folder is unchanged.
        assertEquals("Sports", PlaylistManager.getCurrentFolder());

        // The second back goes up to root, and only the third finishes the activity.
        main.onBackPressed();
        assertEquals("root", PlaylistManager.getCurrentFolder());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        drawer(main, R.id.nav_about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the about activity is
        // built from it here.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("IPTV PLAYER 1.2", about.getSupportActionBar().getTitle());
        assertEquals("1.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void shareAppSendsTheShareText() {
        drawer(main, R.id.nav_share_app);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(main.getString(R.string.shareText), intent.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
