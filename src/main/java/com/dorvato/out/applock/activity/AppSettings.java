/*
 * Settings screen for four on/off options, each stored as a boolean in its own preferences file:
 * pattern trial, whose file and key come from the static patternTrialPrefs and patternState, app
 * alert ("appalert"/"state"), pattern vibration ("patternVib"/"state") and fingerprint unlock
 * ("fp"/"state"). onCreate first restores each switch and its hint text from storage, defaulting
 * to true when nothing is saved, and then wires both the card and the switch of every option. A
 * card click flips its switch, and that switch's checked-change listener then writes the new value
 * and updates the text, so tapping the card or the switch ends in the same stored state. Like
 * AppSecurity, the activity finishes on pause and sets HomeActivity.myLockState on back.
 */
package com.dorvato.out.applock.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvato.out.applock.R;

public class AppSettings extends AppCompatActivity{
    TextView txtfingerprint,txtpatterntrial,txtappalert,txtpatternvib;
    Switch switchPatternVibration;
    CardView patternTrial,FingerPrintLock,AppAlert,PatternVibration;
    Switch patternTrialSwitch,SwitchFingerPrint,SwitchAppAlert;
    Toolbar toolbar;
    public static boolean showPattern=false;
    /**
     * HomeActivity.onCreate sets these to "patternTrail" and "state".
     */
    public static String patternTrialPrefs;
    public static String patternState;
    /**
     * Used only to ask whether fingerprint hardware exists; enrolled fingerprints are not checked
     * anywhere here.
     */
    FingerprintManagerCompat fingerprintManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        patternTrial=(CardView)findViewById(R.id.patterntrial);
        patternTrialSwitch=(Switch)findViewById(R.id.switch1);
        toolbar=(Toolbar)findViewById(R.id.mytoolbar);
        AppAlert=(CardView)findViewById(R.id.appalert);
        SwitchAppAlert=(Switch)findViewById(R.id.switchAppAlert);
        FingerPrintLock=(CardView)findViewById(R.id.fingerprintunlock);
        SwitchFingerPrint=(Switch)findViewById(R.id.switchfingerprint);
        PatternVibration=(CardView)findViewById(R.id.patternVibration);
        switchPatternVibration=(Switch)findViewById(R.id.switchVibration);
        txtappalert=(TextView)findViewById(R.id.txtnaa);
        txtfingerprint=(TextView)findViewById(R.id.txtfu);
        txtpatterntrial=(TextView)findViewById(R.id.texthpt);
        txtpatternvib=(TextView)findViewById(R.id.txtpv);
        fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());

        setSupportActionBar(toolbar);
        //enabling navigate button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // patternTrialPrefs and patternState are static and assigned by HomeActivity and the
        // Monitor service. They name the preferences file and the key for the pattern trial
        // option, so both must be set before this screen is created.
        SharedPreferences sharedPreferences = getSharedPreferences(patternTrialPrefs, MODE_PRIVATE);
        // With nothing saved, as on a fresh install, the pattern trial option shows as on; the
        // hint text below then follows whatever isChecked reports.
        boolean value=sharedPreferences.getBoolean(patternState,true);
        patternTrialSwitch.setChecked(value);

        if(patternTrialSwitch.isChecked())
        {
            txtpatterntrial.setText("click to hide pattern trial");
        }
        else
        {
            txtpatterntrial.setText("click to show pattern trial");
        }


        // App alert, like every option on this screen, is read with a default of true.
        SharedPreferences sp1=getSharedPreferences("appalert",MODE_PRIVATE);
        boolean value1=sp1.getBoolean("state",true);
        SwitchAppAlert.setChecked(value1);
        if(SwitchAppAlert.isChecked())
        {
            txtappalert.setText("click to disable app alert");
        }
        else
        {
            txtappalert.setText("click to enable app alert");
        }

        SharedPreferences spvib=getSharedPreferences("patternVib",MODE_PRIVATE);
        boolean vibState=spvib.getBoolean("state",true);
        switchPatternVibration.setChecked(vibState);

        if(switchPatternVibration.isChecked()){
            txtpatternvib.setText("click to off vibration");
        }else{
            txtpatternvib.setText("click to on vibration");
        }

        //for fingerprint

        SharedPreferences sf=getSharedPreferences("fp",MODE_PRIVATE);
        // Without fingerprint hardware the switch is forced off for display only; the stored "fp"
        // value is left untouched, so it shows again if isHardwareDetected later reports true.
        if(fingerprintManager.isHardwareDetected()) {
            boolean fpstate = sf.getBoolean("state", true);
            SwitchFingerPrint.setChecked(fpstate);
        }
        else{
            SwitchFingerPrint.setChecked(false);
        }
        // The hint text is chosen after the hardware check, so on a device without a sensor it
        // always reads "click to enable fingerprint".
        if(SwitchFingerPrint.isChecked())
        {
            txtfingerprint.setText("click to disable fingerprint");
        }
        else
        {
            txtfingerprint.setText("click to enable fingerprint");
        }


        // Card click: writes the inverse of the current switch state with commit and then calls
        // setChecked, which also fires the checked-change listener registered further down and
        // writes the same value again.
        patternTrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(patternTrialPrefs, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();


                if(patternTrialSwitch.isChecked()){
                    txtpatterntrial.setText("click to show pattern trial");
                    editor.putBoolean(patternState, false);
                    editor.commit();
                    patternTrialSwitch.setChecked(false);
                }
                else{
                    txtpatterntrial.setText("click to hide pattern trial");
                    editor.putBoolean(patternState, true);
                    editor.commit();

                    patternTrialSwitch.setChecked(true);
                }

            }
        });
        // App alert writes with apply, which updates the in-memory preferences at once and saves
        // to disk in the background, unlike the commit used by the pattern trial and fingerprint
        // handlers.
        AppAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp=getSharedPreferences("appalert",MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();

                if(SwitchAppAlert.isChecked()){
                    edt.putBoolean("state",false);
                    edt.apply();
                    SwitchAppAlert.setChecked(false);
                    txtappalert.setText("click to enable app alert");
                }
                else{
                    edt.putBoolean("state",true);
                    edt.apply();
                    SwitchAppAlert.setChecked(true);
                    txtappalert.setText("click to disable app alert");

                }


            }
        });
        FingerPrintLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hardware check runs again on each click rather than being cached from
                // onCreate; with no sensor, the switch and storage are left alone and only a toast
                // is shown.
                if( fingerprintManager.isHardwareDetected()) {
                    SharedPreferences sp = getSharedPreferences("fp", MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();

                    if (SwitchFingerPrint.isChecked()) {

                        edt.putBoolean("state", false);
                        edt.commit();
                        SwitchFingerPrint.setChecked(false);
                        txtfingerprint.setText("click to enable fingerprint");
                    } else {
                        edt.putBoolean("state", true);
                        edt.commit();
                        SwitchFingerPrint.setChecked(true);
                        txtfingerprint.setText("click to disable fingerprint");
                    }
                }

                else
                {
                    Toast.makeText(getApplicationContext(),"No hardware founded",Toast.LENGTH_SHORT).show();

                }
            }
        });
        PatternVibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp =getSharedPreferences("patternVib",MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();

                if(switchPatternVibration.isChecked()){
                    edt.putBoolean("state",false);
                    edt.commit();
                    switchPatternVibration.setChecked(false);
                    txtpatternvib.setText("click to on vibration");
                }
                else{
                    edt.putBoolean("state",true);
                    edt.commit();
                    switchPatternVibration.setChecked(true);
                    txtpatternvib.setText("click to off vibration");
                }

            }
        });


        // The checked-change listeners are registered only after every switch was restored above,
        // so loading saved state does not trigger them or write back to preferences; each reads
        // the switch itself, which matches the isChecked argument.
        switchPatternVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp =getSharedPreferences("patternVib",MODE_PRIVATE);
                SharedPreferences.Editor edt = sp.edit();

                if(switchPatternVibration.isChecked()){
                    edt.putBoolean("state",true);
                    edt.apply();

                    txtpatternvib.setText("click to off vibration");
                }
                else{
                    edt.putBoolean("state",false);
                    edt.apply();

                    txtpatternvib.setText("click to on vibration");
                }
            }
        });



        // Mirrors the card click above, using the file and key held in the static
        // patternTrialPrefs and patternState.
        patternTrialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sharedPreferences = getSharedPreferences(patternTrialPrefs, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();


                if(patternTrialSwitch.isChecked()){
                    editor.putBoolean(patternState, true);
                    editor.commit();


                    txtpatterntrial.setText("click to hide pattern trial");
                }

                else{

                    editor.putBoolean(patternState, false);
                    editor.commit();

                    txtpatterntrial.setText("click to show pattern trial");
                }
            }
        });


        // The hardware check also runs before any write when the switch is toggled directly;
        // without hardware, setChecked(false) reverts the toggle and nothing is stored.
        SwitchFingerPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if( fingerprintManager.isHardwareDetected()){
                    SharedPreferences sp =getSharedPreferences("fp",MODE_PRIVATE);
                    SharedPreferences.Editor edt = sp.edit();

                    if(SwitchFingerPrint.isChecked()){

                        edt.putBoolean("state",true);
                        edt.commit();


                        txtfingerprint.setText("click to disable fingerprint");
                    }
                    else{
                        edt.putBoolean("state",false);
                        edt.commit();

                        txtfingerprint.setText("click to enable fingerprint");
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(),"No hardware founded",Toast.LENGTH_SHORT).show();
                    SwitchFingerPrint.setChecked(false);
                }

            }
        });
        // Mirror of the app alert card handler, also writing with apply.
        SwitchAppAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sp=getSharedPreferences("appalert",MODE_PRIVATE);
                SharedPreferences.Editor edt=sp.edit();

                if(SwitchAppAlert.isChecked()){
                    edt.putBoolean("state",true);
                    edt.apply();
                    txtappalert.setText("click to disable app alert");
                }
                else{
                    edt.putBoolean("state",false);
                    edt.apply();

                    txtappalert.setText("click to enable app alert");
                }


            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // HomeActivity.onResume consumes this flag and skips its lock prompt once.
        HomeActivity.myLockState=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps this screen off the back stack once the user leaves it.
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it sets the same flag as the back key.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }



}
