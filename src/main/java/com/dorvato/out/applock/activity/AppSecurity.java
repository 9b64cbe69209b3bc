/*
 * Security screen with three cards: one opens pattern setup, one opens PIN setup, and one opens a
 * dialog that picks whether the lock screen is pattern or PIN. The choice is saved as "lockType"
 * in the "screenLock" preferences, which HomeActivity.onResume reads to decide which lock to show.
 * The activity finishes itself whenever it is paused, and leaving by back or the toolbar up arrow
 * sets HomeActivity.myLockState so HomeActivity skips its lock prompt on its next resume.
 */
package com.dorvato.out.applock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.lockpattern.SetUpInitialPattern;
import com.dorvato.out.applock.pinlock.Setup_Pinlock;

public class AppSecurity extends AppCompatActivity {
    CardView resetPattern,resetPin,screenLockType;
    Toolbar toolbar;
    /**
     * Choice pending in the lock-type dialog, 0 for pattern and 1 for PIN; it is reset from the
     * stored type each time the dialog opens and is saved only when OK is pressed.
     */
    int sel;
    public static boolean showPattern=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_security);
        resetPattern=(CardView)findViewById(R.id.resetpattern);
        resetPin=(CardView)findViewById(R.id.resetpin);
        screenLockType=(CardView)findViewById(R.id.lockscreenType);
        toolbar=(Toolbar)findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);



       //to reset pattern

        resetPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),SetUpInitialPattern.class);
                startActivity(intent);

            }
        });
        //to reset pin
        resetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getBaseContext(), Setup_Pinlock.class);
                startActivity(i);


            }
        });
        screenLockType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRadioButtonDialog();
            }
        });

        //to perform action on toolbar

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set here so that HomeActivity, which resumes next, consumes this one-shot flag and does
        // not ask for the pattern or PIN again right after the user leaves this screen.
        HomeActivity.myLockState=true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Because the activity finishes on every pause, starting SetUpInitialPattern or
        // Setup_Pinlock also closes this screen.
        finish();

    }

    private void showRadioButtonDialog() {
        SharedPreferences sharedPreferences=getSharedPreferences("screenLock", MODE_PRIVATE);
        String type=sharedPreferences.getString("lockType","");
        // custom dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        builder.setTitle("Lockscreen Type");
        int checkedOption=0;
        // Only the exact string "pin" preselects the PIN option; "pattern", any other value and
        // the empty default used when nothing is stored all preselect Pattern Lock at index 0.
        if(type.equals("pin"))
        {
            checkedOption=1;
        }
        sel=checkedOption;

        // Array order must match the sel values: position 0 is pattern and position 1 is PIN.
        final String[] lockTypes = {"Pattern Lock","Pin Lock"};
        // add a radio button list
        builder.setSingleChoiceItems(lockTypes, checkedOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if(item==0)
                {
                    sel=0;

                }
                if(item==1)
                {

                    sel=1;

                }
                // user checked an item
            }
        });
        final String okLabel = getString(android.R.string.ok);
        builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getSharedPreferences("screenLock", MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();
                // sel is only ever 0 or 1, so exactly one branch runs; commit writes
                // synchronously, so HomeActivity sees the new type on its next resume.
                if(sel==0)
                {
                    edt.putString("lockType","pattern");
                    edt.commit();

                }
                if(sel==1)
                {
                    edt.putString("lockType","pin");
                    edt.commit();

                    // Choosing PIN when no PIN is stored yet, where the lookup falls back to the
                    // "gg" default because "mypinprefs" is absent, opens Setup_Pinlock straight
                    // away; "pin" has already been saved as the type by then.
                    SharedPreferences sp1 =getSharedPreferences("pinlockprefs",MODE_PRIVATE);
                    String t2=sp1.getString("mypinprefs","gg");

                    if(t2.equals("gg"))
                    {
                        Intent i1 = new Intent(getApplicationContext(), Setup_Pinlock.class);
                        startActivity(i1);
                    }
                }

                dialog.dismiss();
            }
        });


        final String cancelLabel = getString(android.R.string.cancel);
        builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the stored type unchanged, and the pending sel is rebuilt the next
                // time the dialog opens.
                dialog.dismiss();

            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed, so it also sets
        // HomeActivity.myLockState before the activity closes.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }



}
