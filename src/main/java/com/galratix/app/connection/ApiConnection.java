/*
 * Builds one GET request per connection call from the sorted params plus the message name, and
 * queues it on a Volley RequestQueue shared by all instances. A JSON reply with an error object
 * goes to listener.onErrorResponse; otherwise Gson maps the whole body onto the entity class and
 * passes it to onResponse. Network failures go to the optional errorListener, or to the listener
 * as NETWORK_ERROR when there is none. Subclasses may name required parameters, which are checked
 * before anything is sent.
 */
package com.galratix.app.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * ポータルAPIへの接続。パラメータとmessage=API名をVolleyで送り、JSONの応答をGsonでエンティティに変換して
 * listenerに渡す。APIのアドレスはマニフェストのmeta-data(API_URL_KEY)で設定する。
 */
public class ApiConnection<T> {

	/**
	 * Meta-data name read by getUrl for the base address of every request.
	 */
	public static final String API_URL_KEY = "com.galratix.app.connection.API_URL";
	private static final String API_KEY_MESSAGE = "message";
	private static final String ERROR_CODE_PARAMETER = "PARAMETER_MISSING";
	private static final String ERROR_CODE_NETWORK = "NETWORK_ERROR";

	/**
	 * Shared by all instances, together with the context it was built for, and guarded by the
	 * synchronized getRequestQueue.
	 */
	private static RequestQueue requestQueue;
	private static Context requestQueueContext;

	/** 応答時点のこのフィールドの値に結果を渡すので、サブクラスが差し替えてよい */
	protected DmmListener<T> listener;
	private final Context context;
	private final Map<String, String> params;
	private final Class<T> entity;
	private final Response.ErrorListener errorListener;
	/**
	 * Empty by default, so no parameter check runs unless a subclass sets names.
	 */
	private String[] requiredParamNames = new String[0];

	public ApiConnection(Context context, String message, Map<String, String> params, Class<T> entity, DmmListener<T> listener) {
		this(context, message, params, entity, listener, null);
	}

	public ApiConnection(Context context, String message, Map<String, String> params, Class<T> entity, DmmListener<T> listener, Response.ErrorListener errorListener) {
		// Storing the application context keeps one queue per application instead of one per
		// activity.
		this.context = context.getApplicationContext();
		// キャッシュキー(URL)が同じパラメータで同じになるよう並べる
		this.params = new TreeMap<String, String>(params);
		// Added after the copy, so a "message" key in params is replaced by the API name.
		this.params.put(API_KEY_MESSAGE, message);
		this.entity = entity;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/** アプリ(ApplicationContext)ごとに1つのキュー */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		// Contexts are compared by identity; a different one stops the old queue and builds a new
		// one, whose pending requests do not carry over.
		if (requestQueue == null || requestQueueContext != context) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			requestQueue = Volley.newRequestQueue(context, new HurlStack());
			requestQueueContext = context;
		}
		return requestQueue;
	}

	protected void setRequiredParamNames(String[] requiredParamNames) {
		this.requiredParamNames = requiredParamNames;
	}

	private String getUrl() {
		String apiUrl;
		try {
			apiUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(API_URL_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot find itself is treated as a broken setup and fails loudly.
			throw new IllegalStateException(e);
		}
		Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
		// TreeMap order makes the query alphabetical: params {message: M, email: a} give
		// ?email=a&message=M, so equal params always build the same URL.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.build().toString();
	}

	/** キャッシュを使わずに送信する */
	public Boolean connection() {
		return connection(false);
	}

	/** shouldCache: 応答をVolleyのキャッシュに置き、サーバーのキャッシュヘッダーに従って使う */
	public Boolean connection(boolean shouldCache) {
		return connection(shouldCache, false, 0);
	}

	/**
	 * @param shouldCache 応答をVolleyのキャッシュに置き、有効な間は再利用する
	 * @param isCacheTime サーバーのキャッシュヘッダーではなくcacheMillisの間キャッシュを有効にする
	 * @param cacheMillis キャッシュの有効時間(ミリ秒)
	 * @return 送信したか(必須パラメータが無ければ送らずにfalse)
	 */
	public Boolean connection(boolean shouldCache, final boolean isCacheTime, final int cacheMillis) {
		// Names are checked in order and the first null or empty one is reported, synchronously on
		// the caller's thread, with nothing queued.
		for (String name : requiredParamNames) {
			String value = params.get(name);
			if (value == null || value.length() == 0) {
				listener.onErrorResponse(new DmmApiError(ERROR_CODE_PARAMETER, name + " is required"));
				return false;
			}
		}

		StringRequest request = new StringRequest(Request.Method.GET, getUrl(), new Response.Listener<String>() {
			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				// The body is parsed twice: first as ApiResult to look for an error object, then,
				// only without one, as the entity.
				ApiResult result = gson.fromJson(json, ApiResult.class);
				if (result.getError() != null) {
					listener.onErrorResponse(result.getError());
				} else {
					listener.onResponse(gson.fromJson(json, entity));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// With an errorListener set, network failures never reach the DmmListener.
				if (errorListener != null) {
					errorListener.onErrorResponse(error);
				} else {
					listener.onErrorResponse(new DmmApiError(ERROR_CODE_NETWORK, String.valueOf(error)));
				}
			}
		}) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Runs on Volley's network thread. With isCacheTime, a cacheMillis of 60000 keeps
				// the entry valid for one minute from receipt, ignoring server headers. When
				// Volley finds the reply not cacheable the entry is null and cacheMillis has no
				// effect.
				Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
				if (isCacheTime && entry != null) {
					entry.softTtl = entry.ttl = System.currentTimeMillis() + cacheMillis;
				}
				// Uses the charset from Content-Type, or UTF-8 when none is given.
				String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
				return Response.success(new String(response.data, Charset.forName(charset)), entry);
			}
		};
		request.setShouldCache(shouldCache);
		getRequestQueue(context).add(request);
		// true means queued only; success or failure arrives later through the listeners.
		return true;
	}

	/** この接続の応答のキャッシュを消す */
	public void clearCache() {
		// Rebuilds the same URL from the same params, so it matches the key Volley used for this
		// GET.
		getRequestQueue(context).getCache().remove(getUrl());
	}
}
