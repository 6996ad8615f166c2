/*
 * Binder returned to bound clients so they can reach the ConversionService instance it was created
 * with.
 */
package jp.galratix.android;

import android.os.Binder;

/**
 * ConversionServiceにバインドした呼び出し元へサービスを渡す
 */
public class ConversionBinder extends Binder {
	private final ConversionService service;

	public ConversionBinder(ConversionService service) {
		this.service = service;
	}

	public ConversionService getService() {
		return service;
	}
}
