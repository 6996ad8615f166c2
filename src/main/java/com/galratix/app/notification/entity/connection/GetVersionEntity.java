/*
 * Gson target for the version API reply: errors come from ApiResult, and data holds the message,
 * the two version thresholds and the redirect URL.
 */
package com.galratix.app.notification.entity.connection;

import com.galratix.app.connection.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * Smartphone_Api_Version.GetVersionの応答
 */
public class GetVersionEntity extends ApiResult {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String message;
		/** これ未満は強制アップデート */
		private String version;
		/** これ未満はアップデートのリマインド */
		@SerializedName("current_version")
		private String currentVersion;
		@SerializedName("redirect_url")
		private String redirectUrl;

		public String getMessage() {
			return message;
		}

		public String getVersion() {
			return version;
		}

		public String getCurrentVersion() {
			return currentVersion;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}
	}
}
