/*
 * Adapts a list of playlist items for a ListView: each row shows the item's name and the icon for
 * its type. The list is held by reference, so changes made by PlaylistManager to the same list
 * appear once the view is refreshed. The mode picks which entries the row popup shows, and every
 * popup action ends by calling the listener so the owner can reload.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;

import java.util.ArrayList;

/**
 * Shows the very list it is given, one row an item with its name and an icon for its type. The
 * mode tells which list that is, and so which actions its rows' popup menu offers.
 */
public class PlaylistAdapter extends BaseAdapter {
    /**
     * The three modes match the lists tab, the favorites tab and search results; showPopupMenu
     * compares against them to choose menu entries.
     */
    public static final int MODE_LISTS = 0;
    public static final int MODE_FAVORITES = 1;
    public static final int MODE_SEARCH = 2;

    /** Icons indexed by item type: CATEGORY, PLAYLIST, CHANNEL, BACK. */
    private static final int[] icons = {R.drawable.ic_item_category, R.drawable.ic_item_playlist,
            R.drawable.ic_item_channel, R.drawable.ic_item_back};

    public interface PlaylistAdapterListener {
        void onDataLoaded();
    }

    /**
     * Not copied: the caller's list is read on every getCount, getItem and getView.
     */
    ArrayList<PlaylistItem> list;
    int mode;
    PlaylistAdapterListener listener;

    public PlaylistAdapter(ArrayList<PlaylistItem> list, int mode) {
        this.list = list;
        this.mode = mode;
    }

    public void setListener(PlaylistAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row where the ListView offers one, inflating only when none is
        // available.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bs_playlist_row, parent, false);
        }
        PlaylistItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(item.name);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[item.type]);
        return convertView;
    }

    /**
     * Opens the menu of the row's actions; the Back row has none.
     */
    public void showPopupMenu(View view, final int position) {
        final PlaylistItem item = list.get(position);
        // A Back row returns before any menu is built, so long-pressing it does nothing.
        if (item.type == PlaylistItem.BACK) return;
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.inflate(R.menu.playlist_item);
        Menu menu = popup.getMenu();
        // Example: in MODE_SEARCH only "add to favorites" and the unchanged share entry stay
        // visible; in MODE_LISTS delete also needs item.canBeDeleted().
        menu.findItem(R.id.action_addtofavorites).setVisible(mode != MODE_FAVORITES);
        menu.findItem(R.id.action_removefromfavorites).setVisible(mode == MODE_FAVORITES);
        menu.findItem(R.id.action_rename).setVisible(mode == MODE_LISTS);
        menu.findItem(R.id.action_move).setVisible(mode == MODE_LISTS);
        menu.findItem(R.id.action_delete).setVisible(mode == MODE_LISTS && item.canBeDeleted());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_addtofavorites:
                        PlaylistManager.addToFavorites(item);
                        break;
                    case R.id.action_removefromfavorites:
                        // Favorites are removed by the position captured when the menu opened,
                        // while the other actions take the item itself.
                        PlaylistManager.removeFromFavorites(position);
                        break;
                    case R.id.action_share:
                        PlaylistManager.share(item);
                        break;
                    case R.id.action_rename:
                        MainActivity.instance.renameItem(item);
                        break;
                    case R.id.action_move:
                        PlaylistManager.move(item);
                        break;
                    case R.id.action_delete:
                        PlaylistManager.removeItem(item);
                        break;
                }
                // Called after every click, share included, so the owner reloads even when no data
                // changed.
                if (listener != null) listener.onDataLoaded();
                return true;
            }
        });
        popup.show();
    }
}
