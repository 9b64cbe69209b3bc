/*
 * Main screen: hosts TabLayoutFragment inside a navigation drawer, opens the security, settings,
 * store rating and about screens from the drawer, and forwards search text to the app list
 * adapters. On every resume it gates access: with no pattern saved it opens pattern setup, and
 * otherwise it shows the PIN or pattern lock chosen in the "screenLock" preferences. The static
 * myLockState flag lets the settings screens suppress that prompt once when the user backs out of
 * them. It also publishes the preferences file and key that AppSettings reads for the pattern
 * trial option, and checks whether the Monitor accessibility service is enabled.
 */
package com.dorvato.out.applock.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.accessibility.AccessibilityManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvato.out.applock.R;
import com.dorvato.out.applock.adapter.AdapterForLockedApps;
import com.dorvato.out.applock.adapter.ListAdapterForApps;
import com.dorvato.out.applock.fragment.TabLayoutFragment;
import com.dorvato.out.applock.lockpattern.PatternLockForMyApp;
import com.dorvato.out.applock.lockpattern.SetUpInitialPattern;
import com.dorvato.out.applock.pinlock.PinLockForMyApp;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    DrawerLayout myDrawerLayout;
    Toolbar toolbar;
    FragmentTransaction myFragmentTransaction;
    FragmentManager myFragmentManager;
    /**
     * Static handles assigned in onCreateOptionsMenu; they remain null until the options menu has
     * been created.
     */
    public static SearchView searchView = null;
    NavigationView myNavigationView;
    public static Menu myMenu;
     public static boolean resumestate=false;
    /**
     * One-shot flag: AppSecurity and AppSettings set it on back, and onResume clears it while
     * skipping the lock screen once. As a static it starts false, so the first resume shows the
     * lock when a pattern exists.
     */
    public static boolean myLockState;

    public ListAdapterForApps listAdapterForApps;

    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any child screen can start, because AppSettings opens its pattern trial
        // preferences with these values in its own onCreate.
        AppSettings.patternTrialPrefs = "patternTrail";
        AppSettings.patternState = "state";
        setContentView(R.layout.drawer_layout);
        myDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        myNavigationView = (NavigationView) findViewById(R.id.nav_drawer);
        toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);

        listAdapterForApps=new ListAdapterForApps(this);



                mFirebaseAnalytics = FirebaseAnalytics.getInstance(HomeActivity.this);




        AppRater mRater = new AppRater();
        mRater.app_launched(HomeActivity.this);

        // When the Monitor service is not among the enabled accessibility services, the adapter is
        // asked to show its permission dialog; this check runs every time the activity is created.
        if (!isAccessibilityEnabled()) {
            listAdapterForApps.showPermissionDialog();
        }

        myFragmentManager = getSupportFragmentManager();
        myFragmentTransaction = myFragmentManager.beginTransaction();
        myFragmentTransaction.replace(R.id.containerView, new TabLayoutFragment()).commit();
        myNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Handle navigation view item clicks here.
                switch (menuItem.getItemId()) {
                    case R.id.nav_item_security:

                        Intent securityIntent = new Intent(getApplicationContext(), AppSecurity.class);
                        startActivity(securityIntent);

                        break;
                    case R.id.nav_item_settings:

                        Intent settingsIntent = new Intent(getApplicationContext(), AppSettings.class);
                        startActivity(settingsIntent);


                        break;

                    case R.id.nav_item_rate:
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                        startActivity(intent);
                        break;


                    case R.id.nav_item_about:
                        Intent aboutIntent = new Intent(getApplicationContext(), AboutUsActivity.class);
                        startActivity(aboutIntent);
                        break;

                }
                // Every item closes the drawer and returns true, so the tapped item is shown as
                // selected, including ids that the switch does not match.
                myDrawerLayout.closeDrawers();
                return true;
            }
        });
        // Both string resources are the app name, used as the accessibility descriptions for
        // opening and closing; syncState draws the toggle icon to match the drawer's current
        // state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        myDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so each menu selection is consumed here.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        myMenu = menu;
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Links the view to this activity's searchable configuration; the query listener is this
        // activity, so each change of the text reaches onQueryTextChange.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(this);
        return true;
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty stored pattern, including the default used when the key is missing, means setup
        // has never finished, so the pattern setup screen opens instead of any lock.
        SharedPreferences sp1=getSharedPreferences("patternlockprefs",MODE_PRIVATE);
        String t=sp1.getString("mypatternprefs","");
        if(t.equals("")){
            Intent ip=new Intent(getApplicationContext(),SetUpInitialPattern.class);
            startActivity(ip);

        }
        else{
            // Example: the user backs out of AppSettings, which sets myLockState; this resume
            // clears it and shows no lock, and the next resume finds false and shows the lock
            // again.
            if(myLockState)
            {
                myLockState=false;


            }
            else {
                SharedPreferences sharedPreferences = getSharedPreferences("screenLock", MODE_PRIVATE);
                String type = sharedPreferences.getString("lockType", "");
                // Only "pin" selects the PIN lock; "pattern" and the empty default both fall to
                // the pattern lock.
                if (type.equals("pin")) {

                    Intent in = new Intent(getApplicationContext(), PinLockForMyApp.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                } else {
                    Intent in = new Intent(getApplicationContext(), PatternLockForMyApp.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(in);
                }
            }

        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Each text change builds fresh adapters, replacing the listAdapterForApps created in
        // onCreate, and filters both with the new text; returning true marks the change as
        // handled.
        listAdapterForApps = new ListAdapterForApps(this);
        AdapterForLockedApps adapterForLockedApps=new AdapterForLockedApps(this);

        listAdapterForApps.filter(newText);
        adapterForLockedApps.filter(newText);
        return true;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes only when a HOME key code is delivered here; every key event is still passed on
        // to super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean isAccessibilityEnabled() {
        String service = "com.dorvato.out.applock/.service.Monitor";
        AccessibilityManager accessibilityManager = (AccessibilityManager) getApplicationContext().getSystemService(ACCESSIBILITY_SERVICE);
        // FEEDBACK_ALL_MASK lists enabled services of every feedback type; each id, in the short
        // package/.class form that getId returns, is logged and compared with the Monitor id, and
        // the first match returns true, while an empty list gives false.
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo enabledService : runningServices) {
            Log.d("log", enabledService.getId());
            if (service.equals(enabledService.getId())) {
                Log.d("log", "***ACCESSIBILIY IS ENABLED***: ");

                return true;

            }
        }


        return false;
    }




    public void loadFbAds() {

    }
}
