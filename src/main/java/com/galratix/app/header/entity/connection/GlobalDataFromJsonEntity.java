/*
 * Holds global_data in typed form. GetDataFromJsonConnection fills it with Gson in two passes.
 * First the fixed header keys map onto the annotated fields, then serviceGroups is set from a
 * separate parse of the remaining entries wrapped under "groups".
 */
package com.galratix.app.header.entity.connection;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.TreeMap;

public class GlobalDataFromJsonEntity {

    @SerializedName("header_regist")
    private GlobalDataPartsFromJsonEntity headerRegist;
    @SerializedName("header_login")
    private GlobalDataPartsFromJsonEntity headerLogin;
    @SerializedName("header_excange")
    private GlobalDataPartsFromJsonEntity headerExcange;
    @SerializedName("header_help")
    private GlobalDataPartsFromJsonEntity headerHelp;
    private GlobalDataPartsFromJsonEntity top;
    /**
     * Gson turns the JSON object's keys into Integer, and the TreeMap iterates them numerically,
     * so keys "10" and "2" come out as 2 then 10. A non-numeric key fails the parse.
     */
    private TreeMap<Integer, String> list;
    @SerializedName("select_floor")
    private boolean selectFloor;
    /**
     * This stays null after the first pass unless global_data carries its own "groups" key;
     * setServiceGroups supplies it afterwards.
     */
    @SerializedName("groups")
    private Map<String, ServiceGroupFromJsonEntity> serviceGroups;

    public GlobalDataPartsFromJsonEntity getHeaderRegist() {
        return headerRegist;
    }

    public GlobalDataPartsFromJsonEntity getHeaderLogin() {
        return headerLogin;
    }

    public GlobalDataPartsFromJsonEntity getHeaderExcange() {
        return headerExcange;
    }

    public GlobalDataPartsFromJsonEntity getHeaderHelp() {
        return headerHelp;
    }

    public TreeMap<Integer, String> getList() {
        return list;
    }

    public Map<String, ServiceGroupFromJsonEntity> getServiceGroups() {
        return serviceGroups;
    }

    public GlobalDataPartsFromJsonEntity getTop() {
        return top;
    }

    public void setSelectFloor(boolean selectFloor) {
        this.selectFloor = selectFloor;
    }

    public void setServiceGroups(Map<String, ServiceGroupFromJsonEntity> serviceGroups) {
        this.serviceGroups = serviceGroups;
    }
}
