/*
 * Makes a parentless item named "back" and marks it with the BACK type.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

public class Back extends PlaylistItem {

    public Back() {
        super("back", null);
        this.type=BACK;
    }
}
