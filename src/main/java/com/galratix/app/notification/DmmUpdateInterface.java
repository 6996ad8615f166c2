package com.galratix.app.notification;

/**
 * アップデートチェックの結果を受け取る
 */
public interface DmmUpdateInterface {

	/** アップデートがある(強制・リマインドとも) */
	void isUpdate(String message, String url);

	/** アップデートはない */
	void noUpdate();
}
