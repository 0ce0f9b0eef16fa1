/*
 * Holds the intro's section count and three parallel arrays of string and drawable resource ids
 * indexed by 0-based section; each array needs nSections entries in matching order, since
 * PlaceholderFragment looks up all three with one index.
 */
package com.meltavia.landing;

import com.meltavia.iptv.player.internet.video.tv.R;

public class LandingConstants {

    /**
     * Also sets the pager's page count, the number of counter dots and the last-page checks in
     * LandingActivity.
     */
    static final int nSections=4;

    static final int sectionTitles[]={R.string.lnd_s1_title,
            R.string.lnd_s2_title,
            R.string.lnd_s3_title,
            R.string.lnd_s4_title};

    static final int sectionDescriptions[]={R.string.lnd_s1_desc,
            R.string.lnd_s2_desc,
            R.string.lnd_s3_desc,
            R.string.lnd_s4_desc};

    static final int sectionIcons[]={R.drawable.ic_lnd_icon1,
            R.drawable.ic_lnd_icon2,
            R.drawable.ic_lnd_icon3,
            R.drawable.ic_lnd_icon4};


}
