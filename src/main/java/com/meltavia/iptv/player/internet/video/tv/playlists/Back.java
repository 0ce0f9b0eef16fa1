package com.meltavia.iptv.player.internet.video.tv.playlists;

public class Back extends PlaylistItem {

    public Back() {
        super("back", null);
        // Type 3 with name "back" and no parent.
        this.type=3;
    }
}
