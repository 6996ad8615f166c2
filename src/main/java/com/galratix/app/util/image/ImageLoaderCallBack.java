package com.galratix.app.util.image;

import android.graphics.Bitmap;

/**
 * ImageLoaderTaskのコールバック
 */
public interface ImageLoaderCallBack {

	/** ワーカースレッドで画像を取得する */
	Bitmap getData(String url);

	/** 取得した画像を受け取る(UIスレッド) */
	void callback(Bitmap bitmap);
}
