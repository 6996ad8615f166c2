/*
 * Wraps the private SharedPreferences file PASS CODE LOCK, which holds an int under UsePassLock
 * and booleans under AppReleasePassLock and ReleasePassLock. Each getter reads straight from
 * preferences, falling back to 0, true and false when nothing is saved. Each setter writes at once
 * with commit, which blocks until the disk write ends and whose result is ignored.
 */
package com.galratix.app.passcode;

import android.content.Context;
import android.content.SharedPreferences;

public class PassCodeLibrary {

	private static final String PREF_NM = "PASS CODE LOCK";
	private static final String APP_RELEASE_KEY = "AppReleasePassLock";
	private static final String USE_KEY = "UsePassLock";
	private static final String RELEASE_KEY = "ReleasePassLock";
	private SharedPreferences passCodePref;
	/**
	 * Held only in this object and never saved, so each new PassCodeLibrary reports false until
	 * setPasscodeConfigured is called on that same object.
	 */
	private boolean isPasscodeConfigured;

	public PassCodeLibrary(Context context) {

		passCodePref = context.getSharedPreferences(PREF_NM, Context.MODE_PRIVATE);
	}

	/**
	 * パスコードロックを使用するか
	 *
	 * @return 保存された設定値
	 */
	public int getUsePassLock() {

		// A value that was never saved reads as 0, and any other number is stored as given.
		return passCodePref.getInt(USE_KEY, 0);
	}

	/**
	 * アプリ起動時にパスコードロックを解除するか
	 *
	 * @return アプリ起動時にパスコードロックを解除するか
	 */
	public boolean isAppReleaseLock() {

		return passCodePref.getBoolean(APP_RELEASE_KEY, true);
	}

	public boolean isPasscodeConfigured() {

		return isPasscodeConfigured;
	}

	/**
	 * アプリ復帰時にパスコードロックを解除するか
	 *
	 * @return アプリ復帰時にパスコードロックを解除するか
	 */
	public boolean isReleasePassLock() {

		return passCodePref.getBoolean(RELEASE_KEY, false);
	}

	/**
	 * アプリ起動時にパスコードロックを解除するか
	 *
	 * @param isAppReleaseLock
	 *            アプリ起動時にパスコードロックを解除するか
	 */
	public void setAppReleaseLock(boolean isAppReleaseLock) {

		passCodePref.edit().putBoolean(APP_RELEASE_KEY, isAppReleaseLock).commit();
	}

	/**
	 * 有効になっているパスコードがあるかのフラグ
	 *
	 * @param isPasscodeConfigured
	 */
	public void setPasscodeConfigured(boolean isPasscodeConfigured) {

		this.isPasscodeConfigured = isPasscodeConfigured;
	}

	/**
	 * アプリ復帰時にパスコードロックを解除するか
	 *
	 * @param isReleasePassLock
	 *            アプリ復帰時にパスコードロックを解除するか
	 */
	public void setReleasePassLock(boolean isReleasePassLock) {

		passCodePref.edit().putBoolean(RELEASE_KEY, isReleasePassLock).commit();
	}

	/**
	 * パスコードロックを使用するか
	 *
	 * @param usePassLock
	 *            パスコードロックを使用するか
	 */
	public void setUsePassLock(int usePassLock) {

		passCodePref.edit().putInt(USE_KEY, usePassLock).commit();
	}
}
