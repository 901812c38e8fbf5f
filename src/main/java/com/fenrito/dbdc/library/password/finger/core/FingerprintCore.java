/*
 * Runs fingerprint authentication through the system FingerprintManager and forwards each outcome
 * to one listener, while keeping an authenticating flag. Set the listener through
 * setFingerprintManager, check isSupport and isHasEnrolledFingerprints, then call
 * startAuthenticate. Success or an error ends the session, while failed matches and help messages
 * leave it running. cancelAuthenticate and onDestroy stop it, and onDestroy also drops the
 * listener and the manager.
 */
package com.fenrito.dbdc.library.password.finger.core;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹识别：包装系统 FingerprintManager，识别结果交给 {@link IFingerprintResultListener}。
 */
public class FingerprintCore {

	/** 识别结果回调 */
	public interface IFingerprintResultListener {
		void onAuthenticateSuccess();

		void onAuthenticateFailed(int helpId);

		void onAuthenticateError(int errMsgId);

		void onStartAuthenticateResult(boolean isSuccess);
	}

	/**
	 * Null when the service is unavailable or after onDestroy.
	 */
	private FingerprintManager mFingerprintManager;
	private IFingerprintResultListener mListener;
	private CancellationSignal mCancellationSignal;
	/**
	 * True from startAuthenticate until success, an error or a cancel.
	 */
	private boolean mAuthenticating = false;

	private FingerprintManager.AuthenticationCallback mAuthCallback = new FingerprintManager.AuthenticationCallback() {
		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			// Cleared before notifying, so the listener already sees isAuthenticating as false.
			mAuthenticating = false;
			if (mListener != null) {
				mListener.onAuthenticateSuccess();
			}
		}

		@Override
		public void onAuthenticationFailed() {
			if (mListener != null) {
				// A rejected finger carries no id, so 0 is passed to the failed callback.
				mListener.onAuthenticateFailed(0);
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			if (mListener != null) {
				// Help messages share the failed callback and pass their own id.
				mListener.onAuthenticateFailed(helpMsgId);
			}
		}

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			mAuthenticating = false;
			if (mListener != null) {
				mListener.onAuthenticateError(errMsgId);
			}
		}
	};

	public FingerprintCore(Context context) {
		mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
	}

	/**
	 * Sets the single listener; a later call replaces it.
	 */
	public void setFingerprintManager(IFingerprintResultListener listener) {
		mListener = listener;
	}

	/** 设备有指纹硬件 */
	public boolean isSupport() {
		return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
	}

	/** 系统里已录入指纹 */
	public boolean isHasEnrolledFingerprints() {
		return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
	}

	public boolean isAuthenticating() {
		return mAuthenticating;
	}

	public void startAuthenticate() {
		mCancellationSignal = new CancellationSignal();
		// No crypto object, flag 0 and a null handler, with one callback instance reused for every
		// session; it needs a non-null manager, so isSupport should be checked first.
		mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
		// The flag is set and reported as true right after the request is made.
		mAuthenticating = true;
		if (mListener != null) {
			mListener.onStartAuthenticateResult(mAuthenticating);
		}
	}

	public void cancelAuthenticate() {
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			// Nulled after cancelling, so a second call does not cancel again.
			mCancellationSignal = null;
		}
		mAuthenticating = false;
	}

	public void onDestroy() {
		// Cancels first, so a running session stops before the listener is dropped.
		cancelAuthenticate();
		mListener = null;
		mFingerprintManager = null;
	}
}
