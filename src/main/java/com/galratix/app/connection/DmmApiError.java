/*
 * Holds an API error code and message. Gson fills them from the JSON keys code and message, and
 * ApiConnection builds its own for missing parameters and network errors.
 */
package com.galratix.app.connection;

import com.google.gson.annotations.SerializedName;

/**
 * APIエラー情報
 */
public class DmmApiError {

	@SerializedName("code")
	private String errorCode;
	@SerializedName("message")
	private String errorMessage;

	public DmmApiError(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
