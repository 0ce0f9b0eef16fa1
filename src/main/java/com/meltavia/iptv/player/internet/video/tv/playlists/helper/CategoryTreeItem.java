/*
 * Plain holder pairing a label string with a PlaylistItem; the constructor stores both unchanged.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.helper;

import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;

public class CategoryTreeItem {
    public String label;
    public PlaylistItem item;
    public CategoryTreeItem(String label,PlaylistItem item){
        this.label=label;
        this.item=item;
    }

}
