/*
 * Runs one fingerprint attempt at a time. startAuth checks the API level, the hardware and the
 * enrolled fingers in that order, and reports the first check that fails to the callback. When all
 * pass, it calls FingerprintManager.authenticate with a new CancellationSignal, which stopAuth
 * cancels. Every outcome goes to the FingerPrintAuthCallback given to getHelper.
 */
package com.dorvato.out.applock.utils_fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Asks the platform FingerprintManager to authenticate and reports the outcome to a callback.
 */
public class FingerPrintAuthHelper {
    /**
     * A finger was read but not recognised.
     */
    public static final int CANNOT_RECOGNIZE_ERROR = 456;

    private final Context context;
    private final FingerPrintAuthCallback callback;
    /**
     * Set by startAuth and nulled by stopAuth; null when no attempt is waiting to be cancelled.
     */
    private CancellationSignal cancellationSignal;

    private FingerPrintAuthHelper(Context context, FingerPrintAuthCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call makes a new helper, so two screens never share a CancellationSignal.
     */
    public static FingerPrintAuthHelper getHelper(Context context, FingerPrintAuthCallback callback) {
        return new FingerPrintAuthHelper(context, callback);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuth() {
        // FingerprintManager exists from API 23 on, and this early return keeps older devices away
        // from the code under @TargetApi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onBelowMarshmallow();
            return;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onNoFingerPrintHardwareFound();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onNoFingerPrintRegistered();
            return;
        }
        // Each attempt gets a fresh signal, because a CancellationSignal stays cancelled once
        // cancel has been called.
        cancellationSignal = new CancellationSignal();
        // A null CryptoObject asks only whether the finger matches, with no key tied to the
        // result; the flags are 0 and the handler is null.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onAuthFailed(errorCode, String.valueOf(errString));
            }

            @Override
            public void onAuthenticationFailed() {
                // onAuthenticationFailed means a finger was read but not matched, and the sensor
                // keeps listening, so more tries can follow in the same attempt.
                callback.onAuthFailed(CANNOT_RECOGNIZE_ERROR, "Cannot recognize the fingerprint");
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // getCryptoObject gives back the null passed to authenticate, so callers receive
                // null here.
                callback.onAuthSuccess(result.getCryptoObject());
            }
        }, null);
    }

    /** Stops the authentication that startAuth began, if one is running. */
    public void stopAuth() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // Nulling the field makes a second stopAuth do nothing.
            cancellationSignal = null;
        }
    }
}
