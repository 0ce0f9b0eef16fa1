/*
 * Runs a paged introduction of LandingConstants.nSections screens, each a PlaceholderFragment
 * filled from the LandingConstants arrays. A row of dot images tracks progress, and two floating
 * buttons step back and forward; on the last page the forward button shows an OK icon and ends the
 * activity. The page listener, the buttons and the counter share state through mViewPager's
 * current item, and the listener reads left, right and arrow, which onCreate assigns after
 * registering it but before any page change can fire.
 */
package com.meltavia.landing;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;

public class LandingActivity extends AppCompatActivity {

    public static Object Destination;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    FloatingActionButton left;
    FloatingActionButton right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Dots up to and including the selected page light up, marking progress.
                setCounterValue(position);

                // Back is hidden on the first page, since there is nothing before it.
                left.setVisibility(position==0?View.GONE:View.VISIBLE);

                if(position==LandingConstants.nSections-1){
                    right.setImageResource(R.drawable.ic_float_ok);
                }
                else{
                    // Restores the arrow icon captured from the button at the end of onCreate.
                    right.setImageDrawable(arrow);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setCounter();

        left=(FloatingActionButton)findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(n-1,true);
            }
        });
        // Starts hidden because the pager opens on page 0 and the listener only reacts to later
        // page changes.
        left.setVisibility(View.GONE);
        right=(FloatingActionButton)findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = mViewPager.getCurrentItem();
                // On the last page the forward button finishes instead of paging.
                if(n==LandingConstants.nSections-1){
                    gotoMainActivity();
                }
                else {
                    mViewPager.setCurrentItem(n + 1, true);
                }
            }
        });
        // Saved before any page change so the arrow can be put back after the OK icon has replaced
        // it.
        arrow = right.getDrawable();
    }
    Drawable arrow;

    private void gotoMainActivity(){
        // Only ends this activity with finish(); nothing else is started here.
        finish();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages are 0-based but sections are passed 1-based; PlaceholderFragment subtracts 1
            // again, so position 2 shows the third title, description and icon.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return LandingConstants.nSections;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Fixed labels for the four positions; any other position gives null.
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
                case 3:
                    return "SECTION 4";
            }
            return null;
        }
    }


    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Stores the section number in the arguments bundle so onCreateView can read it back,
         * including when the system recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_landing, container, false);

            // Converts the 1-based argument back to an array index, which must lie in 0 to
            // nSections-1 for the LandingConstants lookups.
            int section=getArguments().getInt(ARG_SECTION_NUMBER)-1;
            TextView textView = (TextView) rootView.findViewById(R.id.section_title);
            textView.setText(getString(LandingConstants.sectionTitles[section]));

            textView=(TextView) rootView.findViewById(R.id.section_desc);
            textView.setText(getString(LandingConstants.sectionDescriptions[section]));

            ImageView iv = (ImageView) rootView.findViewById(R.id.imageIcon);
            iv.setImageResource(LandingConstants.sectionIcons[section]);

            return rootView;
        }
    }

    /**
     * Adds one equally weighted ImageView per section to the counter layout, sized and spaced by
     * dimension resources, then lights the first dot for the starting page.
     */
    private void setCounter(){
        LinearLayout layout = (LinearLayout) findViewById(R.id.counter);
        for(int i = 0; i < LandingConstants.nSections; i++){
            ImageView iv = new ImageView(this);
            int size=(int)getResources().getDimension(R.dimen.lnd_counter_unitsize);
            int margin=(int)getResources().getDimension(R.dimen.lnd_counter_unitmargin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
            params.weight=1;
            params.setMargins(margin,0,margin,0);
            layout.addView(iv,params);
        }

        setCounterValue(0);

    }
    /**
     * Out-of-range page numbers are ignored. The counter layout's first nSections children must be
     * the dots added by setCounter, since they are read back by index. Example: n=1 lights dots 0
     * and 1 and dims 2 and 3.
     */
    private void setCounterValue(int n){
        if(n<0 || n>=LandingConstants.nSections) return;

        LinearLayout layout = (LinearLayout) findViewById(R.id.counter);

        for(int i = 0; i < LandingConstants.nSections; i++){
            ImageView iv = (ImageView)layout.getChildAt(i);
            if(i<=n)
                iv.setImageResource(R.drawable.ic_lnd_circle_on);
            else
                iv.setImageResource(R.drawable.ic_lnd_circle_off);
        }
    }

}
