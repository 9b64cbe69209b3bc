/*
 * Builds a two-page ViewPager whose pages are child fragments and labels its tabs from the
 * adapter's titles. Each tab selection is forwarded to every listener registered through
 * setListener. The list keeps each listener once and nothing in this class removes one, so a
 * listener stays registered for the life of this fragment instance.
 */
package com.dorvato.out.applock.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.interfaces.OnMyTabSelected;

import java.util.ArrayList;
import java.util.List;

/**
 * Two tabs over a pager: all apps and locked apps, both child fragments of this one. Every page
 * that registers through setListener hears each tab selection.
 */
public class TabLayoutFragment extends Fragment {

    private final List<OnMyTabSelected> listeners = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_layout, container, false);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // getChildFragmentManager makes this fragment the owner of the pages, so they are saved
        // and restored with it, and FragmentPagerAdapter calls getItem only when the manager has
        // no fragment for that position yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the locked-apps page, and getCount keeps the
                // positions to 0 and 1.
                return position == 0 ? new FragmentAppList() : new FragmentLockedApps();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "All Apps" : "Locked Apps";
            }
        });
        // setupWithViewPager creates the tabs from getPageTitle and keeps them in step with the
        // pager, so the listener added next hears selections made by tapping and by swiping.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab goes to the empty onTabReselected, so listeners hear
                // only a change of tab.
                for (OnMyTabSelected listener : listeners) {
                    listener.onTabSelected(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return rootView;
    }

    public void setListener(OnMyTabSelected listener) {
        // contains uses equals, so registering the same listener twice still leaves one entry and
        // one call per selection.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
