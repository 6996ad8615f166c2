/*
 * Reads the file named UserData through FileUtil off the main thread, then hands the text to a
 * LoadPasscodeCallBack once back on the main thread.
 */
package com.galratix.app.passcode;

import android.content.Context;
import android.os.AsyncTask;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.FileUtil;

/** ファイルに保存されたユーザーパスコードを読み込むタスク。 */
public class LoadPasscodeTask extends AsyncTask<Void, Void, String>{

	private LoadPasscodeCallBack callback;
	private Context context;

	public LoadPasscodeTask(Context context, LoadPasscodeCallBack callback){

		this.context = context;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {

		return FileUtil.readFileFromPhone(context, "UserData");
	}

	@Override
	protected void onPostExecute(String result) {

		// Any result that DmmCommonUtil.isEmpty accepts goes to passcodeFileLoadFailed; otherwise
		// the text is passed on unchanged.
		if(DmmCommonUtil.isEmpty(result)){
			callback.passcodeFileLoadFailed();
		}else{
			callback.passcodeFileLoadCompletion(result);
		}
	}

}
