/*
 * Asks the user for a name in a one-field dialog and hands it to the hosting MainActivity. The
 * fragment tag picks the prompt and the action. "rename" edits the item given to setPlaylistItem.
 * Without an item, "channel" enters a channel URL and any other tag enters a playlist URL. With an
 * item and no "rename" tag, the item is named and sent to category selection. An empty name shows
 * the warning instead of closing.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;

public class AddPlaylistDialog extends DialogFragment {
    /**
     * Item being named, or null when a new playlist or channel is being created. It must be set
     * before the dialog is created when the tag is "rename", since its name fills the field.
     */
    PlaylistItem item;

    public void setPlaylistItem(PlaylistItem playlist){
        item = playlist;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        //content
        View child = getActivity().getLayoutInflater().inflate(R.layout.bs_playlistitem_dialog, null);
        final EditText et = (EditText)child.findViewById(R.id.editText);
        final TextView warning = (TextView) child.findViewById(R.id.warning);

        //hide the empty-name warning as soon as the user types
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit, even one that empties the field, hides the warning. It comes back only
                // when the positive button is pressed with an empty name.
                warning.setVisibility(View.GONE);
            }
        });


        builder.setView(child);
        String tag = getTag();
        // The tag can be absent, so it is null-checked before each comparison.
        if(tag != null && tag.equals("channel")){
            builder.setMessage(R.string.enteranamechannel);
        }else if(tag != null && tag.equals("rename")){
            builder.setMessage(R.string.enternewname);
            et.setText(item.name);
        }else {
            builder.setMessage(R.string.enteranameplaylist);
        }
        // A null listener here, with the real one attached in onShow, stops AlertDialog from
        // closing itself on every press, so an empty name can keep the dialog open.
        builder.setPositiveButton(R.string.namecontinue, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showingDialog) {
                // The dialog's buttons can be looked up only once it is shown, hence the lookup
                // inside the show listener.
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name =  et.getText().toString();
                        if(name == null || name.length() == 0){
                            warning.setVisibility(View.VISIBLE);
                        }else{
                            String tag = getTag();
                            // For example, with tag "rename" and an item set, the item takes the
                            // typed name, its parent is written to disk and the activity is told.
                            // With no tag, the item is cast to Playlist, so it must be one.
                            if(item != null){//rename the item, then either save the rename or add the playlist to a category
                                item.name = name;
                                if(tag != null && tag.equals("rename")){
                                    if(item.parent != null)
                                        item.parent.saveToDisk();
                                    ((MainActivity)getActivity()).itemRenamed();
                                }else {
                                    ((MainActivity)getActivity()).addPlaylistToCategorySelection((Playlist)item);
                                }
                            }else {//add the new playlist
                                if(tag != null && tag.equals("channel")){
                                    ((MainActivity)getActivity()).enterPlaylistURL(name, true);//channel
                                }else
                                    ((MainActivity)getActivity()).enterPlaylistURL(name, false);//regular playlist
                            }
                            // Closed by hand because the builder's automatic dismissal was
                            // bypassed above.
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
