/*
 * Sets up a 3x3 pattern view and runs a two-step confirm. The first drawing is kept in
 * firstPattern, and a matching second drawing is written under "mypatternprefs" in the
 * "patternlockprefs" preferences. A mismatch discards both drawings and starts over. Success sets
 * HomeActivity.myLockState and finishes.
 */
package com.dorvato.out.applock.lockpattern;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvato.out.applock.R;
import com.dorvato.out.applock.activity.HomeActivity;
import com.dorvato.out.applock.utils_patternlock.PatternLockUtils;
import com.dorvato.out.applock.utils_patternlock.PatternLockView;
import com.dorvato.out.applock.utils_patternlock.PatternLockViewListener;
import com.dorvato.out.applock.utils_patternlock.ResourceUtils;

import java.util.List;

/**
 * Asks for a pattern twice and, when both drawings match, saves it as the unlock pattern.
 * Opened by HomeActivity while no pattern is saved, and by AppSecurity to change it.
 */
public class SetUpInitialPattern extends AppCompatActivity {

    PatternLockView mPatternLockView;
    TextView setupText;
    Toolbar toolbar;
    /** The first drawing, or null while waiting for it. */
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_pattern);
        toolbar = (Toolbar) findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        setupText = (TextView) findViewById(R.id.setupText);

        mPatternLockView = (PatternLockView) findViewById(R.id.setupPatternView);
        // Same grid as the lock screens, so the saved string can match what they produce.
        mPatternLockView.setDotCount(3);
        // The sizes come from dimension resources converted to pixels, and they replace the view's
        // density-based defaults.
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(this, R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        // With the height-bias ratio, onMeasure makes the view as tall as it is wide, within the
        // parent's limit.
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        // CORRECT mode with white as the correct colour draws the path and the selected dots in
        // white; nothing here sets WRONG, so a mismatch shows only the toast.
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(this, R.color.white));
        mPatternLockView.setInputEnabled(true);
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // On the 3x3 grid each dot becomes one digit from 0 to 8; for example, down the
                // left column and then along the bottom row gives "03678".
                String drawn = PatternLockUtils.patternToString(mPatternLockView, pattern);
                // The string is already taken, so clearing loses nothing and readies the grid for
                // the next drawing; the onCleared it triggers is empty in this listener.
                mPatternLockView.clearPattern();
                // The view calls onComplete only for a non-empty pattern, so drawn is never ""
                // here.
                if (firstPattern == null) {
                    firstPattern = drawn;
                    setupText.setText("Draw the pattern again to confirm");
                } else if (firstPattern.equals(drawn)) {
                    SharedPreferences.Editor editor = getSharedPreferences("patternlockprefs", MODE_PRIVATE).edit();
                    editor.putString("mypatternprefs", drawn);
                    // commit writes synchronously, so the pattern is stored before finish runs.
                    editor.commit();
                    Toast.makeText(getApplicationContext(), "Pattern saved", Toast.LENGTH_SHORT).show();
                    // HomeActivity resumes next and must not ask at once for the pattern just set.
                    HomeActivity.myLockState = true;
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Patterns do not match, try again", Toast.LENGTH_SHORT).show();
                    // Going back to null makes the next drawing a new first pattern, so both
                    // drawings must be made again.
                    firstPattern = null;
                    setupText.setText("Draw an unlock pattern");
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }
}
