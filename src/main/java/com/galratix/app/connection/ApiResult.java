/*
 * Gson base for API replies; a non-null error marks a failed call.
 */
package com.galratix.app.connection;

/**
 * APIの応答の共通部分。エラー時はerrorが入る
 */
public class ApiResult {

	private DmmApiError error;

	public DmmApiError getError() {
		return error;
	}
}
