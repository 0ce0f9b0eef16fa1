/*
 * Shows the current folder's items from PlaylistManager in a list, with a closable notice when the
 * list is empty. A tap goes to PlaylistManager.onItemClicked with its position, and a long press
 * opens the adapter's popup menu. The adapter's onDataLoaded callback and the pager's redraw calls
 * refresh both the list and the notice.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;

public class PlaylistFragment extends Fragment implements PlaylistAdapter.PlaylistAdapterListener{

    PlaylistAdapter adapter;
    ListView lv;
    View message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bs_playlists_list, container, false);
        // The adapter is built from the list that PlaylistManager returns when the view is
        // created.
        adapter = new PlaylistAdapter(PlaylistManager.getCurrentFolderList(), PlaylistAdapter.MODE_LISTS);
        lv = v.findViewById(R.id.list);
        lv.setAdapter(adapter);
        adapter.setListener(this);
        initMessage(v);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is fetched again at click time rather than taken from the adapter.
                PlaylistManager.onItemClicked(null, PlaylistManager.getCurrentFolderList(), position);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                adapter.showPopupMenu(v, index);
                // Consumed, so the release that ends the long press opens nothing.
                return true;
            }
        });
        return v;
    }

    /**
     * Must run after adapter is set, because the notice's first visibility follows
     * adapter.getCount(). The close button only hides the notice, and the next redraw shows it
     * again while the list is still empty.
     */
    public void initMessage(View v){
        message = v.findViewById(R.id.message);
        TextView tv = v.findViewById(R.id.text);
        tv.setText(getActivity().getResources().getString(R.string.nolists));
        v.findViewById(R.id.closeMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setVisibility(View.GONE);
            }
        });
        if(adapter.getCount()==0)  message.setVisibility(View.VISIBLE);
        else message.setVisibility(View.GONE);
    }

    /**
     * Does nothing until onCreateView has built the adapter; by then message is set too, because
     * both are assigned in the same method.
     */
    public void redraw(){

        if(adapter!=null){
            adapter.notifyDataSetChanged();
            if(adapter.getCount()>0) message.setVisibility(View.GONE);
            else message.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDataLoaded() {
        // message is checked as well, because the adapter gets this listener before initMessage
        // assigns message.
        if(message!=null && adapter!=null){
            redraw();
        }
    }
}
