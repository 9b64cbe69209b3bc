package com.dorvato.out.applock.utils_patternlock;

import java.util.List;

/**
 * Hears what happens on a PatternLockView while a pattern is drawn.
 */
public interface PatternLockViewListener {

    /** The finger touched down and a new pattern begins. */
    void onStarted();

    /** A dot joined the pattern; the list holds the dots so far, in order. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger lifted; the list holds the whole pattern, in order. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** clearPattern() ran. */
    void onCleared();
}
