/*
 * Completion or failure hooks for saving a passcode.
 */
package com.galratix.app.passcode;

/** SavePasscodeTaskの結果を受け取るコールバック */
public interface SavePasscodeCallBack {

	void passcodeSaveCompletion();

	void passcodeSaveFailed();
}
