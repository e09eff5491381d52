/*
 * Holds a begin time, an end time and a list of NavigatiobarModel entries.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavigationModel implements Serializable {

    private long begintime;

    private long endtime;

    /**
     * The list starts as an empty ArrayList, so getNavigationbarList returns a list before any
     * setter runs, although setNavigationbarList(null) replaces it with null.
     */
    private List<NavigatiobarModel> navigationbarList = new ArrayList<NavigatiobarModel>();

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public List<NavigatiobarModel> getNavigationbarList() {
        return navigationbarList;
    }

    public void setNavigationbarList(List<NavigatiobarModel> navigationbarList) {
        this.navigationbarList = navigationbarList;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }
}
