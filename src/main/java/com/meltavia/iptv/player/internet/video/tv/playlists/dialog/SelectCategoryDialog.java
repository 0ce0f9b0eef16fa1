/*
 * Shows the category tree under a root item as a list and reports the picked category to
 * MainActivity. With the tag "move", the item given to setItemToAdd is moved there; with any other
 * tag, it is added there. setRootItem must run before the dialog is created, since it builds the
 * flattened list that the adapter and the click handler both index by row position.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;
import com.meltavia.iptv.player.internet.video.tv.playlists.gui.CategoryTreeAdapter;
import com.meltavia.iptv.player.internet.video.tv.playlists.helper.CategoryTreeItem;

import java.util.ArrayList;

public class SelectCategoryDialog extends DialogFragment implements Playlist.PlaylistUpdateListener {
    CategoryTreeAdapter adapter;
    AlertDialog dialog;
    /**
     * Flattened tree filled once by composeTree. Each row position in the list view is an index
     * into it, so it must not change while the dialog is shown.
     */
    ArrayList<CategoryTreeItem> list;
    PlaylistItem playlist;
    PlaylistItem root;


    public void setRootItem(PlaylistItem item){
        // Kept across a rotation, since the list and the item can't be saved in a bundle.
        setRetainInstance(true);
        root = item;
        list = new ArrayList<>();
        item.composeTree(list, "");
    }

    public void setItemToAdd(PlaylistItem item){
        // Passed unchanged to the activity with whichever category is clicked, and may be a
        // playlist or any other item.
        playlist = item;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        View child = getActivity().getLayoutInflater().inflate(R.layout.bs_selectcategory_dialog, null);

        ListView listView = (ListView) child.findViewById(R.id.list);
        adapter = new CategoryTreeAdapter(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click finishes the dialog, so only one category is chosen per showing.
                String tag = getTag();
                if(tag != null && tag.equals("move")){
                    ((MainActivity) getActivity()).moveItemToCategory(playlist, list.get(position).item);
                }else {
                    ((MainActivity) getActivity()).addPlaylistToCategory(playlist, list.get(position).item);
                }
                dismiss();
            }
        });

        builder.setView(child);

        // No positive button is added, so clicking a row is the only way to choose.
        builder.setNegativeButton(R.string.cancel, null);

        dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showingDialog) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }
        });
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The kept fragment shows its dialog again after a rotation: the old dialog's closing must
        // not remove it.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }



    /**
     * The update callbacks have empty bodies, so an update reported to this fragment changes
     * nothing on screen.
     */
    @Override
    public void onPlaylistDownloadedSuccessfully() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onUrlNotFound() {

    }

    @Override
    public void onPlaylistError() {

    }
}
