package com.meltavia.iptv.player.internet.video.tv.playlists;

public class Category extends PlaylistItem {

    public Category(String name, PlaylistItem parent) {
        super(name, parent, true);
        this.canAddChildren=true;
        // Type 0, and children can be added to it.
        this.type = 0;
    }
}
