/*
 * Shows the favorites list from PlaylistManager in a ListView, with a closable notice when the
 * list is empty. onCreateView builds the adapter, wires clicks and long clicks, then sets up the
 * notice, which reads the adapter's count; redraw later refreshes both the rows and the notice
 * after the favorites change.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistAdapter;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistManager;

public class FavoritesFragment extends Fragment {

    ListView lv;
    PlaylistAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.bs_playlists_list, container, false);

        // The adapter must exist before initMessage runs, since initMessage reads its count to
        // decide whether the empty notice starts visible.
        adapter = new PlaylistAdapter(PlaylistManager.getFavorites(), PlaylistAdapter.MODE_FAVORITES);
        lv = (ListView) v.findViewById(R.id.list);
        lv.setAdapter(adapter);

        initMessage(v);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The favorites list is fetched again at click time and indexed by the row
                // position, with null as the first argument.
                PlaylistManager.onItemClicked(null,PlaylistManager.getFavorites(), position);
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int index, long id) {
                adapter.showPopupMenu(v,index);
                // Returning true consumes the long press, so the same gesture does not also fire
                // the item click.
                return true;
            }
        });

        return v;
    }

    /**
     * Set only by initMessage; redraw uses it whenever adapter is non-null, which holds because
     * onCreateView assigns both.
     */
    View message;

    public void initMessage(View v) {
        message = v.findViewById(R.id.message);

        TextView tv = (TextView) v.findViewById(R.id.text);
        tv.setText(getActivity().getResources().getString(R.string.nofavorites));

        v.findViewById(R.id.closeMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only hides the notice; the next redraw or view creation shows it again
                // if the list is still empty.
                message.setVisibility(View.GONE);
            }
        });
        if(adapter.getCount()==0){
            message.setVisibility(View.VISIBLE);
        }
        else{
            message.setVisibility(View.GONE);
        }
    }

    public void redraw() {
        // A null adapter means the view has not been created yet, so there is nothing to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            if(adapter.getCount()>0){
                message.setVisibility(View.GONE);
            }
            else{
                message.setVisibility(View.VISIBLE);
            }
        }
    }
}
