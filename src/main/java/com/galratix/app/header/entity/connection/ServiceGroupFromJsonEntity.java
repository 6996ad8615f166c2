/*
 * Describes one service group built from a global_data entry outside the fixed header keys: a
 * title, numbered items, pickup items, a selection flag, a subtitle and a service code.
 */
package com.galratix.app.header.entity.connection;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class ServiceGroupFromJsonEntity {

    private String title;
    @SerializedName("group_data")
    private Map<Integer, GlobalDataPartsFromJsonEntity> groupData;
    private ArrayList<GlobalDataPartsFromJsonEntity> pickups;
    /**
     * False when the key is absent.
     */
    @SerializedName("select_service")
    private boolean selectService;
    /**
     * With no annotation, the keys are literally subTitle and serviceCode, not snake_case like
     * group_data.
     */
    private String subTitle;
    private String serviceCode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<Integer, GlobalDataPartsFromJsonEntity> getGroupData() {
        return groupData;
    }

    public void setGroupData(Map<Integer, GlobalDataPartsFromJsonEntity> groupData) {
        this.groupData = groupData;
    }

    public ArrayList<GlobalDataPartsFromJsonEntity> getPickups() {
        return pickups;
    }

    public void setPickups(ArrayList<GlobalDataPartsFromJsonEntity> pickups) {
        this.pickups = pickups;
    }

    public boolean isSelectService() {
        return selectService;
    }

    public void setSelectService(boolean selectService) {
        this.selectService = selectService;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
