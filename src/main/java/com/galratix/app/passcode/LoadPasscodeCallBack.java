/*
 * Gets the loaded passcode, or a failure call instead.
 */
package com.galratix.app.passcode;

/** LoadPasscodeTaskの結果を受け取るコールバック */
public interface LoadPasscodeCallBack {

	void passcodeFileLoadCompletion(String passcode);

	void passcodeFileLoadFailed();
}
