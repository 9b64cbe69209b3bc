/*
 * Saves a PIN under "mypinprefs" in the "pinlockprefs" preferences, the key that PinLockForMyApp
 * reads, once the two fields are non-empty and equal. Saving sets HomeActivity.myLockState and
 * finishes. Either failed check shows a toast and leaves both fields as typed.
 */
package com.dorvato.out.applock.pinlock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.HomeActivity;

/**
 * Sets (or changes) the PIN used by the PIN lock screens.
 */
public class Setup_Pinlock extends AppCompatActivity {
    EditText pinText, pinConfirmText;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_pin);
        setSupportActionBar((Toolbar) findViewById(R.id.mytoolbar));

        pinText = (EditText) findViewById(R.id.pinText);
        pinConfirmText = (EditText) findViewById(R.id.pinConfirmText);
        saveButton = (Button) findViewById(R.id.pinSaveButton);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinText.getText().toString();
                // Only the first field is tested for emptiness; when it has text, an empty confirm
                // field fails the equality test below.
                if (pin.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter a PIN", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The fields are compared, and the PIN stored, exactly as typed, with no trimming.
                if (!pin.equals(pinConfirmText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "PINs do not match", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor edt = getSharedPreferences("pinlockprefs", MODE_PRIVATE).edit();
                edt.putString("mypinprefs", pin);
                // commit writes synchronously, so the new PIN is in place for the next lock screen
                // shown.
                edt.commit();
                Toast.makeText(getApplicationContext(), "PIN saved", Toast.LENGTH_SHORT).show();
                // HomeActivity should not ask at once for the lock that was just set.
                HomeActivity.myLockState = true;
                finish();
            }
        });
    }
}
