/*
 * Tab page that shows locked apps in a RecyclerView through AdapterForLockedApps, inflating the
 * same fragment_applist layout as the full app list. Setup follows the same order as that tab:
 * views in onCreateView, adapters in onActivityCreated, then registration with the parent
 * TabLayoutFragment. When a tab is selected, it only collapses the home screen's search action if
 * the search view has focus. The adapter and the activity are held in static fields, and
 * getactivity returns the activity.
 */
package com.dorvato.out.applock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.adapter.AdapterForLockedApps;
import com.dorvato.out.applock.adapter.ListAdapterForApps;
import com.dorvato.out.applock.interfaces.OnMyTabSelected;
import com.dorvato.out.applock.model.AppListViewModel;

public class FragmentLockedApps extends Fragment implements OnMyTabSelected {

    /**
     * Static, so it holds the adapter of whichever instance of this fragment ran onActivityCreated
     * last.
     */
    static public AdapterForLockedApps adapterForLockedApps;
    ListAdapterForApps listAdapterForApps;
    LockedAppTable db;
    RecyclerView recyclerView;
    public static Activity activity;

    AppListViewModel ap;

    public FragmentLockedApps() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_applist, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        db = new LockedAppTable(getActivity());
        activity = getActivity();

        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapterForLockedApps = new AdapterForLockedApps(getActivity());
        listAdapterForApps = new ListAdapterForApps(getActivity()) ;
        recyclerView.setAdapter(adapterForLockedApps);
        ((TabLayoutFragment) getParentFragment()).setListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        //collapsing the search view if it has focus
        if( HomeActivity.searchView.hasFocus() ){
            // Depends on HomeActivity.searchView and HomeActivity.myMenu both being set before any
            // tab is selected.
            MenuItemCompat.collapseActionView(HomeActivity.myMenu.findItem(R.id.action_search));
        }

    }

    /**
     * Returns the activity stored by the latest onCreateView, or null if no instance has created
     * its view yet.
     */
    public static Activity getactivity(){
        return activity ;
    }

}
