/*
 * Shows the launcher apps that the lock table marks as locked in a RecyclerView, and lets a tap on
 * a row pass that app to the table again through createRow. The list lives in the static myModel,
 * which the constructor rebuilds each time it runs. Code elsewhere refreshes it by constructing a
 * throwaway adapter and then notifying the adapter held by FragmentLockedApps. A tap spins the
 * row's lock icon, waits about 400 ms, sets the icon from the createRow result and rebuilds the
 * other lists; filter narrows the same static list by name.
 */
package com.dorvato.out.applock.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.fragment.FragmentAppList;
import com.dorvato.out.applock.fragment.FragmentLockedApps;
import com.dorvato.out.applock.model.AppListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AdapterForLockedApps extends RecyclerView.Adapter<AdapterForLockedApps.ItemViewHolder> {


    Context context;
    LockedAppTable db;
    /**
     * Static, so every instance and any code reading AdapterForLockedApps.myModel share one list;
     * the last constructor or filter call decides its contents, and getItemCount and binding read
     * it directly.
     */
    public static ArrayList<AppListViewModel> myModel;
    Animation myRotation;
    private ArrayList<Object> mItemList;
    PackageManager pm;
    Activity activity;
    /**
     * Each is overwritten on every bind or tap, so they only reflect the most recent row bound or
     * clicked.
     */
    public AppListViewModel boundApp,clickedApp;


    public class ItemViewHolder extends RecyclerView.ViewHolder{


        TextView appName,descrptionapp;
        ImageView appImg,lockImg;

        public ItemViewHolder(View itemView) {
            super(itemView);

            appName = (TextView) itemView.findViewById(R.id.textAppName);
            appImg = (ImageView) itemView.findViewById(R.id.appimg);
            lockImg = (ImageView) itemView.findViewById(R.id.lockimg);

        }

    }

    public void fetchData(){

    }
    /**
     * The rotation animation is loaded once here and reused by every tap; getInstalledApps needs
     * context set first because it reads the package manager and opens the lock table through it.
     */
    public AdapterForLockedApps(Activity  activity){
       context = activity ;

        this.activity = activity;

        db = new LockedAppTable(context);
        db.open();

        // Replaces the shared static list, which is why constructing an instance anywhere
        // refreshes what the locked-apps adapter shows.
        myModel = getInstalledApps(true);

        myRotation = AnimationUtils.loadAnimation(context,R.anim.rotator);

        mItemList = new ArrayList<Object>();



    }

    public AdapterForLockedApps.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitemview, parent, false);
        AdapterForLockedApps.ItemViewHolder itemViewHolder=new AdapterForLockedApps.ItemViewHolder(view);
        return  itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        for(int i=0;i<myModel.size();i++){
            boundApp = myModel.get(position);

            holder.appName.setText(boundApp.getAppName());
            holder.appImg.setImageDrawable(boundApp.getIcon());
            holder.lockImg.setImageResource(boundApp.getLockImg());
        }


        // position is captured as final, so the listener reads whichever model sits at that index
        // when tapped; if filter has shortened the list since binding, the index refers to the new
        // list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    db = new LockedAppTable(context);
                    clickedApp = myModel.get(position);

                    db.open();

                    holder.lockImg.startAnimation(myRotation);

                    // createRow takes the app's name and package; the branches below treat a
                    // positive return as the app now locked and any other value as unlocked.
                    final long i = db.createRow(clickedApp.getAppName(), clickedApp.getPkgName());

                    // onTick is empty; onFinish runs once after about 400 ms, giving the rotation
                    // time to play before the icon changes.
                    new CountDownTimer(400, 1000) {


                        public void onTick(long millisUntilFinished) {


                        }

                        public void onFinish() {
                            if (i > 0) {

                                holder.lockImg.setImageResource(R.drawable.lockedblue);
                                // The instance is discarded; its constructor only rebuilds the
                                // static ListAdapterForApps.myModel from the table, which the
                                // notify below then redraws.
                                new ListAdapterForApps(FragmentLockedApps.getactivity());
                                FragmentAppList.listAdapterForApps.notifyDataSetChanged();


                            } else {

                              holder.lockImg.setImageResource(R.drawable.unlocked);
                                new ListAdapterForApps(FragmentLockedApps.getactivity());
                                FragmentAppList.listAdapterForApps.notifyDataSetChanged();
                                // Rebuilds this class's static list from the table so an app that
                                // no longer counts as locked drops out, then the fragment's
                                // adapter redraws from it.
                                new AdapterForLockedApps(FragmentLockedApps.getactivity());
                                FragmentLockedApps.adapterForLockedApps.notifyDataSetChanged();
                            }
                        }
                    }.start();
                }
                else{

                    db = new LockedAppTable(context);
                    clickedApp = myModel.get(position);
                    db.open();

                    holder.lockImg.startAnimation(myRotation);


                    final long i = db.createRow(clickedApp.getAppName(), clickedApp.getPkgName());

                    new CountDownTimer(400, 1000) {


                        public void onTick(long millisUntilFinished) {


                        }

                        public void onFinish() {
                            if (i > 0) {

                                holder.lockImg.setImageResource(R.drawable.lockedblue);
                                new ListAdapterForApps(FragmentLockedApps.getactivity());
                                FragmentAppList.listAdapterForApps.notifyDataSetChanged();


                            } else {

                                holder.lockImg.setImageResource(R.drawable.unlocked);
                                new ListAdapterForApps(FragmentLockedApps.getactivity());
                                FragmentAppList.listAdapterForApps.notifyDataSetChanged();
                                new AdapterForLockedApps(FragmentLockedApps.getactivity());
                                FragmentLockedApps.adapterForLockedApps.notifyDataSetChanged();
                            }
                        }
                    }.start();

                }

            }
        });

    }

    /**
     * Keeps entries whose name contains text with case ignored, e.g. "CAM" keeps "Camera", and an
     * empty text keeps all. It narrows the current list rather than a fresh query, so a wider
     * query later cannot bring back dropped entries until the constructor rebuilds the list.
     */
    public void filter(String text) {
        ArrayList<AppListViewModel> temp= new ArrayList();

        for(AppListViewModel d: myModel){
            if(d.getAppName().toLowerCase().contains(text.toLowerCase())){
                temp.add(d);
            }
        }

        myModel = temp;
        //update recyclerview
        FragmentAppList.listAdapterForApps.notifyDataSetChanged();
        FragmentLockedApps.adapterForLockedApps.notifyDataSetChanged();
    }



    /**
     * Opens the system usage-access settings screen; context is the Activity passed to the
     * constructor, so it can start activities.
     */
    private void requestForSpecificPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return myModel.size();
    }


    /**
     * Lists every activity the launcher can start, keeps those whose package the table reports as
     * locked (isLocked returns 1), and sorts them by name with case ignored. Every kept entry gets
     * the locked icon. pre only drops a package that repeats right after the last kept one:
     * packages A, A, B give A, B.
     */
    private ArrayList<AppListViewModel> getInstalledApps(boolean getSysPackages) {
        ArrayList<AppListViewModel> res = new ArrayList<AppListViewModel>();

        mItemList = new ArrayList<Object>();

       PackageManager pm = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ResolveInfo> mList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(i, PackageManager.GET_META_DATA);

        db = new LockedAppTable(context);
        db.open();


        String pre = "";

        for (ResolveInfo resInfo : mList) {

            final AppListViewModel newInfo = new AppListViewModel();
            newInfo.appName = resInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            newInfo.pkgName = resInfo.activityInfo.packageName;
            newInfo.icon = resInfo.activityInfo.applicationInfo.loadIcon(pm);

            newInfo.lockImg = R.drawable.lockedblue;


            if( (db.isLocked(resInfo.activityInfo.packageName))==1) {

                if (!pre.equals(newInfo.pkgName)) {
                    res.add(newInfo);
                    pre  = newInfo.pkgName;
                }
            }
        }



        // compareToIgnoreCase orders "alarm" before "Browser", so capitalisation does not split
        // the list into two runs.
        Collections.sort(res, new Comparator<AppListViewModel>(){
            public int compare(AppListViewModel m1, AppListViewModel m2) {
                return m1.appName.compareToIgnoreCase(m2.appName); // To compare string values
            }

            @Override
            public boolean equals(Object o) {
                return false;
            }
        });
        return res;
    }

}
