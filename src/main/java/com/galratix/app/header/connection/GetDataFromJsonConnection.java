/*
 * Builds the Layout.getHeader request on top of ApiConnection, and both constructors register the
 * same five required parameter names. The four-argument constructor swaps in a wrapping listener.
 * On success, that listener turns the raw global_data map into a typed GlobalDataFromJsonEntity in
 * two Gson passes: one pass for the fixed header keys, and one for the remaining keys as service
 * groups. It then stores the result on the response and calls the caller's listener. Errors pass
 * through unchanged.
 */
package com.galratix.app.header.connection;

import android.content.Context;

import com.android.volley.Response;
import com.galratix.app.connection.ApiConnection;
import com.galratix.app.connection.DmmApiError;
import com.galratix.app.connection.DmmListener;
import com.galratix.app.header.entity.connection.GlobalDataFromJsonEntity;
import com.galratix.app.header.entity.connection.NavigatorInfoFromJsonEntity;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDataFromJsonConnection<T> extends ApiConnection<T> {

    public static final String API_VAL_MESSAGE = "Layout.getHeader";

    public static final String API_VAL_DOMAIN       = "domain";
    public static final String API_VAL_REQUEST_URL  = "request_url";
    public static final String API_VAL_USER_STATUS  = "user_status";
    public static final String API_VAL_DEVICE       = "device";
    public static final String API_VAL_FROM         = "from";

    /**
     * Both constructors hand this list to setRequiredParamNames, so a change here applies to
     * either way of building the request.
     */
    private static final String[] REQUERYED_PARAM_NAMES = {
            API_VAL_DOMAIN,
            API_VAL_REQUEST_URL,
            API_VAL_USER_STATUS,
            API_VAL_DEVICE,
            API_VAL_FROM};

    //global_dataのうち、サービスグループとして扱わないキーです。
    private static final String[] NON_GROUP_KEYS
            = {"header_regist", "header_login", "header_excange", "header_help", "top", "list", "select_floor"};

    /**
     * The given listener is used as is, so responses arrive without the global_data conversion
     * that the other constructor adds.
     */
    public GetDataFromJsonConnection(Context context, Map<String, String> params, Class<T> clazz, DmmListener<T> listener, Response.ErrorListener errorListener) {
        super(context, API_VAL_MESSAGE, params, clazz, listener, errorListener);
        setRequiredParamNames(REQUERYED_PARAM_NAMES);
    }

    public GetDataFromJsonConnection(Context context, Map<String, String> params, Class<T> clazz, final DmmListener<T> listener) {
        super(context, API_VAL_MESSAGE, params, clazz, listener);
        // This replaces the listener the base constructor received. Inside the wrapper, listener
        // names the constructor parameter, so the calls reach the caller's listener and not the
        // wrapper itself.
        this.listener = new DmmListener<T>() {
            @Override
            public void onResponse(T data) {
                // Because of this cast, the constructor only works when T is
                // NavigatorInfoFromJsonEntity; any other type throws ClassCastException here.
                NavigatorInfoFromJsonEntity ret = (NavigatorInfoFromJsonEntity) data;
                Gson gson = new Gson();

                // 新しくエンティティの取得
                Map<String, Object> globalTempMap = ret.getData().getGlobalDataMap();
                // Writing the map back to JSON and parsing it fills the fields keyed
                // header_regist, header_login, header_excange, header_help, top, list and
                // select_floor. A response without global_data gives a null map, and the entrySet
                // call below then throws.
                GlobalDataFromJsonEntity globalData = gson.fromJson(gson.toJson(globalTempMap), GlobalDataFromJsonEntity.class);

                // サービスグループの取得処理
                List<String> nonGroupKeys = Arrays.asList(NON_GROUP_KEYS);
                // Every key not in NON_GROUP_KEYS is treated as a service group, so {"top":…,"a":…}
                // keeps only "a". This is a HashMap, so group order does not follow the response.
                Map<String, Object> groupMap = new HashMap<>();
                for (Map.Entry<String, Object> entry : globalTempMap.entrySet()) {
                    if (!nonGroupKeys.contains(entry.getKey())) {
                        groupMap.put(entry.getKey(), entry.getValue());
                    }
                }

                // 「groups」キーで包み、serviceGroupsとして変換する。
                Map<String, Object> groupsMap = new HashMap<>();
                groupsMap.put("groups", groupMap);
                // Each group value must fit ServiceGroupFromJsonEntity. For example,
                // {"a":{"title":"X"}} becomes a group "a" titled X, while a plain string value
                // makes Gson throw. Only serviceGroups is taken from this second result.
                GlobalDataFromJsonEntity groupsData = gson.fromJson(gson.toJson(groupsMap), GlobalDataFromJsonEntity.class);
                globalData.setServiceGroups(groupsData.getServiceGroups());

                ret.getData().setGlobalData(globalData);
                listener.onResponse((T) ret);
            }

            @Override
            public void onErrorResponse(DmmApiError apiErrors) {
                listener.onErrorResponse(apiErrors);
            }
        };
        setRequiredParamNames(REQUERYED_PARAM_NAMES);
    }

    @Override
    public Boolean connection() {
        return super.connection(true, true, 86400000);
    }
}
