/*
 * Holds one shared tree of playlist items: a root category and a separate favorites category. It
 * tracks which node the user is browsing and builds the flat list the UI shows for that node.
 * Callers run init first, then set the listeners and player interface, then call loadData; most
 * methods do nothing or return null while no instance exists. Clicks and goBack move currentNode,
 * rebuild currentFolderList and notify PlaylistsListener. Edits change children lists and write
 * the affected nodes to disk through PlaylistItem.saveToDisk; some adds also upload the new item
 * to Firestore.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.support.v7.app.AppCompatActivity;

import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ConfirmationDialog;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShareDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.SelectCategoryDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PlaylistManager {
    PlaylistsListener listener;
    PlaylistsSearchListener searchlistener;
    /**
     * Every navigation and add method reads this node, and generateCurrentFolderList rebuilds the
     * visible list from it.
     */
    PlaylistItem currentNode;                    //reference to current data node
    /**
     * The same list object is cleared and refilled on each refresh, so anything holding it sees
     * the new content after generateCurrentFolderList.
     */
    ArrayList<PlaylistItem> currentFolderList;   //list of the items shown for the current node
    Category root;                              //root playlist of items
    PlaylistItem favorites;
    Back backButton;
    /**
     * Singleton created by init; the static methods reach all state through it.
     */
    public static PlaylistManager instance;
    /**
     * Reused between searches; updateSearch may filter it in place instead of rebuilding it.
     */
    ArrayList<PlaylistItem> searchResults;
    private String lastSearch;
    String currentFolder = "root";
    /**
     * Starts as null. While it stays null, loadFromDisk does not re-upload locally keyed items and
     * saveToFirebase does nothing.
     */
    FirebaseFirestore db;
    PlayerInterface playerInterface;     //interface that receives the commands to play an item

    //counter to understand when to play ads
    private static final byte INTERSTITIAL_FREQUENCY = 14;
    /**
     * Starting at 1 means the first channel click with ads enabled drops it to 0 and shows an
     * interstitial. After that it is reset to 14, so the interstitial appears on clicks 1, 15, 29
     * and so on.
     */
    private int interstitialCounter = 1;

    /**
     * Root and favorites get the fixed ids "root" and "favs" in place of the timestamp ids, so
     * their data lives under playlists/root and playlists/favs. generateCurrentFolderList also
     * recognises the root by this id.
     */
    public PlaylistManager() {
        super();
        db = null;
        backButton = new Back();
        root = new Category("root", null);
        root.id = "root";
        currentNode = root;
        favorites = new Category("favs", null);
        favorites.id = "favs";
        currentFolderList = new ArrayList<>();
        searchResults = new ArrayList<>();
    }

    /**
     * Ignored if init has not run yet, so the order of setup calls matters.
     */
    public static void setPlayerInterface(PlayerInterface playerInterface) {
        if (instance != null) {
            instance.playerInterface = playerInterface;
        }
    }

    /**
     * Reads root's children from disk only when none are in memory, passing db so locally keyed
     * items get uploaded. It then builds the visible list for the current node and loads the
     * favorites.
     */
    public static void loadData() {
        if (instance != null) {
            PlaylistItem root = instance.root;
            if (!root.hasChildren()) {
                root.loadFromDisk(instance.db);
            }
            generateCurrentFolderList();
            instance.loadFavsFromDisk();
        }
    }

    /**
     * Calling it again keeps the existing instance and its loaded tree.
     */
    public static void init() {
        if (instance == null) {
            instance = new PlaylistManager();
        }
    }

    public static void setPlaylistListener(PlaylistsListener listener) {
        if (instance != null) {
            instance.listener = listener;
        }
    }

    public static void setPlaylistSearchListener(PlaylistsSearchListener listener) {
        if (instance != null) {
            instance.searchlistener = listener;
        }
    }

    private void saveToDisk() {
        currentNode.saveToDisk();
    }

    /**
     * Replaces the file at filename with the bytes of jsonString; any exception is printed and
     * swallowed.
     */
    private void saveToDisk(String jsonString, String filename) {
        try {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            dos.write(jsonString.getBytes());
            dos.flush();
            dos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFavsToDisk() {
        favorites.saveToDisk();
    }

    private void loadFavsFromDisk() {
        favorites.loadFromDisk(db);
    }

    /**
     * Returns root's live children list itself, so changes through it affect the tree.
     */
    public static ArrayList getList() {
        return (instance == null || instance.root == null ? null : instance.root.children);
    }

    public static PlaylistItem getCurrentNode() {
        return (instance == null || instance.currentNode == null ? null : instance.currentNode);
    }

    public static PlaylistItem getRoot() {
        return (instance == null || instance.root == null ? null : instance.root);
    }

    public static String getCurrentFolder() {
        return (instance == null || instance.currentNode == null ? null : instance.currentNode.name);
    }

    public static ArrayList getCurrentFolderList() {
        return (instance == null || instance.currentFolderList == null ? null : instance.currentFolderList);
    }

    /**
     * Counts only the current node's real children, so the back entry added by
     * generateCurrentFolderList is not included.
     */
    public static int getNumberOfLists() {
        return (instance == null ? 0 : instance.currentNode.children.size());
    }

    /**
     * The order of steps matters. The parent's child list is saved first while the new category
     * still has its temporary "local_" id. When Firestore returns a document id, PlaylistItem
     * swaps the id, renames the data folder and calls onKeyUpdated, which saves the current node
     * again under the new key. The list is rebuilt, but no listener is notified here.
     */
    public static void addCategory(String name) {
        if (instance != null && instance.currentNode != null) {
            Category category = new Category(name, instance.currentNode);
            instance.currentNode.add(category);
            instance.currentNode.saveToDisk();

            category.saveToFirebase(instance.db);

            generateCurrentFolderList();
        }
    }

    public static void addPlaylist(Playlist playlist) {
        if (instance != null && instance.currentNode != null) {
            instance.currentNode.add(playlist);
            instance.currentNode.saveToDisk();

            playlist.saveToFirebase(instance.db);

            generateCurrentFolderList();
        }
    }

    /**
     * Saves both the item's own child list and the category's listing. Unlike moveItemToCategory,
     * it leaves any previous parent's list unchanged.
     */
    public static void addPlaylistToCategory(PlaylistItem playlist, PlaylistItem category) {
        if (instance != null) {
            category.add(playlist);
            playlist.parent = category;
            playlist.saveToDisk();
            category.saveToDisk();
        }
    }

    /**
     * The item is detached from its old parent and that parent is saved before the item is
     * attached elsewhere, so neither parent's data.json lists it twice.
     */
    public static void moveItemToCategory(PlaylistItem item, PlaylistItem category) {
        if (instance != null) {
            if (item.parent != null) {
                item.parent.removeChild(item);
                item.parent.saveToDisk();
            }
            category.add(item);
            item.parent = category;
            item.saveToDisk();
            category.saveToDisk();
        }
    }

    /**
     * Builds the playlist in memory only; nothing is written to disk or uploaded here.
     */
    public static void addPlaylist(String title, String url) {
        if (instance != null && instance.currentNode != null) {
            Playlist playlist = new Playlist(title, url, instance.currentNode);
            instance.currentNode.add(playlist);
            generateCurrentFolderList();
        }
    }

    /**
     * Opens the category chooser over the whole tree from the root. Nothing happens unless the
     * root accepts children and already holds at least one category.
     */
    public static void move(final PlaylistItem itemToMove) {
        if (instance != null) {
            PlaylistItem item = PlaylistManager.getRoot();
            if (item.canAddChildren()) {
                //need to check if the destination has categories
                if (item.hasCategories()) {
                    if (itemToMove != null) {
                        SelectCategoryDialog dialog = new SelectCategoryDialog();
                        dialog.setRootItem(item);
                        dialog.setItemToAdd(itemToMove);
                        dialog.show(MainActivity.instance.getSupportFragmentManager(), "move");
                    }
                }
            }
        }
    }

    /**
     * Nothing changes until the user confirms.
     */
    public static void removeItem(final PlaylistItem itemToRemove) {
        if (instance != null && instance.currentNode != null) {
            if (itemToRemove != null) {
                ConfirmationDialog dialog = new ConfirmationDialog();
                dialog.setMessage(MainActivity.instance.getResources().getString(R.string.removeconfirmation));
                dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
                    @Override
                    public void onConfirmed() {
                        // Read at confirmation time, not when the dialog was created. The item and
                        // its data folders are deleted first, then it is removed from this node
                        // and the node's list is saved.
                        PlaylistItem node = instance.currentNode;
                        itemToRemove.delete();
                        node.children.remove(itemToRemove);
                        node.saveToDisk();
                        generateCurrentFolderList();
                        if (instance.listener != null) {
                            instance.listener.onListDataChanged();
                        }
                    }

                    @Override
                    public void onRejected() {

                    }
                });
                dialog.show(MainActivity.instance.getSupportFragmentManager(), "deleteitem");
            }
        }
    }

    /**
     * Order of the result: a back entry (except at the root), then categories in stored order,
     * then all other items. Example: children [ChannelA, CatX, PlaylistB] under a non-root node
     * give [Back, CatX, ChannelA, PlaylistB].
     */
    public static void generateCurrentFolderList() {
        if (instance != null && instance.currentNode != null) {
            ArrayList<PlaylistItem> list = instance.currentNode.children;
            ArrayList<PlaylistItem> currentFolderList = instance.currentFolderList;
            currentFolderList.clear();
            PlaylistItem item;
            int len = list.size(), i;
            if (!instance.currentNode.id.equals("root")) {
                currentFolderList.add(instance.backButton);
            }
            for (i = 0; i < len; i++) {
                item = list.get(i);
                if (item.type == PlaylistItem.CATEGORY) {
                    currentFolderList.add(item);
                }
            }
            for (i = 0; i < len; i++) {
                item = list.get(i);
                if (item.type != PlaylistItem.CATEGORY) {
                    currentFolderList.add(item);
                }
            }
        }
    }

    /**
     * The root and favorites nodes have a null parent, so this returns false there.
     */
    public static boolean canGoBack() {
        return (instance != null && instance.currentNode != null && instance.currentNode.parent != null);
    }

    /**
     * Steps up one level, rebuilds the visible list and notifies the listener.
     */
    public static void goBack() {
        if (instance != null && instance.currentNode != null) {
            instance.currentNode = instance.currentNode.parent;
            generateCurrentFolderList();
            if (instance.listener != null) {
                instance.listener.onListDataChanged();
            }
        }
    }

    /**
     * A null activity falls back to MainActivity, and positions outside the list are ignored.
     */
    public static void onItemClicked(AppCompatActivity activity, final ArrayList<PlaylistItem> list, int position) {
        if (activity == null) activity = MainActivity.instance;
        if (instance != null && position >= 0 && position < list.size()) {
            final PlaylistItem item = list.get(position);
            switch (item.type) {
                case PlaylistItem.PLAYLIST:
                    //enter the playlist: load its saved items, then refresh it if not yet updated
                    item.loadFromDisk(null);
                    instance.currentNode = item;
                    generateCurrentFolderList();
                    // The listener is notified right away with the cached list and again when the
                    // download finishes. Network, URL and parse errors leave the cached list in
                    // place.
                    if (!((Playlist)item).updated) {
                        //update this playlist list, then save the updated data on disk
                        ((Playlist)item).update(new Playlist.PlaylistUpdateListener() {
                            @Override
                            public void onPlaylistDownloadedSuccessfully() {
                                //playlist updated, the data may have change: save to disk before anything else
                                item.saveToDisk();
                                generateCurrentFolderList();
                                if (instance.listener != null) {
                                    instance.listener.onListDataChanged();
                                }

                                MainActivity.instance.showSnackbar(MainActivity.instance.getResources().getText(R.string.playlistupdated).toString());
                            }

                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void onUrlNotFound() {

                            }

                            @Override
                            public void onPlaylistError() {

                            }
                        });
                    }
                    if (instance.listener != null) {
                        instance.listener.onListDataChanged();
                    }
                    break;
                case PlaylistItem.CATEGORY:
                    // Passing db here uploads any children that still carry a local key when the
                    // folder is opened.
                    item.loadFromDisk(instance.db);
                    //treat this as a playlist with list of playlists
                    instance.currentNode = item;
                    generateCurrentFolderList();
                    if (instance.listener != null) {
                        instance.listener.onListDataChanged();
                    }
                    break;
                case PlaylistItem.BACK:
                    goBack();
                    break;
                case PlaylistItem.CHANNEL:
                    if (IPTVApplication.instance.shouldShowAds) {
                        //ok, check if I'll show the ads or directly play the channel
                        instance.interstitialCounter--;
                        if (instance.interstitialCounter <= 0) {
                            //reset the counter and show the interstitial
                            instance.interstitialCounter = INTERSTITIAL_FREQUENCY;
                            MainActivity.instance.showInterstitial(list, position);
                            // Leaves without calling play; the list and position go to
                            // showInterstitial instead.
                            break;
                        }
                    }
                    play(activity, item);
                    break;
            }
        }
    }

    /**
     * Both keys are unused. It only saves the current node's children again so the stored keys
     * match the id Firestore assigned.
     */
    public static void onKeyUpdated(String oldKey, String newKey) {
        if (instance != null) {
            //loaded data is changed, save it to the disk
            instance.currentNode.saveToDisk();
        }
    }

    public static ArrayList<PlaylistItem> getFavorites() {
        return (instance == null ? null : instance.favorites.children);
    }

    public static ArrayList<PlaylistItem> getSearchResults() {
        return (instance == null ? null : instance.searchResults);
    }

    /**
     * When the new query contains the previous one, every new match also matched before. For
     * example, after "ne" the query "news" filters the old results in place instead of walking the
     * tree again. Names are lowercased before comparison, so the query must already be lowercase.
     * A null, empty or repeated query changes nothing and sends no notification.
     */
    public static void updateSearch(String lowerCase) {
        if (instance != null && lowerCase != null && lowerCase.length() != 0) {
            if (instance.lastSearch == null || !instance.lastSearch.equals(lowerCase)) {
                PlaylistItem root = instance.root;
                ArrayList<PlaylistItem> result = instance.searchResults;
                if (instance.lastSearch != null && lowerCase.indexOf(instance.lastSearch) >= 0) {
                    //do a research into results found in the previous search
                    PlaylistItem item;
                    // Iterates backwards so that removing an entry does not shift the ones still
                    // to be checked.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        item = result.get(i);
                        if (item.name.toLowerCase().indexOf(lowerCase) < 0) {
                            result.remove(i);
                        }
                    }
                }
                else {
                    //do research on the whole list
                    result.clear();
                    // searchForChannels loads any node with an empty child list from disk, so a
                    // full search can read many data files.
                    root.searchForChannels(lowerCase, result);
                }
                if (instance.searchlistener != null) {
                    instance.searchlistener.onSearchResultsChanged();
                }
                instance.lastSearch = lowerCase;
            }
        }
    }

    /**
     * Duplicates are detected by id, not by reference. Only a new favorite is saved to
     * playlists/favs/data.json and reported to the listener.
     */
    public static void addToFavorites(PlaylistItem favitem) {
        if (instance != null && favitem != null) {
            //check if this favorite item was already found: if yes, return
            ArrayList<PlaylistItem> list = instance.favorites.children;
            int i, len = list.size();
            PlaylistItem item;
            for (i = len - 1; i >= 0; i--) {
                item = list.get(i);
                if (item.id.equals(favitem.id)) {
                    return;
                }
            }
            instance.favorites.add(favitem);
            instance.saveFavsToDisk();
            if (instance.listener != null) {
                instance.listener.onFavoriteAdded();
            }
        }
    }

    /**
     * The position is an index into the favorites children list; out-of-range values are ignored.
     */
    public static void removeFromFavorites(int position) {
        if (instance != null) {
            ArrayList<PlaylistItem> list = instance.favorites.children;
            int len = list.size();

            if (position >= 0 && position < len) {
                list.remove(position);
                instance.saveFavsToDisk();
                if (instance.listener != null) {
                    instance.listener.onFavoriteRemoved();
                }
            }
        }
    }

    public interface PlaylistsListener {
        public void onListDataChanged();
        public void onFavoriteAdded();
        public void onFavoriteRemoved();
    }

    public interface PlaylistsSearchListener {
        public void onSearchResultsChanged();
    }

    /**
     * The item is dropped if no player interface has been set.
     */
    public static void play(AppCompatActivity activity, PlaylistItem item) {
        if (instance != null) {
            if (instance.playerInterface != null) {
                instance.playerInterface.play(activity, item);
            }
        }
    }

    /*****
     * share/send the link of the current channel
     ******/
    public static void share(final PlaylistItem item) {
        // Opens the share dialog for the given item on MainActivity's fragment manager.
        ShareDialog dialog = new ShareDialog();
        dialog.setItem(item);
        dialog.show(MainActivity.instance.getSupportFragmentManager(), "share");
    }
}
