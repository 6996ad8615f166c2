/*
 * Describes one link entry, used for the header_* items and top in global data and for the
 * group_data and pickups entries of a service group.
 */
package com.galratix.app.header.entity.connection;

import com.google.gson.annotations.SerializedName;

public class GlobalDataPartsFromJsonEntity {

    private String title;
    private String url;
    private String floor;
    private String name;
    @SerializedName("select_floor")
    private boolean selectFloor;
    /**
     * It is boxed, so it stays null when the key is absent, while selectFloor defaults to false.
     */
    private Integer sortId;
    /**
     * The JSON key contains a hyphen, which is not allowed in a Java name, so it is mapped
     * explicitly.
     */
    @SerializedName("service-pc")
    private String servicePc;

    public String getTitle() {
        return title;
    }

    /**
     * Each two-character backslash-n becomes a real newline, so A\nB written with a literal
     * backslash becomes two lines. Gson sets title directly, so titles that come from parsing keep
     * the raw sequence. A null argument throws here.
     */
    public void setTitle(String title) {
        this.title = title.replace("\\n", "\n");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelectFloor() {
        return selectFloor;
    }

    public void setSelectFloor(boolean selectFloor) {
        this.selectFloor = selectFloor;
    }

    public Integer getSortId() {
        return sortId;
    }

    public void setSortId(Integer sortId) {
        this.sortId = sortId;
    }

    public String getServicePc() {
        return servicePc;
    }

    public void setServicePc(String servicePc) {
        this.servicePc = servicePc;
    }
}
