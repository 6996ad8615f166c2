/*
 * A four-digit passcode keypad built from the passcode_view layout, reporting to a
 * PassCodeCallBack. Each of twelve keys gets a listener chosen by its position: ten digit keys
 * append to the held string, one key cancels and one deletes the last digit. After each change,
 * refleshInputArea masks as many of the four slots as digits entered. Reaching four digits hands
 * the string to the callback, and resetPasscode clears it for another entry.
 */
package com.galratix.app.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.R;

/** パスコード入力の際に使用するパスコード入力画面。 */
public class PassCodeView extends RelativeLayout {

	private static final int PASSCODE_LENTGH = 4;
	/** パスコード保持 */
	private String passcode = "";
	/** 入力完了時などのコールバック */
	private PassCodeCallBack callback = null;
	/** メッセージ表示ボックス */
	private TextView msg;

	public PassCodeView(Context context) {

		this(context, null, 0);
	}

	public PassCodeView(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public PassCodeView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		setBackgroundColor(getResources().getColor(R.color.settingBGColor));
		inflate(context, R.layout.passcode_view, this);
		// 各キーへのイベントリスナを生成、ボタンへセット
		int[] numBtns = { R.id.passcodeViewBtn1, R.id.passcodeViewBtn2, R.id.passcodeViewBtn3,
							R.id.passcodeViewBtn4, R.id.passcodeViewBtn5, R.id.passcodeViewBtn6,
							R.id.passcodeViewBtn7, R.id.passcodeViewBtn8, R.id.passcodeViewBtn9,
							R.id.passcodeViewBtn0, R.id.passcodeViewBtnCancel, R.id.passcodeViewBtnDelete };
		// The array order is the contract with generateNumBtnClickListener. Positions 0 to 8 are
		// digits 1 to 9, position 9 is 0, 10 is cancel and 11 is delete, so reordering the array
		// rebinds the keys.
		for (int i = 0; i < numBtns.length; i++) {
			findViewById(numBtns[i]).setOnClickListener(generateNumBtnClickListener(i));
		}
		msg = findViewById(R.id.passcodeViewMessage);
	}

	/**
	 * ボタン用のクリックリスナを生成　@param idx ボタンのレイアウト上の位置。10未満だと数字ボタンとみなす。
	 */
	private OnClickListener generateNumBtnClickListener(final int idx) {

		// setCallBackClass must be called before a fourth digit or cancel is tapped, because
		// callback starts as null and these listeners call it directly.
		if (idx < 10) {
			// 入力された数字を保持し、表示を更新する。
			return new OnClickListener() {

				@Override
				public void onClick(View v) {

					// すでに4桁入力されている場合は無視
					if (passcode.length() >= PASSCODE_LENTGH)
						return;
					// Position 9 gives idx + 1 = 10, which maps to 0; position 3 gives 4.
					int num = (idx + 1) >= 10 ? 0 : (idx + 1);
					passcode += String.valueOf(num);
					refleshInputArea();

					// Fires once when the fourth digit lands. Later digit taps return early, so
					// the string stays at four until delete or resetPasscode shortens it.
					if (passcode.length() == PASSCODE_LENTGH)
						callback.onPassCodeInputCompletion(passcode);
				}
			};
		} else if (idx == 10) {
			// コールバックのキャンセルを処理を呼び出す。
			return new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cancel leaves the entered digits as they are; clearing them is up to the
					// callback.
					callback.onCancelPassCodeInput();
				}
			};
		} else if (idx == 11) {
			// 一文字削除する。
			return new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (passcode.length() > 0){
						passcode = passcode.substring(0, passcode.length() - 1);
						refleshInputArea();
					}
				}
			};
		} else {
			// Not reached with the twelve-entry array; any such key would get no click handler.
			return null;
		}
	}

	/** 入力された状態が画面に反映されるように入力エリアの表示を書き換える。 */
	private void refleshInputArea() {

		ImageView input1 = findViewById(R.id.passcodeViewInput1);
		ImageView input2 = findViewById(R.id.passcodeViewInput2);
		ImageView input3 = findViewById(R.id.passcodeViewInput3);
		ImageView input4 = findViewById(R.id.passcodeViewInput4);

		// Slots are masked left to right, one per digit. No other length can occur, because input
		// is capped at four and delete stops at zero.
		switch (passcode.length()) {
		case 0:
			input1.setImageResource(R.drawable.bg_locknumber);
			input2.setImageResource(R.drawable.bg_locknumber);
			input3.setImageResource(R.drawable.bg_locknumber);
			input4.setImageResource(R.drawable.bg_locknumber);
			break;

		case 1:
			input1.setImageResource(R.drawable.bg_locknumber_mask);
			input2.setImageResource(R.drawable.bg_locknumber);
			input3.setImageResource(R.drawable.bg_locknumber);
			input4.setImageResource(R.drawable.bg_locknumber);
			break;

		case 2:
			input1.setImageResource(R.drawable.bg_locknumber_mask);
			input2.setImageResource(R.drawable.bg_locknumber_mask);
			input3.setImageResource(R.drawable.bg_locknumber);
			input4.setImageResource(R.drawable.bg_locknumber);
			break;

		case 3:
			input1.setImageResource(R.drawable.bg_locknumber_mask);
			input2.setImageResource(R.drawable.bg_locknumber_mask);
			input3.setImageResource(R.drawable.bg_locknumber_mask);
			input4.setImageResource(R.drawable.bg_locknumber);
			break;

		case 4:
			input1.setImageResource(R.drawable.bg_locknumber_mask);
			input2.setImageResource(R.drawable.bg_locknumber_mask);
			input3.setImageResource(R.drawable.bg_locknumber_mask);
			input4.setImageResource(R.drawable.bg_locknumber_mask);
			break;
		}
	}

	/**
	 * エラーメッセージを表示しているエリアを非表示に
	 */
	public void messageDismiss() {

		msg.setText("");
		// INVISIBLE keeps the text line's space, so the keypad does not shift as messages come and
		// go.
		msg.setVisibility(View.INVISIBLE);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.RelativeLayout#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is replaced by the raw spec sizes, so the view takes the full width
		// and height offered whatever the spec mode; under UNSPECIFIED that size may be 0.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * 既に入力されたパスコードをリセットする。 パスコード入力から確認入力に変化する際などに利用する。
	 */
	public void resetPasscode() {

		passcode = "";
		refleshInputArea();
	}

	/**
	 * パスコード入力完了時に動作を担うコールバックを設定する。
	 *
	 * @param callBack
	 *            PassCodeCallBackの実装クラス
	 */
	public void setCallBackClass(PassCodeCallBack callBack) {

		callback = callBack;
	}

	/**
	 * メッセージ表示エリアの表示内容を書き換える
	 *
	 * @param message
	 *            表示メッセージ
	 * @return boolean 設定成功可否
	 */
	public boolean setMessage(String message) {

		// An empty message returns false and leaves the current text and visibility as they were.
		if (DmmCommonUtil.isEmpty(message))
			return false;
		msg.setText(message);
		msg.setVisibility(View.VISIBLE);
		return true;
	}
}
