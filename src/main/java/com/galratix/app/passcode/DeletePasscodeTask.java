/*
 * Deletes a file through FileUtil in the background and reports the outcome to a
 * DeletePasscodeCallBack on the main thread.
 */
package com.galratix.app.passcode;

import android.os.AsyncTask;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.FileUtil;

/** ファイルに書き込まれたパスコードの削除を行うタスク */
public class DeletePasscodeTask extends AsyncTask<String, Void, Boolean>{

	/** パスコード削除完了時のコールバック */
	private DeletePasscodeCallBack callback;

	public DeletePasscodeTask(DeletePasscodeCallBack callback){
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Only the first argument is used. If it is empty, false is returned and
		// passcodeDeleteFailed runs without FileUtil being called.
		if(DmmCommonUtil.isEmpty(params[0]))
			return false;

		return FileUtil.removeFile(params[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if(result)
			callback.passcodeDeleteCompletion();
		else
			callback.passcodeDeleteFailed();
	}

}
