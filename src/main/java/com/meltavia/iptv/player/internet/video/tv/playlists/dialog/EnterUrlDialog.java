package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Asks for the URL of the playlist or, with the tag "channel", of the channel named just before.
 */
public class EnterUrlDialog extends TextInputDialog {
    private boolean isChannel() {
        return "channel".equals(getTag());
    }

    @Override
    protected int getMessage() {
        return isChannel() ? R.string.enterurlchannel : R.string.enterurlplaylist;
    }

    @Override
    protected void onTextEntered(String url) {
        if (isChannel()) {
            ((MainActivity) getActivity()).addChannel(url);
        } else {
            ((MainActivity) getActivity()).checkPlaylistCompativility(url);
        }
    }
}
