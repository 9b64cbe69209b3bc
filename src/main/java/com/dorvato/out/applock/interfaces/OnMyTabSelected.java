/*
 * Callback that the tab fragments implement so they are told when a tab in the tab layout is
 * selected.
 */
package com.dorvato.out.applock.interfaces;

import android.support.design.widget.TabLayout;

public interface OnMyTabSelected {
    void onTabSelected(TabLayout.Tab tab);
}
