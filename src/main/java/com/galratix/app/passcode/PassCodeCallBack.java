package com.galratix.app.passcode;

/** PassCodeViewの入力完了・キャンセルを受け取るコールバック */
public interface PassCodeCallBack {

	/** 4桁入力されたとき */
	void onPassCodeInputCompletion(String passcode);

	/** キャンセルキーが押されたとき */
	void onCancelPassCodeInput();
}
