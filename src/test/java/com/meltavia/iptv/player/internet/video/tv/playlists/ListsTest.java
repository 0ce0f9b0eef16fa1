/*
 * Drives the main screen under Robolectric to check how users build, browse, edit and search the
 * playlist tree, and that each change reaches the JSON files saved on disk. Every test starts from
 * a reset state with a local HTTP server answering with the shared M3U body, so remote checks and
 * downloads never leave the machine. Helpers open the add chooser, walk the URL check dialog,
 * long-press rows into their popup menu and read back a folder's data.json. relaunch drops the
 * in-memory manager so a fresh activity must rebuild the tree from disk. Most assertions compare
 * the rows shown with PlaylistManager's current folder.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.TestSupport;
import com.meltavia.iptv.player.internet.video.tv.gui.SearchActivity;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ConfirmationDialog;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShouldHaveAppInstalledDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.AddCategoryDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.AddPlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.CheckRemotePlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.EnterUrlDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.PlaylistAddSelectionDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.SelectCategoryDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.gui.FavoritesFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
import static com.meltavia.iptv.player.internet.video.tv.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Kept so a test can recreate the activity, as a screen rotation does; main must then be read
     * again from it.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * Local server answering 200 with the shared M3U body, used as the download source by the
     * playlist tests.
     */
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before startMain so the activity loads from the reset state rather than from an
        // earlier test's leftovers.
        TestSupport.reset();
        server = TestSupport.serve(200, M3U);
        controller = TestSupport.startMain();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // A delay of zero stops the server without waiting for open exchanges, freeing its port
        // for the next test.
        server.stop(0);
    }

    /**
     * Reads the data.json that holds one folder's contents, keyed by its id, with "root" as the
     * top level; readAllBytes throws if the folder was never saved, so a missing save fails the
     * test.
     */
    private static String saved(String id) throws Exception {
        return new String(Files.readAllBytes(new File(IPTVApplication.instance.localPath + "/playlists/" + id + "/data.json").toPath()), "UTF-8");
    }

    /** A new launch: the saved playlists come from disk. */
    private void relaunch() {
        // Without clearing the manager the next activity would reuse the tree already in memory,
        // and a save that never reached disk would go unnoticed.
        PlaylistManager.instance = null;
        main = TestSupport.startMain().get();
    }

    /** The position of the row that shows that name, as the user sees the list, or -1. */
    private int row(String name) {
        // Only rows laid out as children are searched, so a name scrolled out of view reads as -1.
        ListView list = lists();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            // Adding the first visible position turns the child index into an adapter position:
            // the third child while row 5 is at the top gives 5 + 2 = 7.
            if (name.equals(label.getText().toString())) return list.getFirstVisiblePosition() + i;
        }
        return -1;
    }

    /**
     * Renders names as a list string such as "[Cartoons]", so a whole folder is checked in one
     * assertion.
     */
    private static String names(List<PlaylistItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (PlaylistItem item : items) names.add(item.name);
        return names.toString();
    }

    private ListView lists() {
        return list(main, PlaylistFragment.class);
    }

    private ArrayList<PlaylistItem> shown() {
        return PlaylistManager.getCurrentFolderList();
    }

    /**
     * Opens the add chooser from the floating button, presses the option with that view id, then
     * lets the main looper run so the next dialog appears.
     */
    private void fabChoice(int choice) {
        main.findViewById(R.id.fab).performClick();
        dialog(main, PlaylistAddSelectionDialog.class).getDialog().findViewById(choice).performClick();
        idle();
    }

    /** Downloads the playlist at that URL through the check dialog and saves it in the folder shown. */
    private Playlist addPlaylist(String name, String url) throws Exception {
        // Starts at the URL step with the name already given, so the chooser and the name dialog
        // play no part.
        main.enterPlaylistURL(name, false);
        enter(dialog(main, EnterUrlDialog.class), url);
        // Confirming the check dialog is what downloads and saves the playlist; the lookup below
        // expects it in the folder shown.
        click(checked(main), DialogInterface.BUTTON_POSITIVE);
        return (Playlist) shown().get(indexOf(shown(), name));
    }

    /** Long-presses the row, as a finger held on it then lifted does, and picks the action of its popup menu. */
    private void menu(ListView list, int position, int action) {
        // Turns the adapter position back into a child index, so the row must be laid out on
        // screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Touches the centre of the row so the list hit-tests this row and no other.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        PlaylistItem folder = PlaylistManager.getCurrentNode();
        // Folder and fragment count are taken before the touch so the checks after the lift can
        // prove it opened nothing.
        int fragments = main.getSupportFragmentManager().getFragments().size();
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper clock past the tap and long-press timeouts lets the list's pending
        // long press fire while the finger is still down; a shorter wait would end as a plain tap
        // and open the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        // The lift keeps the gesture's down time, as a real one does; after a long press it must
        // not count as a click.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The lift opens nothing: no folder entered, nothing played.
        assertEquals(folder, PlaylistManager.getCurrentNode());
        assertEquals(fragments, main.getSupportFragmentManager().getFragments().size());
        // The action must be visible in this popup before it is picked, so a test also fails when
        // the menu hides it for that row.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(action).isVisible());
        // Calls the popup's listener with the menu item directly, which picks the action without
        // clicking any view.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        idle();
    }

    /**
     * An empty name must keep the dialog open with its warning; a valid one closes it and adds a
     * saved category to the root.
     */
    @Test
    public void addCategoryWarnsOnAnEmptyNameThenSaves() throws Exception {
        fabChoice(R.id.addCategory);
        AddCategoryDialog dialog = dialog(main, AddCategoryDialog.class);
        enter(dialog, "");
        assertEquals(View.VISIBLE, dialog.getDialog().findViewById(R.id.warning).getVisibility());
        assertTrue(dialog.getDialog().isShowing());
        enter(dialog, "Sports");
        // isAdded going false shows the dialog dismissed itself once the name was accepted.
        assertFalse(dialog.isAdded());
        assertEquals(PlaylistItem.CATEGORY, shown().get(indexOf(shown(), "Sports")).type);
        assertTrue(saved("root").contains("\"Sports\""));
        // A single row, the category, shows the rejected empty name left no entry behind.
        assertEquals(1, lists().getAdapter().getCount());
    }

    /**
     * Walks all four steps of adding a remote playlist: chooser, name, URL with its empty-URL
     * warning, then the compatibility check, which must call the playlist usable before it is
     * confirmed.
     */
    @Test
    public void addPlaylistByUrlChecksItAndSavesItWithItsChannels() throws Exception {
        fabChoice(R.id.addPlaylist);
        enter(dialog(main, AddPlaylistDialog.class), "My TV");
        EnterUrlDialog urlDialog = dialog(main, EnterUrlDialog.class);
        enter(urlDialog, "");
        assertEquals(View.VISIBLE, urlDialog.getDialog().findViewById(R.id.warning).getVisibility());
        enter(urlDialog, url(server, "/tv.m3u"));
        CheckRemotePlaylistDialog check = checked(main);
        assertEquals(main.getString(R.string.playlistcompatible), message(check));
        click(check, DialogInterface.BUTTON_POSITIVE);

        Playlist playlist = (Playlist) shown().get(indexOf(shown(), "My TV"));
        assertEquals(url(server, "/tv.m3u"), playlist.getUrl());
        assertTrue(saved("root").contains("\"My TV\""));
        // The channels go into the playlist's own data.json, named by its id, not into root's; the
        // three names come from the shared M3U body.
        String channels = saved(playlist.id);
        assertTrue(channels.contains("\"News\"") && channels.contains("\"Sports\"") && channels.contains("\"Movies\""));
    }

    /**
     * Each kind of failed download gets its own message in the check dialog, and no failure adds
     * anything to the root.
     */
    @Test
    public void remoteCheckTellsWhatWentWrong() throws Exception {
        HttpServer missing = TestSupport.serve(404, "");
        HttpServer empty = TestSupport.serve(200, "");
        // The 404 server's port is kept so that, once that server is stopped, a request there
        // finds nothing listening.
        int closedPort = missing.getAddress().getPort();
        String[][] cases = {
                {url(missing, "/a.m3u"), main.getString(R.string.playlisturlnotfound)},
                {url(empty, "/a.m3u"), main.getString(R.string.playlisterror)},
        };
        for (String[] c : cases) {
            main.checkPlaylistCompativility(c[0]);
            CheckRemotePlaylistDialog check = checked(main);
            assertEquals(c[1], message(check));
            // Dismissed so the next pass finds its own check dialog rather than this one.
            check.dismiss();
        }
        missing.stop(0);
        empty.stop(0);
        // The stopped server's port now refuses the connection, which must give the network error.
        main.checkPlaylistCompativility("http://127.0.0.1:" + closedPort + "/a.m3u");
        assertEquals(main.getString(R.string.networkerror), message(checked(main)));
        assertEquals(0, PlaylistManager.getRoot().children.size());
    }

    /**
     * A channel skips the check dialog: its URL is stored as typed and a snackbar confirms the
     * add.
     */
    @Test
    public void addChannelByUrlSavesItsNameAndUrl() throws Exception {
        fabChoice(R.id.addChannel);
        enter(dialog(main, AddPlaylistDialog.class), "News 24");
        enter(dialog(main, EnterUrlDialog.class), "http://127.0.0.1/news24.ts");
        Channel channel = (Channel) shown().get(indexOf(shown(), "News 24"));
        assertEquals("http://127.0.0.1/news24.ts", channel.getUrl());
        assertTrue(saved("root").contains("news24.ts"));
        assertEquals(main.getString(R.string.newchanneladded), snackbar(main));
    }

    /**
     * One playlist is followed online then offline: opening it refreshes it from the server, and
     * after the server stops the saved refresh still opens, with the BACK rows and the Back key
     * climbing up.
     */
    @Test
    public void playlistsAndCategoriesOpenAndBackGoesUp() throws Exception {
        // The second body adds a Weather category at the top; the offline checks below find
        // Weather only if the refresh on opening fetched and saved it.
        HttpServer changing = TestSupport.serve(200, M3U,
                M3U.replace("#EXTM3U\n", "#EXTM3U\n#EXTINF:-1 group-title=\"Weather\",Forecast\nhttp://127.0.0.1/forecast.ts\n"));
        addPlaylist("My TV", url(changing, "/tv.m3u"));
        // Relaunched first so the playlist being opened comes from disk before its refresh.
        relaunch();
        clickRow(lists(), row("My TV"));
        assertEquals("My TV", PlaylistManager.getCurrentFolder());
        // The refresh finishes later; waiting for the snackbar view keeps the list from being read
        // before it is replaced.
        waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.playlistupdated), snackbar(main));
        assertEquals(shown().size(), lists().getAdapter().getCount());
        clickRow(lists(), row("Kids")); // the rows are those of the update
        assertEquals("Kids", PlaylistManager.getCurrentFolder());

        changing.stop(0);
        relaunch(); // offline: the playlist opens from its saved copy
        clickRow(lists(), row("My TV"));
        // Row 0 inside any folder is the BACK item, which the clicks on row 0 below use to go up
        // one level.
        assertEquals(PlaylistItem.BACK, shown().get(0).type);
        for (String category : new String[]{"Weather", "News", "Kids", "Sports", "Cinema"}) {
            assertEquals(category, PlaylistItem.CATEGORY, shown().get(indexOf(shown(), category)).type);
        }
        assertEquals(PlaylistItem.CHANNEL, shown().get(indexOf(shown(), "Movies")).type);
        clickRow(lists(), row("Kids"));
        assertEquals("[Cartoons]", names(shown().subList(1, shown().size())));
        // From Kids back up to the playlist's top level.
        clickRow(lists(), 0);
        clickRow(lists(), row("Sports"));
        clickRow(lists(), row("Football"));
        assertEquals("http://127.0.0.1/match.ts", ((Channel) shown().get(indexOf(shown(), "Match"))).getUrl());
        // From Football back up to Sports.
        clickRow(lists(), 0);
        assertEquals("Sports", PlaylistManager.getCurrentFolder());
        clickRow(lists(), row("Tennis"));
        assertEquals("[Open Final]", names(shown().subList(1, shown().size())));
        // Three Back presses climb from Tennis to Sports, to the playlist, then to the root.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        assertEquals("root", PlaylistManager.getCurrentFolder());
    }

    /**
     * Renames a channel, moves it into a category across an activity recreate, then deletes that
     * category, first cancelled and then confirmed.
     */
    @Test
    public void itemMenuRenamesMovesAndRemoves() throws Exception {
        main.addCategory("Sports");
        addChannel(main, "News 24", "http://127.0.0.1/news24.ts");
        menu(lists(), indexOf(shown(), "News 24"), R.id.action_rename);
        enter(dialog(main, AddPlaylistDialog.class), "News 24 HD");
        assertTrue(saved("root").contains("News 24 HD"));

        PlaylistItem channel = shown().get(indexOf(shown(), "News 24 HD"));
        PlaylistItem sports = shown().get(indexOf(shown(), "Sports"));
        menu(lists(), indexOf(shown(), "News 24 HD"), R.id.action_move);
        controller.recreate(); // the screen turned while the categories are shown
        main = controller.get();
        // The category chooser must survive the recreate and be found on the new activity.
        SelectCategoryDialog select = dialog(main, SelectCategoryDialog.class);
        // The parent check below confirms the row picked here is Sports.
        clickRow((ListView) select.getDialog().findViewById(R.id.list), 1);
        assertEquals(-1, indexOf(shown(), "News 24 HD"));
        // Both the model and the visible rows must lose the moved channel.
        assertEquals(-1, row("News 24 HD"));
        assertEquals(sports, channel.parent);
        assertTrue(saved(sports.id).contains("News 24 HD"));

        menu(lists(), indexOf(shown(), "Sports"), R.id.action_delete);
        ConfirmationDialog confirm = dialog(main, ConfirmationDialog.class);
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps Sports, now the root's only item, at index 0.
        assertEquals(0, indexOf(shown(), "Sports"));
        menu(lists(), indexOf(shown(), "Sports"), R.id.action_delete);
        click(dialog(main, ConfirmationDialog.class), DialogInterface.BUTTON_POSITIVE);
        assertEquals(-1, indexOf(shown(), "Sports"));
        assertFalse(saved("root").contains("Sports"));
        // Deleting a category also removes its folder directory, with the moved channel saved in
        // it.
        assertFalse(new File(IPTVApplication.instance.localPath + "/playlists/" + sports.id).exists());
    }

    /**
     * A channel that came from a parsed playlist offers neither delete nor remove-from-favorites,
     * and the BACK row opens no menu at all.
     */
    @Test
    public void parsedChannelsCannotBeDeletedAndBackHasNoMenu() throws Exception {
        addPlaylist("My TV", url(server, "/tv.m3u"));
        clickRow(lists(), indexOf(shown(), "My TV"));
        // Calls the long-click listener directly with the model position of Movies.
        lists().getOnItemLongClickListener().onItemLongClick(lists(), lists(), indexOf(shown(), "Movies"), 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(popup.getMenu().findItem(R.id.action_delete).isVisible());
        assertFalse(popup.getMenu().findItem(R.id.action_removefromfavorites).isVisible());
        lists().getOnItemLongClickListener().onItemLongClick(lists(), lists(), 0, 0);
        // The same popup as before means the long click on BACK created none.
        assertEquals(popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    /**
     * A favorite added twice is stored once, survives a relaunch in the favorites list, plays from
     * there and, once removed, leaves the empty-list message shown.
     */
    @Test
    public void favoritesAreListedKeptAcrossLaunchesPlayedAndRemoved() throws Exception {
        addChannel(main, "News 24", "http://127.0.0.1/news24.ts");
        menu(lists(), indexOf(shown(), "News 24"), R.id.action_addtofavorites);
        // The second add is a duplicate; the count of one below shows it was ignored.
        menu(lists(), indexOf(shown(), "News 24"), R.id.action_addtofavorites);
        assertEquals(main.getString(R.string.favadded), snackbar(main));
        assertEquals(1, PlaylistManager.getFavorites().size());

        relaunch();
        ListView favorites = list(main, FavoritesFragment.class);
        assertEquals(1, favorites.getAdapter().getCount());
        assertEquals("News 24", ((PlaylistItem) favorites.getAdapter().getItem(0)).name);
        clickRow(favorites, 0);
        // No player is installed here, so playing ends at the offer to install one.
        assertNotNull(dialog(main, ShouldHaveAppInstalledDialog.class));

        menu(favorites, 0, R.id.action_removefromfavorites);
        assertEquals(0, favorites.getAdapter().getCount());
        View message = ((View) favorites.getParent()).findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /**
     * Search reads the channels of saved playlists after a relaunch; results follow each change of
     * text, with case ignored but punctuation kept.
     */
    @Test
    public void searchFindsSavedChannelsAndPlaysThem() throws Exception {
        addPlaylist("My TV", url(server, "/tv.m3u"));
        relaunch();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TextView message = search.findViewById(R.id.text);
        assertEquals(search.getString(R.string.enterkeywords), message.getText().toString());
        EditText text = search.findViewById(R.id.searchText);
        // Setting the text alone runs the search; no button is pressed.
        text.setText("zzz");
        assertEquals(search.getString(R.string.noresults), message.getText().toString());
        text.setText("news");
        ListView results = search.findViewById(R.id.list);
        // One hit for "news", and the message view hidden once results exist.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.GONE, search.findViewById(R.id.message).getVisibility());
        // The trailing '!' finds nothing, so punctuation is compared as typed.
        text.setText("news!");
        assertEquals(0, results.getAdapter().getCount());
        // Each lower-case word must find exactly one channel of that name, including channels
        // nested several categories deep such as Match and Open Final.
        String[][] found = {{"world", "World News"}, {"cartoons", "Cartoons"}, {"match", "Match"}, {"final", "Open Final"}, {"chase", "Night Chase"}};
        for (String[] words : found) {
            text.setText(words[0]);
            assertEquals(words[0], 1, results.getAdapter().getCount());
            assertEquals(words[1], ((PlaylistItem) results.getAdapter().getItem(0)).name);
        }
        // Leaves a single result so row 0 below is known.
        text.setText("world");

        clickRow(results, 0);
        // Playing from search shows the install offer on the main activity, since no player is
        // installed.
        assertNotNull(dialog(main, ShouldHaveAppInstalledDialog.class));
    }
}
