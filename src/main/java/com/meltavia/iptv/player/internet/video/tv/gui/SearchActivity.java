/*
 * Lists playlist search results that refresh as the user types. Each text change is lowercased and
 * passed to PlaylistManager.updateSearch. This activity registers itself as listener in onResume,
 * and onSearchResultsChanged then updates the empty-state message and notifies the adapter built
 * over PlaylistManager.getSearchResults. Item clicks hand the same result list and position back
 * to PlaylistManager.
 */
package com.meltavia.iptv.player.internet.video.tv.gui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistAdapter;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistManager;

public class SearchActivity extends AppCompatActivity implements PlaylistManager.PlaylistsSearchListener {

    PlaylistAdapter adapter;
    ListView lv;
    protected ActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this activity
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.search_title));

        // The adapter is built once here; later refreshes only call notifyDataSetChanged, so new
        // results appear through the list it was given.
        adapter = new PlaylistAdapter(PlaylistManager.getSearchResults(), PlaylistAdapter.MODE_SEARCH);
        lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
        // Runs before any text is typed, so with no results the field is empty and the "enter
        // keywords" message shows.
        checkMessage();
        final SearchActivity activity = this;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list to pass is very important. This list holds the searched items.
                PlaylistManager.onItemClicked(activity, PlaylistManager.getSearchResults(), position);
            }
        });

        TextView tv = (TextView) findViewById(R.id.searchText);
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased, e.g. "News" becomes "news".
                PlaylistManager.updateSearch(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlaylistManager.setPlaylistSearchListener(this);
    }

    @Override
    public void onSearchResultsChanged() {
        // Guards a callback arriving before onCreate has built the adapter.
        if (adapter != null) {
            checkMessage();
            adapter.notifyDataSetChanged();
        }
    }

    private void checkMessage() {
        // Shows "no results" when text was entered and nothing matched, and "enter keywords" when
        // the field is empty.
        if (adapter != null && adapter.getCount() != 0) {
            findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            CharSequence search = ((TextView) findViewById(R.id.searchText)).getText();
            TextView tv = (TextView) findViewById(R.id.text);
            if (search != null && search.length() != 0) {
                tv.setText(R.string.noresults);
            } else {
                tv.setText(R.string.enterkeywords);
            }
            findViewById(R.id.message).setVisibility(View.VISIBLE);
        }

    }
}
