package com.dorvato.out.applock.utils_fingerprint;

import android.hardware.fingerprint.FingerprintManager;

/**
 * What FingerPrintAuthHelper reports to a lock screen.
 */
public interface FingerPrintAuthCallback {
    void onNoFingerPrintHardwareFound();

    void onNoFingerPrintRegistered();

    void onBelowMarshmallow();

    void onAuthSuccess(FingerprintManager.CryptoObject cryptoObject);

    /**
     * errorCode is FingerPrintAuthHelper.CANNOT_RECOGNIZE_ERROR for a finger that is not
     * recognised, otherwise the platform's error code.
     */
    void onAuthFailed(int errorCode, String errorMessage);
}
