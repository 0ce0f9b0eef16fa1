/*
 * Offers three choices in a custom layout: a category, a playlist or a channel. The chosen one is
 * forwarded to the matching MainActivity method, and then the dialog closes.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Dialog for selecting if you add a sub-category, a playlist or a channel
 */
public class PlaylistAddSelectionDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //content
        View child = getActivity().getLayoutInflater().inflate(R.layout.bs_playlist_add_selection, null);

        builder.setView(child);
        // The host is cast to MainActivity in each handler, so this dialog can only be shown from
        // that activity.
        child.findViewById(R.id.addCategory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addCategory();
                dismiss();
            }
        });

        child.findViewById(R.id.addPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addPlaylist();
                dismiss();
            }
        });

        child.findViewById(R.id.addChannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).addChannel();
                dismiss();
            }
        });



        // Cancel's listener is empty because a negative button closes an AlertDialog by itself,
        // which is all cancelling needs.
        builder.setMessage(R.string.whattoadd)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        return builder.create();
    }
}
