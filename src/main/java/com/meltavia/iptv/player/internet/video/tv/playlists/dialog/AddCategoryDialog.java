package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Asks for the name of a new category in the folder shown.
 */
public class AddCategoryDialog extends TextInputDialog {
    @Override
    protected int getMessage() {
        return R.string.enteranamecategory;
    }

    @Override
    protected void onTextEntered(String name) {
        ((MainActivity) getActivity()).addCategory(name);
    }
}
