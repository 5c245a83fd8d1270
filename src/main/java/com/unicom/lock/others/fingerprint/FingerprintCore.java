/*
 * Wraps the platform fingerprint sensor for one screen. startAuthenticate checks hardware and
 * enrolment, then runs one authentication at a time, tied to the cancellationSignal field. Each
 * callback built by createCallback keeps its own signal and compares it with that field, so the
 * field marks which authentication is live. Cancelling or restarting clears or replaces the field,
 * and the old callback's later events are then ignored. The listener is set apart from
 * construction and may be null at any time, so every report checks it. After onDestroy,
 * isSupport() is false and startAuthenticate reports nothing at all.
 */
package com.unicom.lock.others.fingerprint;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint authentication over the system FingerprintManager (Android 6.0, API 23, and up).
 * On older systems there is no manager, so isSupport() is false and nothing starts.
 * Results go to the IFingerprintResultListener set with setFingerprintManager, on the main thread.
 */
@SuppressWarnings("deprecation")
public class FingerprintCore {

    private Context context;
    private FingerprintManager fingerprintManager;
    private IFingerprintResultListener resultListener;
    /** Non-null while an authentication is running; cancelling it stops the sensor. */
    private CancellationSignal cancellationSignal;

    public FingerprintCore(Context context) {
        // The application context is kept rather than the one passed in, so holding this object
        // does not keep an Activity alive.
        this.context = context.getApplicationContext();
        // Below API 23 the manager stays null, and every method that uses it first goes through a
        // null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) this.context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Despite its name, this only stores the result listener; null is allowed and silences every
     * report.
     */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        this.resultListener = listener;
    }

    /** True when the device has a fingerprint sensor the app can use. */
    public boolean isSupport() {
        // The null check comes first, so on older systems or after onDestroy the manager is never
        // called.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /** True when at least one fingerprint is enrolled in the system settings. */
    public boolean isHasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Starts listening on the sensor. A running authentication is cancelled first, so only one
     * callback is live. The listener hears onStartAuthenticateResult(false) when the sensor can't
     * be used (no hardware or no enrolled fingerprint), otherwise true.
     */
    public void startAuthenticate() {
        // Both checks are false when the manager is null, so a destroyed core also ends here,
        // silently, since its listener is null too.
        if (!isSupport() || !isHasEnrolledFingerprints()) {
            if (resultListener != null) {
                resultListener.onStartAuthenticateResult(false);
            }
            return;
        }
        // Cancelling first clears the field, so every later event from the previous callback, its
        // cancel error included, fails the identity check.
        cancelAuthenticate();
        cancellationSignal = new CancellationSignal();
        // No crypto object is passed, so the result only says that a finger matched; the callback
        // gets this exact signal to compare against the field.
        fingerprintManager.authenticate(null, cancellationSignal, 0, createCallback(cancellationSignal), null);
        if (resultListener != null) {
            // This is reported after authenticate() returns, so a listener that calls
            // cancelAuthenticate here stops the new session.
            resultListener.onStartAuthenticateResult(true);
        }
    }

    /**
     * Stops a running authentication. The system's error 5 (canceled) that follows is not passed
     * on, since the caller asked for it.
     */
    public void cancelAuthenticate() {
        if (cancellationSignal != null) {
            if (!cancellationSignal.isCanceled()) {
                cancellationSignal.cancel();
            }
            // Clearing the field is what mutes the cancelled callback; isCanceled guards against
            // cancelling the same signal twice.
            cancellationSignal = null;
        }
    }

    public void onDestroy() {
        cancelAuthenticate();
        // A callback event that arrives after this still passes its null checks, but finds no
        // listener to tell.
        resultListener = null;
        fingerprintManager = null;
    }

    /**
     * Built only when authenticating, so AuthenticationCallback (API 23) is never loaded on older
     * systems. A rejected finger (onAuthenticationFailed, helpId -1) and an unreadable one
     * (onAuthenticationHelp, with the system's help id) are both reported as onAuthenticateFailed.
     * Events of an authentication that was cancelled or replaced are dropped.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private FingerprintManager.AuthenticationCallback createCallback(final CancellationSignal signal) {
        return new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (signal != cancellationSignal) {
                    return;
                }
                // Success ends the session, so the field is cleared and a later cancelAuthenticate
                // has nothing to cancel.
                cancellationSignal = null;
                if (resultListener != null) {
                    resultListener.onAuthenticateSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Neither a failure nor a help message ends the session, so the field stays set
                // and further tries keep reaching this callback.
                if (signal == cancellationSignal && resultListener != null) {
                    resultListener.onAuthenticateFailed(-1);
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                if (signal == cancellationSignal && resultListener != null) {
                    resultListener.onAuthenticateFailed(helpMsgId);
                }
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // An error ends this authentication, e.g. 7 (FINGERPRINT_ERROR_LOCKOUT) after too
                // many failed tries.
                if (signal != cancellationSignal) {
                    return;
                }
                // The session is over, so clearing the field lets cancelAuthenticate skip a signal
                // the system has already finished with.
                cancellationSignal = null;
                if (resultListener != null) {
                    resultListener.onAuthenticateError(errMsgId);
                }
            }
        };
    }

    public interface IFingerprintResultListener {
        /** The finger matched an enrolled fingerprint. */
        void onAuthenticateSuccess();

        /** The finger did not match or could not be read; the sensor keeps listening. */
        void onAuthenticateFailed(int helpId);

        /** Authentication ended with a system error; 7 is FINGERPRINT_ERROR_LOCKOUT. */
        void onAuthenticateError(int errMsgId);

        /** Tells whether startAuthenticate() got the sensor listening. */
        void onStartAuthenticateResult(boolean isSuccess);
    }
}
