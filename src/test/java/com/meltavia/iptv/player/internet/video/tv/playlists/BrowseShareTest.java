/*
 * Tests the in-app browser tab and shared links end to end under Robolectric, against a local
 * HttpServer that answers every path with the M3U sample. Each test begins with the launcher path
 * from TestSupport.startMain, with the policies already agreed. A playlist link met in the web
 * view goes through CheckRemotePlaylistDialog, the name dialog and the category picker into
 * PlaylistManager's tree and then to disk. Share in a row's menu sends ACTION_SEND text holding a
 * nested link, and opening such a link passes through DynamicLinksStartActivity, StartActivity and
 * MainActivity before the item is added.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.meltavia.iptv.player.internet.video.tv.DynamicLinksStartActivity;
import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.StartActivity;
import com.meltavia.iptv.player.internet.video.tv.TestSupport;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShareDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.AddPlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.CheckRemotePlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.SelectCategoryDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Method;

import static com.meltavia.iptv.player.internet.video.tv.TestSupport.M3U;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.addChannel;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.checked;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.click;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.clickRow;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.dialog;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.enter;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.idle;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.indexOf;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.list;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.message;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.snackbar;
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseShareTest {
    /**
     * Only stored and shared, never downloaded, so nothing needs to serve it.
     */
    static final String STREAM = "http://127.0.0.1/news24.ts";

    ActivityController<MainActivity> controller;
    MainActivity main;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Status 200 with the same M3U body for every request, including /found.m3u, /page and
        // /shared.m3u.
        server = TestSupport.serve(200, M3U);
        controller = TestSupport.startMain();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Stops the server at once, with no wait, so the next test starts its own on a fresh port.
        server.stop(0);
    }

    /**
     * Selects the third tab (index 2) and idles so its fragment's view is created, then returns
     * that view cast to PlaylistWebView; returns null if no PlaylistInternetBrowserFragment is
     * attached.
     */
    private PlaylistWebView browser() {
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        idle();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlaylistInternetBrowserFragment) return (PlaylistWebView) fragment.getView();
        }
        return null;
    }

    /** Opens the link the way Android does: the activity that its VIEW intent resolves to. */
    private MainActivity open(Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes a browsable VIEW of this URI to
        // DynamicLinksStartActivity, then builds each activity in the chain by hand from the
        // intent the previous one started.
        ResolveInfo target = main.getPackageManager().resolveActivity(view, 0);
        assertEquals(DynamicLinksStartActivity.class.getName(), target.activityInfo.name);
        DynamicLinksStartActivity links = Robolectric.buildActivity(DynamicLinksStartActivity.class, view).setup().get();
        idle();
        Intent start = shadowOf(links).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(startActivity).getNextStartedActivity()).setup().get();
        idle();
        return opened;
    }

    private static Uri link(String type, String name, String url) {
        // The inner link is encoded once as a whole and becomes the outer "link" parameter; name
        // and url are pasted in as given, so a name such as "Sport & News" must be encoded by the
        // caller, or its "&" would split it into another inner parameter.
        return Uri.parse("https://dynamiclinks.example/?link="
                + Uri.encode("https://share.example/iptv/lists?name=" + name + "&type=" + type + "&url=" + url));
    }

    @Test
    public void m3uLinkInTheBrowserIsCheckedNamedAndSavedInTheChosenCategory() throws Exception {
        // The category exists before the picker opens; row 1 of the picker is the one the
        // assertions find holding the playlist as "Sports".
        main.addCategory("Sports");
        // True means the web view does not load the .m3u URL and the app checks it as a playlist.
        assertTrue(browser().getWebViewClient().shouldOverrideUrlLoading(browser(), url(server, "/found.m3u")));
        click(checked(main), DialogInterface.BUTTON_POSITIVE);
        enter(dialog(main, AddPlaylistDialog.class), "Found list");
        SelectCategoryDialog select = dialog(main, SelectCategoryDialog.class);
        clickRow((ListView) select.getDialog().findViewById(R.id.list), 1);

        PlaylistItem sports = PlaylistManager.getRoot().getCategoryWithName("Sports");
        Playlist found = (Playlist) sports.children.get(0);
        assertEquals("Found list", found.name);
        assertEquals(url(server, "/found.m3u"), found.getUrl());
        // Emptying the in-memory children and reloading them proves the playlist was written to
        // disk, not only added to the tree.
        sports.children.clear();
        sports.loadFromDisk(null);
        assertEquals("Found list", sports.children.get(0).name);
    }

    @Test
    public void m3uPageBodyIsCheckedAndOtherPagesAreNot() throws Exception {
        PlaylistWebView web = browser();
        // An ordinary page URL is left to the web view; its HTML reaches the app through the
        // "HTMLOUT" JavaScript interface, whose processHTML is looked up by reflection on the
        // object's runtime class.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, url(server, "/page")));
        Object page = shadowOf(web).getJavascriptInterface("HTMLOUT");
        Method processHTML = page.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        processHTML.invoke(page, "<p>nothing here</p>");
        // HTML with no playlist opens no check dialog; a <pre> holding M3U text does, and once the
        // check ends its message is the "compatible" string.
        assertNull(dialog(main, CheckRemotePlaylistDialog.class));
        processHTML.invoke(page, "<pre>" + M3U + "</pre>");
        assertEquals(main.getString(R.string.playlistcompatible),
                message(checked(main)));
    }

    /** Picks Share in the row's menu; the dialog is shown and its link asked for, not yet made. */
    private void share(int position) {
        ListView lists = list(main, PlaylistFragment.class);
        // A long click opens the row's popup menu, and Share is picked through the shadow's
        // listener; executePendingTransactions commits the share dialog at once, so the recreate
        // and stop below act on it.
        lists.getOnItemLongClickListener().onItemLongClick(lists, lists, position, 0);
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener()
                .onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_share));
        main.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void shareSendsTheTextWithALinkToTheChannel() {
        addChannel(main, "News 24", STREAM);
        share(0);
        // Idling lets the link be made; the sent text is "Here is the channel <name>: " followed
        // by the link, and the "share" fragment is gone afterwards.
        idle();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Here is the channel News 24: " + link("channel", Uri.encode("News 24"), Uri.encode(STREAM)), send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("share"));

        // A name with "&" and a stream URL with its own query test that both survive the trip
        // through the encoded inner link.
        String name = "Sport & News", stream = "http://127.0.0.1/live.ts?id=4&type=hd";
        addChannel(main, name, stream);
        share(indexOf(PlaylistManager.getRoot().children, name));
        // The activity is recreated before the looper runs, so the finished link has to reach the
        // new activity; exactly one SEND is started, with no second one.
        controller.recreate(); // the screen turned before the link came
        main = controller.get();
        idle();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text after ": " is the outer link; its "link" parameter is parsed again to get the
        // inner one.
        Uri deepLink = Uri.parse(Uri.parse(text.substring(text.indexOf(": ") + 2)).getQueryParameter("link"));
        assertEquals(name, deepLink.getQueryParameter("name"));
        assertEquals("channel", deepLink.getQueryParameter("type"));
        assertEquals(stream, deepLink.getQueryParameter("url"));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("share"));

        share(0);
        // Stopped before the link is made: after resuming, the SEND has been started and no
        // ShareDialog is left.
        controller.pause().stop(); // the app left before the link came
        idle();
        controller.start().resume();
        assertEquals(Intent.ACTION_SEND, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(dialog(main, ShareDialog.class));
    }

    @Test
    public void sharedChannelLinkAddsTheChannelToMyLists() {
        // Without a link, DynamicLinksStartActivity starts StartActivity and finishes.
        DynamicLinksStartActivity noLink = Robolectric.buildActivity(DynamicLinksStartActivity.class).setup().get();
        idle();
        assertEquals(StartActivity.class.getName(), shadowOf(noLink).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noLink.isFinishing());

        MainActivity opened = open(link("channel", "News 24", STREAM));
        // With no category besides the root, the channel becomes the root's first child,
        // MainActivity.externalItem is cleared once it has been used, and a snackbar confirms it.
        Channel channel = (Channel) PlaylistManager.getRoot().children.get(0);
        assertEquals("News 24", channel.name);
        assertEquals(STREAM, channel.getUrl());
        assertNull(MainActivity.externalItem);
        assertEquals(opened.getString(R.string.channeladded),
                snackbar(opened));
    }

    @Test
    public void sharedChannelPickedIntoACategoryIsKeptAcrossLaunches() {
        main.addCategory("Sports");
        MainActivity opened = open(link("channel", "News 24", STREAM));
        // With a category present, the picker is shown, and row 1 puts the channel into "Sports".
        SelectCategoryDialog select = dialog(opened, SelectCategoryDialog.class);
        clickRow((ListView) select.getDialog().findViewById(R.id.list), 1);

        // Dropping the instance makes the next launch build PlaylistManager again; loadFromDisk
        // then reads the category's children from what was saved.
        PlaylistManager.instance = null;
        TestSupport.startMain();
        PlaylistItem sports = PlaylistManager.getRoot().getCategoryWithName("Sports");
        sports.loadFromDisk(null);
        assertEquals("News 24", sports.children.get(0).name);
        assertEquals(STREAM, ((Channel) sports.children.get(0)).getUrl());
    }

    @Test
    public void sharedPlaylistLinkIsCheckedThenSaved() throws Exception {
        // A playlist link is checked before it is saved; after the positive button it sits under
        // the root as "Shared", and its data.json is written at localPath/playlists/<id>.
        MainActivity opened = open(link("playlist", "Shared", url(server, "/shared.m3u")));
        CheckRemotePlaylistDialog check = checked(opened);
        click(check, DialogInterface.BUTTON_POSITIVE);
        Playlist shared = (Playlist) PlaylistManager.getRoot().children.get(indexOf(PlaylistManager.getRoot().children, "Shared"));
        assertEquals(url(server, "/shared.m3u"), shared.getUrl());
        assertTrue(new java.io.File(IPTVApplication.instance.localPath + "/playlists/" + shared.id + "/data.json").exists());
    }
}
