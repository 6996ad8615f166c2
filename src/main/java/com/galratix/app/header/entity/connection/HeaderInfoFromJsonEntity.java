/*
 * Holds the header_data part of the header response as plain fields: seven boolean flags, seven
 * strings, a map of named boolean events and the logo values. Gson fills it through the annotated
 * keys, and each accessor only reads or writes its field.
 */
package com.galratix.app.header.entity.connection;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class HeaderInfoFromJsonEntity {

    /**
     * Gson can build the object through this no-argument constructor.
     */
    public HeaderInfoFromJsonEntity() {
    }

    /**
     * When a boolean key is missing, its flag is left false, never null.
     */
    @SerializedName("adult_link")
    private boolean adultLink;
    @SerializedName("header_disp")
    private boolean headerDisp;
    @SerializedName("global_navi")
    private boolean globalNavi;
    @SerializedName("floor_navi")
    private boolean floorNavi;
    @SerializedName("floor_navi_file")
    private String floorNaviFile;
    @SerializedName("search_navi")
    private boolean searchNavi;
    /**
     * The JSON key is spelled accunt_navi. It must match the response key exactly, or the flag
     * stays false without any error.
     */
    @SerializedName("accunt_navi")
    private boolean accuntNavi;
    /**
     * These fields have no annotation, so their JSON keys are the field names themselves, and
     * absent keys leave them null.
     */
    private String controller;
    private String action;
    private String floor;
    private String floor2;
    private String service;
    /**
     * This is null when the response has no event object, so check it before looking up an event
     * name.
     */
    private Map<String, Boolean> event;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("logo_url_link")
    private boolean logoUrlLink;

    public boolean isAdultLink() {
        return adultLink;
    }

    public void setAdultLink(boolean adultLink) {
        this.adultLink = adultLink;
    }

    public boolean isHeaderDisp() {
        return headerDisp;
    }

    public void setHeaderDisp(boolean headerDisp) {
        this.headerDisp = headerDisp;
    }

    public boolean isGlobalNavi() {
        return globalNavi;
    }

    public void setGlobalNavi(boolean globalNavi) {
        this.globalNavi = globalNavi;
    }

    public boolean isFloorNavi() {
        return floorNavi;
    }

    public void setFloorNavi(boolean floorNavi) {
        this.floorNavi = floorNavi;
    }

    public String getFloorNaviFile() {
        return floorNaviFile;
    }

    public void setFloorNaviFile(String floorNaviFile) {
        this.floorNaviFile = floorNaviFile;
    }

    public boolean isSearchNavi() {
        return searchNavi;
    }

    public void setSearchNavi(boolean searchNavi) {
        this.searchNavi = searchNavi;
    }
    public boolean isAccuntNavi() {
        return accuntNavi;
    }

    public void setAccuntNavi(boolean accuntNavi) {
        this.accuntNavi = accuntNavi;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor2() {
        return floor2;
    }

    public void setFloor2(String floor2) {
        this.floor2 = floor2;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public Map<String, Boolean> getEvent() {
        return event;
    }

    public void setEvent(Map<String, Boolean> event) {
        this.event = event;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public boolean isLogoUrlLink() {
        return logoUrlLink;
    }

    public void setLogoUrlLink(boolean logoUrlLink) {
        this.logoUrlLink = logoUrlLink;
    }
}
