/*
 * Tab page that lists apps in a RecyclerView backed by ListAdapterForApps. The view and its linear
 * layout manager are set up in onCreateView, and the adapter is attached later in
 * onActivityCreated. After that the fragment registers itself with the parent TabLayoutFragment,
 * so that tab selections call onTabSelected, which refreshes the list. The adapter and the host
 * activity are kept in static fields that other code can reach without holding the fragment.
 */
package com.dorvato.out.applock.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.adapter.ListAdapterForApps;
import com.dorvato.out.applock.interfaces.OnMyTabSelected;
import com.dorvato.out.applock.model.AppListViewModel;

public class FragmentAppList extends Fragment implements OnMyTabSelected {

    /**
     * Static, so it always points to the adapter of the most recently set-up instance of this
     * fragment.
     */
    static public ListAdapterForApps listAdapterForApps;
    LockedAppTable db;
    RecyclerView recyclerView;
    static public Activity activity;

    AppListViewModel ap;

    public FragmentAppList() {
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

        //recycler for applist

        listAdapterForApps = new ListAdapterForApps(getActivity());
        recyclerView.setAdapter(listAdapterForApps);

        ((TabLayoutFragment) getParentFragment()).setListener(this);

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {


        new ListAdapterForApps(getActivity());
        // Makes the attached adapter rebind every row each time a tab is selected.
        listAdapterForApps.notifyDataSetChanged();

    }

}
