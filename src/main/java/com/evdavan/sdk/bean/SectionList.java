/*
 * Holds one Gson-mapped response that pairs the JSON "appfid" number with the "subforums" array of
 * Section objects.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SectionList {
	/**
	 * @param appFid the appFid to set
	 */
	public void setAppFid(int appFid) {
		this.appFid = appFid;
	}

	/**
	 * @param sectionList the sectionList to set
	 */
	public void setSectionList(ArrayList<Section> sectionList) {
		this.sectionList = sectionList;
	}

	/**
     * appfid
     */
    @Expose
    @SerializedName(value = "appfid")
    private int appFid;

    /**
     * subforums
     */
    @Expose
    @SerializedName(value = "subforums")
    private ArrayList<Section> sectionList;

    public int getAppFid() {
        return appFid;
    }

    /**
     * Returns the stored ArrayList itself, not a copy, so caller changes alter this bean; it stays
     * null if the JSON lacked "subforums".
     */
    public List<Section> getSectionList() {
        return sectionList;
    }

    @Override
    public String toString() {
        // The list part prints through ArrayList's toString, which calls each Section's toString.
        return "SectionList{" +
                "appFid=" + appFid +
                ", sectionList=" + sectionList +
                '}';
    }
}
