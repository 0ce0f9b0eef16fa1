/*
 * Main screen of the player. It hosts the tabbed playlist pager, the navigation drawer, the add
 * button and the ad banner, and it passes add, rename, move and import requests from dialogs to
 * PlaylistManager before refreshing the affected tab. URL-based additions take two steps:
 * enterPlaylistURL stores the name in newPlaylistName, and the later addPlaylist(String),
 * addChannel(String) or check call reads it. Ads are hidden by clearing the app-wide shouldShowAds
 * flag, either when RewardManager reports an active subscription or when a rewarded video pays
 * out. onStart re-registers the PlaylistManager, User and RewardManager listeners and imports any
 * pending externalItem.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meltavia.ads.mediation.admob.Banner;
import com.meltavia.ads.mediation.admob.Interstitial;
import com.meltavia.ads.mediation.admob.Listener;
import com.meltavia.ads.mediation.admob.RewardedVideo;
import com.meltavia.authentication.User;
import com.meltavia.iptv.player.internet.video.tv.gui.AboutActivity;
import com.meltavia.iptv.player.internet.video.tv.gui.SearchActivity;
import com.meltavia.iptv.player.internet.video.tv.gui.SecondaryFragmentsActivity;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.RewardedVideoAvailableDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.Channel;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlayerInterface;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistFragmentPagerAdapter;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistManager;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.AddCategoryDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.AddPlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.CheckRemotePlaylistDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.EnterUrlDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.PlaylistAddSelectionDialog;
import com.meltavia.iptv.player.internet.video.tv.playlists.dialog.SelectCategoryDialog;
import com.meltavia.vlplayer.rewards.RewardListener;
import com.meltavia.vlplayer.rewards.RewardManager;
import com.meltavia.vlplayer.rewards.RewardsActivity;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import java.util.ArrayList;

/**
 * Acts as the listener for drawer clicks, user sign-in, playlist changes, rewarded video events
 * and reward balance changes. The static instance field gives other code the live activity.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
                   User.UserListener, PlaylistManager.PlaylistsListener, RewardedVideo.RewardedVideoListener, RewardListener
{
    public static final int ACTIVITY_RESULT_BACK_FROM_IPTV_STREAM = 111;
    public static final int ACTIVITY_RESULT_BACK_FROM_LOGIN = 112;
    /**
     * Request code for every startActivityForResult call made here: the rewards store, the about
     * screen and the secondary fragments screen.
     */
    public static final int ACTIVITY_RESULT_SECONDARY = 3;

    public SessionManager mSessionManager;
    public CastSession mCastSession;

    Fragment newFragment;
    FrameLayout frame;

    /**
     * Main-thread handler that turns a TOAST_REWARD message into a long toast. arg1 carries the
     * amount.
     */
    public Handler toastHandler;

    public static final byte TOAST_REWARD = 1;

    public static final byte FR_LIST = 1;
    public static final byte FR_LOADING = 2;
    public static final byte FR_NOLISTS = 3;

    /**
     * Stays null when a subscription is active at creation, because initBanner returns before
     * looking it up. setAdsVisibility checks for this.
     */
    RelativeLayout bannerArea;

    FloatingActionButton fab;

    PlaylistFragmentPagerAdapter adapter;

    RewardedVideo rewardedVideo;
    Interstitial interstitial;

    /**
     * Assigned first in onCreate. The interstitial close listener uses it to open the pending
     * item, and the toast handler uses it as its context.
     */
    public static MainActivity instance;
    /**
     * Item waiting to be imported. onStart hands it to addExternalItem, which clears it afterwards
     * whatever its type.
     */
    public static PlaylistItem externalItem;

    ViewPager viewPager;

    /**
     * Name stored by enterPlaylistURL and read by the URL-taking add and check methods. It is
     * never cleared, so a later call without a new name reuses the last one.
     */
    String newPlaylistName;

    /**
     * Item to open once the interstitial closes; -1 means nothing is pending. showInterstitial
     * sets this field and listAfterInterstitial together, and onAdClosed resets them together.
     */
    private int positionAfterInterstitial = -1;
    private ArrayList<PlaylistItem> listAfterInterstitial = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance = this;

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Clears the app-wide ad flag before initBanner runs. initBanner repeats this check and
        // returns early in that case.
        if(RewardManager.hasActiveSubscription())
            IPTVApplication.instance.shouldShowAds = false;

        // Registering here lets onBalanceChanged turn ads off as soon as a subscription appears.
        RewardManager.setRewardListener(this);

        initBanner();

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                createItemSelection();
            }

        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        initTabs();
        initToastHandler();
        RewardManager.awardPendingReward();
    }

    /**
     * Only turns ads off. A balance change without an active subscription leaves the current ad
     * state as it is.
     */
    @Override
    public void onBalanceChanged()
    {
        if(RewardManager.hasActiveSubscription())
        {
            IPTVApplication.instance.shouldShowAds = false;
            setAdsVisibility(false);
        }
    }

    private void initChromecast()
    {
        CastContext mCastContext = CastContext.getSharedInstance(this);
        mSessionManager = mCastContext.getSessionManager();
    }

    /**
     * Binds the pager to the tab strip. The add button shows only while the playlist list tab is
     * selected. The banner is requested on the list and favourites tabs, where setAdsVisibility
     * still applies the ad flag, and is hidden on the browser tab.
     */
    private void initTabs()
    {
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PlaylistFragmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                int position = tab.getPosition();
                // The playlist list is the only tab with the add button. The browser tab hides the
                // banner.
                switch (position)
                {
                    case PlaylistFragmentPagerAdapter.MYLISTS:
                        fab.setVisibility(View.VISIBLE);
                        setAdsVisibility(true);
                        break;
                    case PlaylistFragmentPagerAdapter.MYFAVORITES:
                        setAdsVisibility(true);
                        break;
                    case PlaylistFragmentPagerAdapter.BROWSER:
                        setAdsVisibility(false);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // Only leaving the list tab hides the add button. The other tabs need no cleanup,
                // because the banner state is set again when the next tab is selected.
                switch (tab.getPosition())
                {
                    case PlaylistFragmentPagerAdapter.MYLISTS:
                        fab.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });
    }

    private void setFragment()
    {

    }

    private void setList()
    {

    }

    /**
     * Opens the dialog from which the user picks what kind of item to add.
     */
    private void createItemSelection()
    {
        PlaylistAddSelectionDialog newFragment = new PlaylistAddSelectionDialog();
        newFragment.show(getSupportFragmentManager(), "name");
    }

    public void addCategory()
    {
        enterNameCategory();
    }

    /**
     * Adds the named category, then rebuilds the list tab so it appears at once.
     */
    public void addCategory(String name)
    {
        PlaylistManager.addCategory(name);
        adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
    }

    public void addPlaylist()
    {
        enterNamePlaylist();
    }

    public void addChannel()
    {
        AddPlaylistDialog addPlaylistDialog = new AddPlaylistDialog();
        addPlaylistDialog.show(getSupportFragmentManager(), "channel");
    }

    public void refreshList()
    {
        adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
    }

    /**
     * Pairs the URL with the name saved earlier by enterPlaylistURL.
     */
    public void addPlaylist(String url)
    {
        PlaylistManager.addPlaylist(newPlaylistName, url);
        adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
    }

    /**
     * Imports externalItem. A playlist goes through the remote check dialog with root as parent. A
     * channel goes straight to root when there are no categories; otherwise a category picker
     * opens. Other types are dropped.
     */
    public void addExternalItem()
    {
        PlaylistItem item = PlaylistManager.getRoot();
        // Categories count only when root can take children and has at least one category.
        // Otherwise an external channel goes straight into root.
        boolean therearecategories = item.canAddChildren() && item.hasCategories();
        if(externalItem != null)
        {
            switch(externalItem.type)
            {
                case PlaylistItem.PLAYLIST:
                    externalItem.parent = item;
                    CheckRemotePlaylistDialog dialogCheck = new CheckRemotePlaylistDialog();
                    dialogCheck.show(getSupportFragmentManager(), "external_playlist");
                    dialogCheck.setPlaylist((Playlist) externalItem);
                    break;
                case PlaylistItem.CHANNEL:
                    if(!therearecategories)
                    {
                        item.add(externalItem);
                        externalItem.parent = item;
                        item.saveToDisk();
                        showSnackbar(getResources().getString(R.string.channeladded));
                    }
                    else
                    {
                        SelectCategoryDialog dialog = new SelectCategoryDialog();
                        dialog.setRootItem(item);
                        dialog.setItemToAdd(externalItem);
                        dialog.show(getSupportFragmentManager(), "external_channel");
                    }
                    break;
                default:
                    break;
            }
            // The folder list and the list tab are rebuilt for every type, including dropped ones.
            PlaylistManager.generateCurrentFolderList();
            if(adapter != null)
                adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
        }
        // Cleared even when already null, so a later onStart does not import the same item twice.
        externalItem = null;
    }

    public void addPlaylist(Playlist playlist)
    {
        PlaylistManager.addPlaylist(playlist);
        adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
    }

    /**
     * Opens the name dialog preset with the item. itemRenamed below rebuilds the list once the new
     * name is in place.
     */
    public void renameItem(PlaylistItem item)
    {
        AddPlaylistDialog addPlaylistDialog = new AddPlaylistDialog();
        addPlaylistDialog.setPlaylistItem(item);
        addPlaylistDialog.show(getSupportFragmentManager(), "rename");
    }

    public void itemRenamed()
    {
        PlaylistManager.generateCurrentFolderList();
        if(adapter != null)
            adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
    }

    /**
     * Reuses the name dialog with the playlist preset, so the user can name an imported playlist
     * before it is stored.
     */
    public void importPlaylist(Playlist playlist)
    {
        AddPlaylistDialog addPlaylistDialog = new AddPlaylistDialog();
        addPlaylistDialog.setPlaylistItem(playlist);

        addPlaylistDialog.show(getSupportFragmentManager(), "name");
    }

    public void addPlaylistToCategorySelection(Playlist playlist)
    {
        //if there are no categories, directly add to root
        PlaylistItem item = PlaylistManager.getRoot();
        if(item.hasCategories())
        {
            // The picker starts from root and is told which playlist to place.
            SelectCategoryDialog selectCategory = new SelectCategoryDialog();
            selectCategory.setRootItem(PlaylistManager.getRoot());
            selectCategory.setItemToAdd(playlist);
            selectCategory.show(getSupportFragmentManager(), "name");
        }
        else
        {
            addPlaylistToCategory(playlist, item);
        }
    }

    public void addChannel(String url)
    {
        // The channel is created under the folder currently shown, named with newPlaylistName, and
        // that folder is saved to disk before the list is rebuilt.
        PlaylistItem node = PlaylistManager.getCurrentNode();
        Channel channel = new Channel(newPlaylistName, node);
        channel.setUrl(url);
        node.add(channel);
        node.saveToDisk();

        PlaylistManager.generateCurrentFolderList();
        if(adapter != null)
            adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);

        String message = getResources().getString(R.string.newchanneladded);

        showSnackbar(message);
    }

    public void moveItemToCategory(PlaylistItem item, PlaylistItem category)
    {
        // An item without a parent is left where it is, and no snackbar is shown.
        if(item.parent != null)
        {
            PlaylistManager.moveItemToCategory(item, category);
            PlaylistManager.generateCurrentFolderList();
            if(adapter != null)
                adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
            showSnackbar(getResources().getString(R.string.itemmoved));
        }
    }

    public void addPlaylistToCategory(PlaylistItem playlist, PlaylistItem category)
    {
        PlaylistManager.addPlaylistToCategory(playlist, category);
        PlaylistManager.generateCurrentFolderList();
        adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);
        String message = "";
        // Any type other than playlist or channel leaves the snackbar text empty.
        switch(playlist.type)
        {
            case PlaylistItem.PLAYLIST:
                message = getResources().getString(R.string.playlistaddedtocat);
                break;
            case PlaylistItem.CHANNEL:
                message = getResources().getString(R.string.channeladdedtocat);
                break;
        }
        showSnackbar(message);
    }

    public void checkPlaylistCompativility(String url)
    {
        // Builds a playlist from the stored name and the URL, with the current folder as its
        // parent. The dialog tag "name" is the only difference from the browser variant below.
        CheckRemotePlaylistDialog addPlaylistDialog = new CheckRemotePlaylistDialog();
        addPlaylistDialog.show(getSupportFragmentManager(), "name");
        addPlaylistDialog.setPlaylist(new Playlist(newPlaylistName, url, PlaylistManager.getCurrentNode()));
    }

    public void checkBrowserLinkCompativility(String url)
    {
        // Same as checkPlaylistCompativility, but uses the dialog tag "browser".
        CheckRemotePlaylistDialog addPlaylistDialog = new CheckRemotePlaylistDialog();
        addPlaylistDialog.show(getSupportFragmentManager(), "browser");
        addPlaylistDialog.setPlaylist(new Playlist(newPlaylistName, url, PlaylistManager.getCurrentNode()));

    }

    public void enterPlaylistURL(String name, boolean isChannel)
    {
        // Stores the name for the follow-up URL methods, then opens the URL dialog. It is tagged
        // "channel" for channels and "name" otherwise.
        newPlaylistName = name;
        EnterUrlDialog addUrlDialog = new EnterUrlDialog();
        addUrlDialog.show(getSupportFragmentManager(), isChannel ? "channel" : "name");
    }

    private void enterNameCategory()
    {
        AddCategoryDialog addPlaylistDialog = new AddCategoryDialog();
        addPlaylistDialog.show(getSupportFragmentManager(), "name");
    }

    private void enterNamePlaylist()
    {
        AddPlaylistDialog addPlaylistDialog = new AddPlaylistDialog();
        addPlaylistDialog.show(getSupportFragmentManager(), "name");
    }

    /**
     * Shows the banner only when the caller asks for it and the app-wide flag allows it. For
     * example, value true with shouldShowAds false still hides it. A null area makes this a no-op.
     */
    public void setAdsVisibility(boolean value)
    {
        if(bannerArea == null)
            return;
        if(value && IPTVApplication.instance.shouldShowAds)
            bannerArea.setVisibility(View.VISIBLE);
        else
            bannerArea.setVisibility(View.GONE);
    }

    /**
     * Skips every ad when a subscription is active. Otherwise it sets up the rewarded video first;
     * if ads are off, it hides the area and stops there. Only when ads are on does it load a
     * banner over four ad units and preload an interstitial over four more.
     */
    private void initBanner()
    {
        if(RewardManager.hasActiveSubscription())
        {
            IPTVApplication.instance.shouldShowAds = false;
            return;
        }

        // Resets the flag so the rewarded-video dialog can appear once after this setup.
        rewardedVideoNotifiedAlready = false;
        RewardManager.initRewardedVideo(this, "YOUR_REWARDED_VIDEO_AD_UNIT_ID", this);

        bannerArea = (RelativeLayout) findViewById(R.id.bannerArea);
        if(!IPTVApplication.instance.shouldShowAds)
        {
            bannerArea.setVisibility(View.GONE);
            return;
        }
        Banner bannerAreaContent = new Banner(this);
        bannerAreaContent.addAdUnit("YOUR_BANNER_AD_UNIT_ID_1");
        bannerAreaContent.addAdUnit("YOUR_BANNER_AD_UNIT_ID_2");
        bannerAreaContent.addAdUnit("YOUR_BANNER_AD_UNIT_ID_3");
        bannerAreaContent.addAdUnit("YOUR_BANNER_AD_UNIT_ID_4");
        bannerAreaContent.load();
        bannerArea.addView(bannerAreaContent);

        interstitial = new Interstitial(this);
        interstitial.addAdUnit("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        interstitial.addAdUnit("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        interstitial.addAdUnit("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        interstitial.addAdUnit("YOUR_INTERSTITIAL_AD_UNIT_ID_4");
        interstitial.preload();
        Listener adListener = new Listener()
        {
            @Override
            public void onAdClosed()
            {
                // Preloads again right after closing, so the next show has an ad ready.
                interstitial.preload();
                // open the item that was clicked before the interstitial was shown
                if(positionAfterInterstitial >= 0)
                {
                    PlaylistManager.onItemClicked(MainActivity.instance, listAfterInterstitial, positionAfterInterstitial);
                    positionAfterInterstitial = -1;
                    listAfterInterstitial = null;
                }
            }
        };
        interstitial.setAdListener(adListener);
    }

    /**
     * Remembers the tapped item before showing the ad. The item itself is opened by onAdClosed,
     * not here.
     */
    public void showInterstitial(ArrayList<PlaylistItem> list, int position)
    {
        listAfterInterstitial = list;
        positionAfterInterstitial = position;
        interstitial.show();
    }

    private void initToastHandler()
    {
        toastHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                String text = "";
                switch(msg.what)
                {
                    case TOAST_REWARD:
                        String awarded = getResources().getString(R.string.awarded);
                        // Substitutes the amount for every "*" in the text. For example, arg1 = 5
                        // turns "*" into "5". Any other message code shows an empty toast.
                        text = awarded.replace("*", msg.arg1 + "");
                        break;
                }
                Toast.makeText(instance, text, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Posts to the UI thread, so this can be called from background threads.
     */
    public void makeToast(final String text)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first. On the list tab it then climbs one folder level while
        // PlaylistManager can go back, and only at the top does it fall through to the default
        // behaviour.
        if(drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if(viewPager.getCurrentItem() == PlaylistFragmentPagerAdapter.MYLISTS)
        {
            if(PlaylistManager.canGoBack())
                PlaylistManager.goBack();
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.action_search)
        {
            Intent i = new Intent(this, SearchActivity.class);
            startActivity(i);
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The drawer is closed after any entry, including ids not listed here, and the click is
        // always reported as handled.
        switch(id)
        {
            case R.id.nav_rewardstore:
                Intent intentRewards = new Intent(this, RewardsActivity.class);
                startActivityForResult(intentRewards, ACTIVITY_RESULT_SECONDARY);
                break;
            case R.id.nav_share_app:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getText(R.string.shareText));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.nav_about:
                Intent i = new Intent(this, AboutActivity.class);
                startActivityForResult(i, ACTIVITY_RESULT_SECONDARY);
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showSecondaryFragment(String fragmentTag)
    {
        showSecondaryFragment(fragmentTag, null);
    }

    /**
     * The fragment tag goes under KEY_FRAGMENT. The "param" extra is added only when non-null, so
     * the one-argument overload sends none.
     */
    private void showSecondaryFragment(String fragmentTag, String param)
    {
        Intent i = new Intent(this, SecondaryFragmentsActivity.class);
        i.putExtra(SecondaryFragmentsActivity.KEY_FRAGMENT, fragmentTag);
        if(param != null)
            i.putExtra("param", param);
        startActivityForResult(i, ACTIVITY_RESULT_SECONDARY);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // PlaylistManager is initialised before its listener and player interface are attached.
        // Playlist data itself loads later, in onUserSignedIn, once sign-in completes.
        PlaylistManager.init();
        PlaylistManager.setPlaylistListener(this);
        PlaylistManager.setPlayerInterface(new PlayerInterface());
        User.setUserListener(this);
        User.resume();
        User.signin(this);
        setFragment();
        // Taken back from the rewards store, so a subscription bought there turns ads off here.
        RewardManager.setRewardListener(this);
        RewardManager.onActivityStart(this);
        // The pending import runs last, after the listeners above are in place.
        if(externalItem != null)
        {
            addExternalItem();
        }
    }


    @Override
    protected void onStop()
    {
        // Stops the user session and the reward manager before the activity's own stop.
        User.stop();
        RewardManager.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onUserSignedIn()
    {
        // Playlists are loaded only after sign-in.
        PlaylistManager.loadData();
    }

    //region Snackbar
    public void showSnackbar(String text)
    {
        // Anchored to the drawer layout so it shows whichever tab is active. The "Action" label
        // has no click handler.
        Snackbar.make(findViewById(R.id.drawer_layout), text, Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }
    //endregion

    //region Listener
    @Override
    public void onListDataChanged()
    {
        // Rebuilds the list tab, then shows the add button only when the folder now shown can take
        // children.
        if(adapter != null)
            adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYLISTS);

        if(PlaylistManager.getCurrentNode().canAddChildren())
            fab.setVisibility(View.VISIBLE);
        else
            fab.setVisibility(View.GONE);
    }

    @Override
    public void onFavoriteAdded()
    {
        // Shows the message first, then rebuilds the favourites tab if the pager exists.
        showSnackbar(getResources().getString(R.string.favadded));
        if(adapter != null)
            adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYFAVORITES);
    }

    @Override
    public void onFavoriteRemoved()
    {
        showSnackbar(getResources().getString(R.string.favremoved));
        if(adapter != null)
            adapter.refreshFragment(PlaylistFragmentPagerAdapter.MYFAVORITES);
    }

    //endregion

    @Override
    public void onEarnedCurrency(String currencyName, int amount)
    {
    }

    //region rewardedVideonotifier

    private boolean rewardedVideoNotifiedAlready;

    @Override
    public void onRewardedVideoLoaded()
    {
        // Shows the availability dialog at most once after each initBanner setup, and only while
        // ads are enabled.
        if(IPTVApplication.instance.shouldShowAds)
        {
            if(!rewardedVideoNotifiedAlready)
            {
                RewardedVideoAvailableDialog newFragment = new RewardedVideoAvailableDialog();
                newFragment.show(getSupportFragmentManager(), "name");
                rewardedVideoNotifiedAlready = true;
            }
        }
    }

    @Override
    public void onRewardedVideoRewarded(int amount)
    {
        // Any positive reward turns ads off app-wide and hides the banner. A zero amount changes
        // nothing.
        if(amount > 0)
        {
            IPTVApplication.instance.shouldShowAds = false;
            findViewById(R.id.bannerArea).setVisibility(View.GONE);
        }
    }


    //endregion


}
