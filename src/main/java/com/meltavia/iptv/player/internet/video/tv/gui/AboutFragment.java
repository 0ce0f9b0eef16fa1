/*
 * Inflates the about layout and writes the build's version name into its version text view, so the
 * version shown always follows the build configuration.
 */
package com.meltavia.iptv.player.internet.video.tv.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.BuildConfig;
import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) v.findViewById(R.id.version)).setText(BuildConfig.VERSION_NAME);
        return v;
    }
}
