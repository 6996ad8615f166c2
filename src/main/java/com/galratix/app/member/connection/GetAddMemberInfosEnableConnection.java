/*
 * Builds an ApiConnection request whose message value is Member.GetAddMemberInfosEnable, with the
 * reply delivered to a DmmListener as type T. Both constructors pass that message to the
 * superclass and then hand a one-element array naming email to setRequiredParamNames. The second
 * constructor also forwards a Volley error listener.
 */
package com.galratix.app.member.connection;

import android.content.Context;

import com.android.volley.Response;
import com.galratix.app.connection.ApiConnection;
import com.galratix.app.connection.DmmListener;

import java.util.Map;

/**
 * 登録アカウント情報取得（アカウント登録用）
 */
public class GetAddMemberInfosEnableConnection<T> extends ApiConnection<T> {

	public static final String API_KEY_MESSAGE = "message";
	public static final String API_VAL_MESSAGE = "Member.GetAddMemberInfosEnable";
	/**
	 * Callers put the address in the params map under this key, which matches the single name in
	 * the required-parameter array.
	 */
	public static final String API_KEY_EMAIL = "email";

	/** 必須パラメータ */
	private static final String[] REQUERYED_PARAM_NAMES = new String[] { "email" };

	public GetAddMemberInfosEnableConnection(Context context, Map<String, String> params, Class<T> entity, DmmListener<T> listener) {
		super(context, API_VAL_MESSAGE, params, entity, listener);
		setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}

	public GetAddMemberInfosEnableConnection(Context context, Map<String, String> params, Class<T> entity, DmmListener<T> listener, Response.ErrorListener errorListener) {
		super(context, API_VAL_MESSAGE, params, entity, listener, errorListener);
		setRequiredParamNames(REQUERYED_PARAM_NAMES);
	}

}
