/*
 * Supplies the two pages of a ViewPager: position 0 is the live index fragment and position 1 is
 * the user's own information fragment. FragmentPagerAdapter keeps created fragments in the
 * FragmentManager, so getItem is only asked for a position that has none yet.
 */
package com.bridavia.rebo.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.bridavia.rebo.live.list.IndexPagerFragment;
import com.bridavia.rebo.user.me.MyInformationFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Any position other than 0 or 1 yields null; getCount of 2 keeps the pager from asking for
     * one.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (0 == position) {
            fragment = IndexPagerFragment.newInstance();
        }
        else if (1 == position) {
            fragment = MyInformationFragment.newInstance();
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (0 == position) {
            return (IndexPagerFragment) fragment;
        }
        else if (1 == position) {
            return (MyInformationFragment) fragment;
        }
        else {
            return null;
        }

    }

    /**
     * On notifyDataSetChanged the index page is kept in place, while the information page and any
     * other object report POSITION_NONE, so the pager removes them and rebuilds them through
     * instantiateItem.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof IndexPagerFragment) {
            return POSITION_UNCHANGED;
        }
        else if (object instanceof MyInformationFragment) {
            return POSITION_NONE;
        }

        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
