package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * The browse tab: a PlaylistWebView, which hands the playlists it finds to MainActivity.
 */
public class PlaylistInternetBrowserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }
}
