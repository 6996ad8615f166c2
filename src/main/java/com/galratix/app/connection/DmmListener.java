package com.galratix.app.connection;

/**
 * API通信の結果を受け取るリスナー
 */
public interface DmmListener<T> {

	/** APIの応答をエンティティに変換して渡す */
	void onResponse(T response);

	/** APIエラー、必須パラメータ不足(エラーリスナー未指定時は通信エラーも) */
	void onErrorResponse(DmmApiError error);
}
