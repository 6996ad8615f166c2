/*
 * Writes a file through FileUtil.createFileToPhone in the background, then tells a
 * SavePasscodeCallBack on the main thread whether it worked.
 */
package com.galratix.app.passcode;

import android.content.Context;
import android.os.AsyncTask;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.FileUtil;

/** ファイルにパスコードを保存するタスク。 */
public class SavePasscodeTask extends AsyncTask<String, Void, Boolean>{

	private SavePasscodeCallBack callback;
	private Context context;

	public SavePasscodeTask(Context context, SavePasscodeCallBack callback){

		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// Both arguments are required and go to createFileToPhone in the order given, after the
		// context. If either is empty, nothing is written and passcodeSaveFailed runs.
		if (DmmCommonUtil.isEmpty(params[0]) || DmmCommonUtil.isEmpty(params[1]))
			return false;

		return FileUtil.createFileToPhone(context, params[0], params[1]);

	}

	@Override
	protected void onPostExecute(Boolean result) {

		if(result)
			callback.passcodeSaveCompletion();
		else
			callback.passcodeSaveFailed();
	}
}
