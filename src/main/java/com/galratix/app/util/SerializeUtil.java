/*
 * Stores one String as a Java-serialized object in an app-private file named by serializeName and
 * reads it back; load and save must use the same name.
 */
package com.galratix.app.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {

	/**
	 * ロード
	 */
	public static String load(Context context, String serializeName) {
		// Stays null when opening or reading fails, since those exceptions are ignored.
		String serialize_data = null;
		try (FileInputStream fis = context.openFileInput(serializeName);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			// ロード
			serialize_data = (String)ois.readObject();
		} catch (ClassNotFoundException e) {

		} catch (IOException e) {

		}
		return serialize_data;
	}

	/**
	 * セーブ
	 */
	public static void save(Context context, String serialize_data, String serializeName) {
		// MODE_PRIVATE replaces any earlier file of that name; write failures are ignored, so
		// callers get no signal.
		try (FileOutputStream fos = context.openFileOutput(serializeName, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			// セーブ（オブジェクト）
			oos.writeObject(serialize_data);
		} catch (IOException e) {

		} catch (NullPointerException ne) {
		}
	}
}
