/*
 * onCreate builds a PassCodeView, registers itself as its callback and starts LoadPasscodeTask,
 * whose answer fills savedPasscode. Each completed entry is compared with that value: a match sets
 * RESULT_OK and closes the screen, a mismatch shows an error and clears the digits for another
 * try.
 */
package com.galratix.app.passcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.galratix.app.common.R;
import com.galratix.app.passcode.LoadPasscodeCallBack;
import com.galratix.app.passcode.LoadPasscodeTask;
import com.galratix.app.passcode.PassCodeCallBack;
import com.galratix.app.passcode.PassCodeView;

/**
 * パスコードロック画面。保存されたパスコードと一致すればRESULT_OKで閉じる。
 * キャンセルキーの文言はextra "passcodeCancelMsg"で渡す。
 */
public class PassCodeActivity extends Activity implements PassCodeCallBack, LoadPasscodeCallBack {

	private static final String WRONG_PASSCODE_MESSAGE = "パスコードが違います";
	private PassCodeView passCodeView;
	/** 保存されたパスコード。読み込めなければnullのまま */
	private String savedPasscode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		passCodeView = new PassCodeView(this);
		passCodeView.setCallBackClass(this);
		setContentView(passCodeView);
		((Button) findViewById(R.id.passcodeViewBtnCancel)).setText(getIntent().getStringExtra("passcodeCancelMsg"));
		// Loads asynchronously; until it answers, savedPasscode is null and every entry is
		// rejected.
		new LoadPasscodeTask(this, this).execute();
	}

	@Override
	public void onPassCodeInputCompletion(String passcode) {

		// equals against a null savedPasscode is false, so after a failed load no code is
		// accepted.
		if (passcode.equals(savedPasscode)) {
			// Set before finish so the caller receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		} else {
			passCodeView.setMessage(WRONG_PASSCODE_MESSAGE);
			passCodeView.resetPasscode();
		}
	}

	@Override
	public void onCancelPassCodeInput() {

		// Finishes without a result, so the caller sees RESULT_CANCELED, the Activity default.
		finish();
	}

	@Override
	public void passcodeFileLoadCompletion(String passcode) {

		savedPasscode = passcode;
	}

	@Override
	public void passcodeFileLoadFailed() {

		savedPasscode = null;
	}
}
