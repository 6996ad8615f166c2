/*
 * Drives an app-wide passcode lock through two flags held by PassCodeLibrary: an app-release flag
 * that suspends locking and a release-pass flag that arms the lock screen. initAppPasscodeLock
 * sets both from the use setting. passLockBackground arms the lock when the process is found in a
 * visible, perceptible or background state. passLockForeground or passcodeLockStart launches
 * PassCodeActivity only when the lock is enabled, not suspended and armed. passcodeActivityResult
 * must get the request code that passcodeLockStart last stored, and on RESULT_OK it suspends and
 * disarms the lock.
 */
package com.galratix.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import com.galratix.app.passcode.PassCodeLibrary;
import com.galratix.app.passcode.activity.PassCodeActivity;

import java.util.List;

/**
 * パスコードロック処理.
 */
public final class PasscodeLockUtil {

	/**
	 * Request code from the latest passcodeLockStart call; it is 0 until that method first runs.
	 */
	private static int REQUESTCODE;

	private PasscodeLockUtil(){}

	/**
	 * パスコードロック処理初期化
	 * @param ctx コンテキスト
	 */
	public static void initAppPasscodeLock(Context ctx) {
		PassCodeLibrary passCodeLibrary = new PassCodeLibrary(ctx);
		// A use setting of 1 means locking is on, so the lock is armed and not suspended; any
		// other value suspends and disarms it, so isPasscodeLockStart returns false.
		if(passCodeLibrary.getUsePassLock() == 1) {
			passCodeLibrary.setAppReleaseLock(false);
			passCodeLibrary.setReleasePassLock(true);
		} else {
			passCodeLibrary.setAppReleaseLock(true);
			passCodeLibrary.setReleasePassLock(false);
		}
	}

	/**
	 * バックグランド状態かチェック
	 * @param ctx
	 * @return true : バックグランド状態, false : バックグランド状態ではない
	 */
	private static boolean isBackground(Context ctx) {
		boolean ret = false;
		ActivityManager am = (ActivityManager)ctx.getSystemService(Activity.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procinfos = am.getRunningAppProcesses();
		// Each entry whose process name equals the package name is checked, and if none matches
		// the result stays false; IMPORTANCE_FOREGROUND is not in this set.
		for (RunningAppProcessInfo item : procinfos) {
			if (item.processName.equals(ctx.getPackageName())) {
				if (item.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
						item.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND ||
						item.importance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * フォアグランド状態かチェック
	 * @param ctx
	 * @return true : フォアグランド状態, false : フォアグランド状態ではない
	 */
	private static boolean isForeground(Context ctx) {
		boolean ret = false;
		ActivityManager am = (ActivityManager)ctx.getSystemService(Activity.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procinfos = am.getRunningAppProcesses();
		for (RunningAppProcessInfo item : procinfos) {
			if (item.processName.equals(ctx.getPackageName())) {
				if (item.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * パスコードロック画面の結果かチェック
	 * @param requestCode
	 * @param resultCode
	 * @return true : パスコードロック画面を閉じた場合、false : パスコードロック画面を閉じていない
	 */
	public static boolean isPasscodeLockResult(int requestCode, int resultCode) {
		boolean bResult = false;
		// Both must match, so a cancelled lock screen or a result from another screen with a
		// different code returns false.
		if ( requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK ) {
			bResult = true;
		}
		return bResult;
	}

	/**
	 * パスコードロック起動できるか確認する
	 * @param ctx コンテキスト
	 * @return true : 利用可(パスコード画面起動して良い), false : 利用不可(パスコード画面起動不可の場合)
	 */
	public static boolean isPasscodeLockStart(Context ctx) {
		PassCodeLibrary passCodeLibrary = new PassCodeLibrary(ctx);

		// All three checks must pass: use setting 1, not suspended, and armed; for example, right
		// after passcodeActivityResult suspends the lock this returns false.
		if ( passCodeLibrary.getUsePassLock() != 1 ) {
			return false;
		}

		if ( passCodeLibrary.isAppReleaseLock() ) {
			return false;
		}

		if ( passCodeLibrary.isReleasePassLock() == false ) {
			return false;
		}

		return true;
	}

	/**
	 * パスコードロック.
	 * @param ctx
	 */
	public static void passLockBackground( Context ctx ) {
		if(!isBackground(ctx)) {
			return;
		}

		PassCodeLibrary passCodeLibrary = new PassCodeLibrary(ctx);

		if ( passCodeLibrary.getUsePassLock() != 1 ) {
			// パスコードロック無し
			return;
		}

		if ( passCodeLibrary.isAppReleaseLock() ) {
			// 一時解除中
			return;
		}

		// Arms the lock so the next passcodeLockStart call can show the screen.
		passCodeLibrary.setReleasePassLock(true);
	}

	/**
	 * パスコードロック.
	 * @param act
	 * @param cancel
	 * @param requestcode
	 */
	public static void passLockForeground( Activity act, String cancel, int requestcode ) {
		// Nothing happens unless the app process reports IMPORTANCE_FOREGROUND.
		if(!isForeground(act.getApplicationContext())) {
			return;
		}
		passcodeLockStart(act, cancel, requestcode);
	}

	/**
	 * パスコードロック画面の結果を確認してパスコードロックを解除する
	 * @param ctx コンテキスト
	 * @param requestCode 遷移元設定していたリクエストコードが合わなければ変更しない
	 * @param resultCode 設定していたRESULT_OKではなければ変更しない
	 */
	public static void passcodeActivityResult( Context ctx, int requestCode, int resultCode ) {
		if (!PasscodeLockUtil.isPasscodeLockResult(requestCode, resultCode) ) {
			return;
		}

		PassCodeLibrary passCodeLibrary = new PassCodeLibrary(ctx);
		// Suspending and disarming together keeps passLockBackground and isPasscodeLockStart from
		// relocking right after a successful unlock.
		passCodeLibrary.setAppReleaseLock(true);
		passCodeLibrary.setReleasePassLock(false);
	}

	/**
	 * パスコードロック起動処理
	 * @param act パスコードロック画面からのActivityResultを受け取るActivity
	 * @param cancel パスコードロック画面でキャンセルボタン表示時の文言
	 * @param requestcode パスコードロック画面からのActivityResultで受け取るリクエストコード
	 */
	public static void passcodeLockStart(Activity act, String cancel, int requestcode) {
		// Stored before the start check, so a later result is matched against this code even when
		// no screen was launched.
		REQUESTCODE = requestcode;

		if ( PasscodeLockUtil.isPasscodeLockStart(act.getApplicationContext()) == false ) {
			return;
		}

		Intent intent = new Intent(act.getApplicationContext(), PassCodeActivity.class);
		// The cancel text reaches the lock screen under the "passcodeCancelMsg" key.
		intent.putExtra("passcodeCancelMsg", cancel);
		act.startActivityForResult(intent, requestcode);
	}

}
