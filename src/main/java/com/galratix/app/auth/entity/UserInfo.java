/*
 * Opens the private preferences named UserInfo once, in the constructor; getUniqueId returns the
 * stored uniqueId, or an empty string when none is stored, so callers test for empty rather than
 * null.
 */
package com.galratix.app.auth.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ログイン中のユーザー情報。ログイン処理がプリファレンス"UserInfo"に保存したものを読む
 */
public class UserInfo {

	public static final String PREF_NAME = "UserInfo";
	public static final String KEY_UNIQUE_ID = "uniqueId";
	private final SharedPreferences preferences;

	public UserInfo(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** ユーザーのユニークID。未ログイン(非会員)なら空 */
	public String getUniqueId() {
		return preferences.getString(KEY_UNIQUE_ID, "");
	}
}
