/*
 * The top-level result of the header request, extending ApiResult with a data object. That object
 * carries header_data, the raw global_data map, and the typed globalData that the connection's
 * wrapper listener adds after parsing.
 */
package com.galratix.app.header.entity.connection;

import com.galratix.app.connection.ApiResult;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NavigatorInfoFromJsonEntity extends ApiResult {

    /**
     * This is declared with the raw Data type, so global_data values parse into Gson's generic
     * maps, lists, strings, numbers and booleans. The connection re-serializes them to get typed
     * objects.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data<T> {
        @SerializedName("header_data")
        private HeaderInfoFromJsonEntity headerData;
        @SerializedName("global_data")
        private Map<String, T> globalDataMap;
        /**
         * No annotation binds this field to a JSON key; setGlobalData fills it after parsing.
         */
        private GlobalDataFromJsonEntity globalData;

        public HeaderInfoFromJsonEntity getHeaderData() {
            return headerData;
        }

        public void setHeaderData(HeaderInfoFromJsonEntity headerData) {
            this.headerData = headerData;
        }

        public Map<String, T> getGlobalDataMap() {
            return globalDataMap;
        }

        public void setGlobalDataMap(Map<String, T> globalDataMap) {
            this.globalDataMap = globalDataMap;
        }

        public GlobalDataFromJsonEntity getGlobalData() {
            return globalData;
        }

        public void setGlobalData(GlobalDataFromJsonEntity globalData) {
            this.globalData = globalData;
        }
    }
}
