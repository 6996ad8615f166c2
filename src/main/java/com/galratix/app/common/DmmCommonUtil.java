/*
 * Null-safe emptiness check: true for null or zero-length strings.
 */
package com.galratix.app.common;

/**
 * 共通ユーティリティ
 */
public final class DmmCommonUtil {

	private DmmCommonUtil() {
	}

	/** nullまたは空文字ならtrue */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
