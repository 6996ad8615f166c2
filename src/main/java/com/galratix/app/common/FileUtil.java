/*
 * Static helpers for the app's private files directory and the external storage root: write a
 * string as UTF-8, read one back whole, delete by path. Failures come back as false or null
 * instead of exceptions.
 */
package com.galratix.app.common;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * ファイル操作
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** アプリ専用領域にファイルを書き込む */
	public static boolean createFileToPhone(Context context, String fileName, String data) {
		// MODE_PRIVATE replaces any existing content rather than appending.
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** アプリ専用領域のファイルを読み込む。読めなければnull */
	public static String readFileFromPhone(Context context, String fileName) {
		try (FileInputStream in = context.openFileInput(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 256-byte chunks and decodes only once all bytes are collected, so a
			// multi-byte UTF-8 character split across chunks stays intact.
			byte[] buffer = new byte[256];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A missing file also ends here, because FileNotFoundException is an IOException.
			return null;
		}
	}

	/** ファイルを削除する */
	public static boolean removeFile(String path) {
		// Also returns false when nothing exists at the path.
		return new File(path).delete();
	}

	/** 外部ストレージのルート */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
