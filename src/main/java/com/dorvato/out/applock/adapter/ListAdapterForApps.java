/*
 * Shows every launcher app except this one in a RecyclerView, each marked with a locked or
 * unlocked icon from the lock table, and lets a tap pass the app to the table through createRow. A
 * tap only acts once isAccessibilityEnabled finds this app's Monitor accessibility service among
 * the enabled services; otherwise a dialog offers to open the accessibility settings. After a tap
 * the lock icon spins, the model takes the new icon, and about 400 ms later a throwaway
 * AdapterForLockedApps is built to refresh that class's static list before its fragment adapter is
 * notified. The list lives in the static myModel.
 */
package com.dorvato.out.applock.adapter;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvato.out.applock.Database.LockedAppTable;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.fragment.FragmentAppList;
import com.dorvato.out.applock.fragment.FragmentLockedApps;
import com.dorvato.out.applock.model.AppListViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListAdapterForApps extends RecyclerView.Adapter<ListAdapterForApps.ItemViewHolder> {


    /**
     * Both names hold the same constructor argument; activity is used to reach the accessibility
     * system service.
     */
    Context context,activity;
    LockedAppTable db;
    /**
     * Static and separate from AdapterForLockedApps.myModel; AdapterForLockedApps rebuilds it by
     * constructing an instance of this class and then notifying
     * FragmentAppList.listAdapterForApps.
     */
    public static ArrayList<AppListViewModel> myModel;
    Animation myRotation;
    private ArrayList<Object> mItemList;
    PackageManager pm;
    public AppListViewModel boundApp,clickedApp;

    public AdapterForLockedApps adapterForLockedApps;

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

    /**
     * The table must be opened before getInstalledApps runs, because that method calls db.isLocked
     * without opening a table of its own.
     */
    public ListAdapterForApps(Context activity){

        context = activity ;

        this.activity = activity;

        db = new LockedAppTable(context);
        db.open();

        myModel = new ArrayList<>();
        myModel.clear();

        myModel = getInstalledApps(true);

        myRotation = AnimationUtils.loadAnimation(context,R.anim.rotator);

        mItemList = new ArrayList<Object>();


    }

    public ListAdapterForApps.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitemview, parent, false);
        ListAdapterForApps.ItemViewHolder itemViewHolder = new ListAdapterForApps.ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final ListAdapterForApps.ItemViewHolder holder, final int position) {

        for (int i = 0; i < myModel.size(); i++) {
            boundApp = myModel.get(position);

            holder.appName.setText(boundApp.getAppName());
            holder.appImg.setImageDrawable(boundApp.getIcon());
            holder.lockImg.setImageResource(boundApp.getLockImg());
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onClick(View view) {

                // Nothing is written to the table until the service is enabled; without it a tap
                // only shows the dialog.
                if (isAccessibilityEnabled()) {

                    db = new LockedAppTable(context);
                    clickedApp = myModel.get(position);
                    db.open();

                    holder.lockImg.startAnimation(myRotation);


                    // A positive return is treated as the app now locked and any other value as
                    // unlocked, both for the model below and for the icon set when the timer ends.
                    final long i = db.createRow(clickedApp.getAppName(), clickedApp.getPkgName());
                    // The model keeps the new state, so a later rebind shows the same icon.
                    clickedApp.lockImg = i > 0 ? R.drawable.lockedblue : R.drawable.unlocked;

                    // onTick is empty; onFinish runs once after about 400 ms, so the rotation
                    // plays before the row's icon changes.
                    new CountDownTimer(400, 1000) {


                        public void onTick(long millisUntilFinished) {


                        }

                        public void onFinish() {
                            if (i > 0) {

                                holder.lockImg.setImageResource(R.drawable.lockedblue);
                                // The instance is discarded; its constructor rebuilds the static
                                // AdapterForLockedApps.myModel from the table, so the notify below
                                // shows the app added to or removed from the locked list.
                                new AdapterForLockedApps(FragmentLockedApps.getactivity());
                                FragmentLockedApps.adapterForLockedApps.notifyDataSetChanged();


                            } else {

                                holder.lockImg.setImageResource(R.drawable.unlocked);
                                new AdapterForLockedApps(FragmentLockedApps.getactivity());
                                FragmentLockedApps.adapterForLockedApps.notifyDataSetChanged();
                            }
                        }
                    }.start();
                }
                else{

                    showPermissionDialog();
                }
            } });
    }

    /**
     * Opens the system accessibility settings, then shows a long toast asking the user to find and
     * enable AppLock in that list.
     */
    private void requestForSpecificPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        context.startActivity(intent);
        Toast.makeText(context, "Please find the AppLock in the list and enable it", Toast.LENGTH_LONG).show();
    }

    /**
     * Lollipop and later get the Material alert theme. Yes opens the settings through
     * requestForSpecificPermission; No only dismisses, so the tap that led here changes nothing in
     * the table.
     */
    public void showPermissionDialog() {
        AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        }
        else
        {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle("Allow AppLock Accessibility !")
                .setMessage("You should enable AppLock accessibility to secure your apps.\n\nClick ok to enable.")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestForSpecificPermission();
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    @Override
    public int getItemCount() {
        return myModel.size();
    }

    /**
     * Unlike AdapterForLockedApps, every launcher app is kept, with its icon chosen by whether
     * isLocked returns 1, and this app's own package is excluded. Results are sorted by name with
     * case ignored.
     */
    private ArrayList<AppListViewModel> getInstalledApps(boolean getSysPackages) {
        ArrayList<AppListViewModel> res = new ArrayList<AppListViewModel>();

        mItemList = new ArrayList<Object>();

        PackageManager pm = context.getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ResolveInfo> mList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(i, PackageManager.GET_META_DATA);



        String pre = "";

        for (ResolveInfo resInfo : mList) {

            final AppListViewModel newInfo = new AppListViewModel();
            newInfo.appName = resInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            newInfo.pkgName = resInfo.activityInfo.packageName;
            newInfo.icon = resInfo.activityInfo.applicationInfo.loadIcon(pm);

            if (db.isLocked(resInfo.activityInfo.packageName) == 1) {
                newInfo.lockImg = R.drawable.lockedblue;
            } else {

                newInfo.lockImg = R.drawable.unlocked;
            }

            // pre only blocks a package that comes right after the last added entry: A, A, B gives
            // A, B. An entry for this app's own package is skipped and does not update pre.
            if (!pre.equals(newInfo.pkgName) && !newInfo.pkgName.equals(context.getPackageName())) {
                res.add(newInfo);
                pre  = newInfo.pkgName;
            }

        }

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

    /**
     * Keeps entries whose name contains text with case ignored; it narrows the current list, so
     * clearing the query does not restore dropped apps until the constructor rebuilds the list.
     * Both fragments' adapters are notified afterwards.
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
     * Compares each enabled service's id with this app's Monitor service id, written as
     * package/.class; FEEDBACK_ALL_MASK includes services of every feedback type. Returns false
     * when no enabled service matches or the list is empty.
     */
    public boolean isAccessibilityEnabled() {

        String id = "com.dorvato.out.applock/.service.Monitor";

        AccessibilityManager accessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            if (id.equals(service.getId())) {
                return true;
            }
        }
        return false;
    }


}
