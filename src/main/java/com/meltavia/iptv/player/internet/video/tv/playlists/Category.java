/*
 * A playlist node of type CATEGORY that is allowed to have children added.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

public class Category extends PlaylistItem {

    public Category(String name, PlaylistItem parent) {
        super(name, parent, true);
        this.canAddChildren=true;
        this.type = CATEGORY;
    }
}
