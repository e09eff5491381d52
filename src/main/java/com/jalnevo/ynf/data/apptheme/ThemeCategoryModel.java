/*
 * Holds one ThemeSectionOneChildModel in sectionOne. The field stays null until setSectionOne is
 * called, and the getter returns it as stored.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 首页主题 分区 实体
 */

public class ThemeCategoryModel implements Serializable {

    private ThemeSectionOneChildModel sectionOne;

    public ThemeSectionOneChildModel getSectionOne() {
        return sectionOne;
    }

    public void setSectionOne(ThemeSectionOneChildModel sectionOne) {
        this.sectionOne = sectionOne;
    }
}
