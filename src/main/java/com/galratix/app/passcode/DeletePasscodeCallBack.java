/*
 * Success and failure hooks for deleting the saved passcode.
 */
package com.galratix.app.passcode;

/** DeletePasscodeTaskの結果を受け取るコールバック */
public interface DeletePasscodeCallBack {

	void passcodeDeleteCompletion();

	void passcodeDeleteFailed();
}
