/*
 * Holds the display data for one app in a list: its name, package name, icon and an int lockImg,
 * set through the four-argument constructor or written directly to the public fields.
 */
package com.dorvato.out.applock.model;

import android.graphics.drawable.Drawable;

public class AppListViewModel {
    public String appName;
   public String pkgName;
    public Drawable icon;
    public int lockImg;
    public AppListViewModel(String appName, String pkgName, Drawable icon, int lockImg){
        this.appName = appName ;
        this.pkgName = pkgName ;
        this.icon = icon;
        this.lockImg = lockImg;
    }

    public int getLockImg() {
        return lockImg;
    }

    /**
     * Leaves every field null or zero, so callers must fill them in.
     */
    public AppListViewModel(){
        }
    public String getAppName() {
        return appName;
    }
    public String getPkgName() {
        return pkgName;
    }
    public Drawable getIcon() {
        return icon;
    }
}
