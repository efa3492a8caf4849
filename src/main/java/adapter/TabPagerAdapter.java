package adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager made of fragments, one per tab added: the fragment class is instantiated
 * with the tab's arguments when its page is first shown, and the tab title is the page title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private static class Tab {
        final String title;
        final Class<? extends Fragment> fragmentClass;
        final Bundle args;

        Tab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    private final Context context;
    private final List<Tab> tabs = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager);
        context = viewPager.getContext();
    }

    public void addTab(String title, String tag, Class<? extends Fragment> fragmentClass, Bundle args) {
        tabs.add(new Tab(title, fragmentClass, args));
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Tab tab = tabs.get(position);
        return Fragment.instantiate(context, tab.fragmentClass.getName(), tab.args);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
