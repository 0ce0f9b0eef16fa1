/*
 * Checks that a remote playlist downloads and parses, showing a spinner until a Playlist update
 * callback reports the result, then lets the user keep the playlist. setPlaylist starts the
 * update. The callbacks swap the progress view for a message, and on success they reveal the
 * positive button and set state to 1. Only in that state does the button hand the playlist to
 * MainActivity: "browser" imports it, "external_playlist" sends it to category selection, and no
 * tag adds it directly. The callbacks use views and buttons created in onCreateDialog and onShow,
 * so results are expected after the dialog is shown.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;

public class CheckRemotePlaylistDialog extends DialogFragment implements Playlist.PlaylistUpdateListener{
    Playlist playlist;
    View progressView;
    View successView;
    AlertDialog dialog;
    int state = 0;//0 pending, 1 playlist ok
    TextView message;
    Button button;

    public void setPlaylist(Playlist pl){
        playlist = pl;
        // Back to pending, so the save button does nothing until this playlist's result arrives.
        state = 0;
        pl.update(this);//download the playlist and parse it, the result is reported through the listener callbacks
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View child = getActivity().getLayoutInflater().inflate(R.layout.bs_checkplaylist_dialog, null);
        progressView = child.findViewById(R.id.progress);
        successView = child.findViewById(R.id.success);
        message = (TextView) successView.findViewById(R.id.message);
        builder.setView(child);
        String tag = getTag();
        // Any tag, even one matching neither value below, gives the positive button the save
        // label. Only a missing tag uses the continue label.
        if(tag != null) {
            if (tag.equals("browser")) {

            } else if (tag.equals("external_playlist")) {
                message.setText(R.string.importing_playlist);
            }
            builder.setPositiveButton(R.string.saveit, null);
        }else {
            builder.setPositiveButton(R.string.namecontinue, null);
        }
        builder.setNegativeButton(R.string.cancel, null);

        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showingDialog) {
                button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setVisibility(View.GONE);//hidden initially, when playlist processed it's displayed
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = getTag();
                        // Presses before a successful check are ignored, on top of the button
                        // being hidden until then.
                        if(state == 1) {
                            if(tag != null && tag.equals("browser")) {
                                ((MainActivity) getActivity()).importPlaylist(playlist);
                            }else if(tag != null && tag.equals("external_playlist")) {
                                ((MainActivity) getActivity()).addPlaylistToCategorySelection(playlist);
                            }else {//save the playlist
                                ((MainActivity) getActivity()).addPlaylist(playlist);
                            }
                            // The fragment's dismiss, not the dialog's, so the fragment is also
                            // removed from its manager.
                            dismiss();
                        }
                    }
                });

            }
        });
        return dialog;
    }

    /**
     * Every result callback ends here: the spinner is hidden and the message view is shown with
     * the given text.
     */
    private void showMessage(int resId){
        progressView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        message.setText(resId);
    }

    @Override
    public void onPlaylistDownloadedSuccessfully() {
        button.setVisibility(View.VISIBLE);
        state = 1;
        showMessage(R.string.playlistcompatible);
    }

    /**
     * Used after network and not-found failures. The negative button then reads continue and
     * dismisses the fragment through the new listener.
     */
    private void addCancelButton(){
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.namecontinue), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // A dialog already shown keeps its button's label, so it is relabelled too.
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) negative.setText(R.string.namecontinue);
    }

    @Override
    public void onNetworkError() {
        showMessage(R.string.networkerror);
        addCancelButton();
    }

    @Override
    public void onUrlNotFound() {
        String tag = getTag();
        if(tag != null && tag.equals("browser")){
            showMessage(R.string.browsernotlist);
        }else {
            showMessage(R.string.playlisturlnotfound);
        }
        addCancelButton();
    }

    @Override
    public void onPlaylistError() {
        // The browser tag gets the same wording here as for a missing URL. Unlike those two
        // failures, this path leaves the negative button as cancel.
        String tag = getTag();
        if(tag != null && tag.equals("browser")){
            showMessage(R.string.browsernotlist);
        }else {
            showMessage(R.string.playlisterror);
        }
    }
}
