/*
 * Shows the update message in a non-cancelable dialog whose buttons come from the dialog_update
 * layout rather than from the builder. show packs message, URL and force flag into the fragment's
 * arguments, and onCreateDialog reads them back, so they survive the fragment being recreated. The
 * OK button opens the URL and finishes the host activity. The later button stores the remote
 * version through DmmUpdateNotification and dismisses, and it is hidden when the dialog is forced.
 */
package com.galratix.app.notification.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galratix.app.common.R;
import com.galratix.app.notification.DmmUpdateNotification;

public class DmmUpdateFragment extends DialogFragment {

	/** ダイアログ表示用のメッセージタイトル */
	public static final String UPDATE_DIALOG_TITLE = "アップデート情報";
	public static final String UPDATE_DIALOG_NOW = "OK";
	public static final String UPDATE_DIALOG_REMIND = "後で";
	/** update表示用メッセージ */
	private static final String UPDATE_MESSAGE = "message";
	private static final String UPDATE_ISFORCE = "isForce";
	private static final String UPDATE_URL = "url";

	public static void show(FragmentManager fragmentManager, String message, String url, Boolean isForce) {

		DmmUpdateFragment alertDialog = new DmmUpdateFragment();
		Bundle args = new Bundle();
		args.putString(UPDATE_MESSAGE, message);
		args.putBoolean(UPDATE_ISFORCE, isForce);
		args.putString(UPDATE_URL, url);
		alertDialog.setArguments(args);
		// 戻るキーなどで閉じられないように
	    alertDialog.setCancelable(false);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(alertDialog, null);
		// Unlike commit, this does not throw when the host has already saved its state, though the
		// dialog may then be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();
		Boolean isForce = args.getBoolean(UPDATE_ISFORCE);
		String message = args.getString(UPDATE_MESSAGE);
		final String url = args.getString(UPDATE_URL);

		// inflaterのインスタンス化
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View customView = inflater.inflate(R.layout.dialog_update, null, false);

		// Build のインスタンス化
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// タイトルの設定
		builder.setTitle(UPDATE_DIALOG_TITLE);

		// メッセージの設定
		builder.setMessage(message);

		// Dialog のViewを登録
		builder.setView(customView);

		Button nowButton = customView.findViewById(R.id.dialogUpdateNow);
		nowButton.setText(UPDATE_DIALOG_NOW);
		// OKのクリックイベント定義
		nowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// 更新用URLを開いてActivityを終了
    			Uri uri = Uri.parse(url);
    	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    	        // startActivity throws ActivityNotFoundException if no installed app can view the
    	        // URL.
    	        startActivity(intent);
    	        // Finishing the host activity after starting the viewer leaves nothing behind the
    	        // dialog to return to.
    	        getActivity().finish();
            }
        });

		Button remindButton = customView.findViewById(R.id.dialogUpdateRemind);
		remindButton.setText(UPDATE_DIALOG_REMIND);
		// 後でのクリックイベント定義
		remindButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// リマインド済みのバージョンを保存して閉じる
            	DmmUpdateNotification.getInstance().setRemindAppVersion(getActivity());
            	dismiss();
            }
        });

		// 強制アップデートの場合は後でボタンを表示しない
		if(isForce){
			// GONE also removes the button's space, and since the dialog is not cancelable, OK is
			// then the only way out.
			remindButton.setVisibility(View.GONE);
		}

		// create() で AlertDialog を作成(生成)
		AlertDialog dialog = builder.create();

		return dialog;

	}
}
