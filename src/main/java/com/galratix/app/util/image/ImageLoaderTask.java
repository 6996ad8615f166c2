package com.galratix.app.util.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * 画像取得クラス<br>
 * バックグラウンドで画像を取得する
 */
public class ImageLoaderTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * コンストラクタ
	 */
	public ImageLoaderTask(){}

	/* ImageLoaderコールバック */
	private ImageLoaderCallBack callBackImage;

	/**
	 * 画像バイナリを取得
	 * @param urls 画像URL
	 * @return 画像バイナリ
	 */
	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is used. setOnCallBack must be called before execute, or this throws
		// on the worker thread.
		return callBackImage.getData(urls[0]);
	}

	/**
	 * 画像バイナリを取得完了時にコールバックへ渡す
	 * @param bitmap
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		callBackImage.callback(bitmap);
		// Cleared after delivery so the finished task keeps no reference to the callback.
		callBackImage = null;
	}

	/**
	 * コールバックを登録
	 * @param cb callback
	 */
	public void setOnCallBack(ImageLoaderCallBack cb){
		callBackImage = cb;
	}
}
