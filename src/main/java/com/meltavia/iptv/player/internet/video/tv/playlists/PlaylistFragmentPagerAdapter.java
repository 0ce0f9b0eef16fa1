/*
 * Supplies three tabs to a ViewPager: the user's own lists, favorites and the internet browser. It
 * creates each fragment once and caches it by position, so refreshFragment can reach the live
 * instance. Positions are the MYLISTS, MYFAVORITES and BROWSER constants. getCount fixes the count
 * at three, and getPageTitle reads titles by the same index from the tab_names array.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.gui.FavoritesFragment;

public class PlaylistFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context mContext;
    /**
     * Indexed by tab position; a cell stays null until its fragment is built or restored.
     */
    private Fragment fragments[]=new Fragment[3];
    public static final byte MYLISTS = 0;
    public static final byte MYFAVORITES = 1;
    public static final byte BROWSER = 2;

    public PlaylistFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 fills no cell, and the return then indexes past the array and
        // throws ArrayIndexOutOfBoundsException; getCount keeps the pager within range.
        switch (position) {
            case MYLISTS:
                if(fragments[position]==null) fragments[position] = new PlaylistFragment();
                break;
            case MYFAVORITES:
                if(fragments[position]==null) fragments[position] = new FavoritesFragment();
                break;
            case BROWSER:
                if(fragments[position]==null) fragments[position] = new PlaylistInternetBrowserFragment();
                break;
            default:
                break;
        }
        return fragments[position];
    }

    /**
     * Keeps the cache in step with the fragment shown, also when the fragment manager restores it
     * without calling getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    /**
     * Only the first two tabs are redrawn; BROWSER and unknown positions are ignored, and so is a
     * tab whose fragment doesn't exist yet.
     */
    public void refreshFragment(int position){
        switch (position) {
            case MYLISTS:
                if(fragments[position]!=null) ((PlaylistFragment) fragments[position]).redraw();
                break;
            case MYFAVORITES:
                if(fragments[position]!=null) ((FavoritesFragment) fragments[position]).redraw();
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // tab_names needs at least three entries, one for each position.
        String [] tabTitles = mContext.getResources().getStringArray(R.array.tab_names);

        return tabTitles[position];
    }



}
