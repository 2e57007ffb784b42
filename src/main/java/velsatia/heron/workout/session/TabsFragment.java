/*
 * Hosts the two preset sessions as swipeable tabs. A FragmentPagerAdapter on the child fragment
 * manager returns StretchingFragment for page 0 and WarmUpFragment for page 1. The TabLayout is
 * tied to the ViewPager, so tab taps and swipes stay in step.
 */
package velsatia.heron.workout.session;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import velsatia.heron.R;

public class TabsFragment extends Fragment {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragviewpager, container, false);

        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Uses the child manager because the pages are fragments nested inside this one.
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // Keeps the tab indicator following the swipe position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        return view;
    }

    class TabsPagerAdapter extends FragmentPagerAdapter{

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return new StretchingFragment();
                case 1:
                    return new WarmUpFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position){
                case 0:
                    return TabsFragment.this.getString(R.string.warm_up);
                case 1:
                    return TabsFragment.this.getString(R.string.stretching);
            }
            return "";
        }
    }
}
