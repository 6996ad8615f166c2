/*
 * Builds an ApiConnection request whose message value is Smartphone_Api_Version.GetVersion, with
 * the reply delivered to a DmmListener as type T. Both constructors pass that message to the
 * superclass and hand a one-element array naming app_id to setRequiredParamNames. The second
 * constructor also forwards a Volley error listener.
 */
package com.galratix.app.notification.connection;

import android.content.Context;

import com.android.volley.Response;
import com.galratix.app.connection.ApiConnection;
import com.galratix.app.connection.DmmListener;

import java.util.Map;

/**
 * アプリのバージョンを取得する
 */
public class GetVersionConnection<T> extends ApiConnection<T> {

	public static final String API_KEY_MESSAGE = "message";
	public static final String API_VAL_MESSAGE = "Smartphone_Api_Version.GetVersion";
	/**
	 * DmmUpdateNotification puts the app id under this key, matching the single required name.
	 */
	public static final String API_KEY_APPID = "app_id";


	/** 必須パラメータ */
	private static final String[] REQUERYED_PARAM_NAMES = new String[] { "app_id" };

	public GetVersionConnection(Context context, Map<String, String> params, Class<T> entity, DmmListener<T> listener) {
		super(context, API_VAL_MESSAGE, params, entity, listener);
		setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}

	public GetVersionConnection(Context context, Map<String, String> params, Class<T> entity, DmmListener<T> listener, Response.ErrorListener errorListener) {
		super(context, API_VAL_MESSAGE, params, entity, listener, errorListener);
		setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}

}
