/*
 * Serializable model for one rights level: the level value, a flag string telling whether this is
 * the current level, and the rights that belong to that level.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有权益列表
 */

public class AllRightsModel implements Serializable {
    private String rights_level;
    /**
     * The flag is stored as text and no boolean helper is provided, so callers must interpret the
     * raw value themselves.
     */
    private String whetherCurrentLevel;
    private ArrayList<RightModel> rightsList;

    public String getRights_level() {
        return rights_level;
    }

    public void setRights_level(String rights_level) {
        this.rights_level = rights_level;
    }

    public String getWhetherCurrentLevel() {
        return whetherCurrentLevel;
    }

    public void setWhetherCurrentLevel(String whetherCurrentLevel) {
        this.whetherCurrentLevel = whetherCurrentLevel;
    }

    public ArrayList<RightModel> getRightsList() {
        return rightsList;
    }

    public void setRightsList(ArrayList<RightModel> rightsList) {
        this.rightsList = rightsList;
    }

    /**
     * The rights list is printed through its own toString, so each RightModel's text form appears
     * inline.
     */
    @Override
    public String toString() {
        return "AllRightsModel{" +
                "rights_level='" + rights_level + '\'' +
                ", whetherCurrentLevel='" + whetherCurrentLevel + '\'' +
                ", rightsList=" + rightsList +
                '}';
    }
}
