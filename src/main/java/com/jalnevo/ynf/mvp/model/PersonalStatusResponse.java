/*
 * Serializable response wrapper whose nested ResultBean reports whether an update is needed and
 * the new version string.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class PersonalStatusResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setResult runs, so callers of getResult must handle a missing result.
     */
    private ResultBean result;

    public static class ResultBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as a String, so callers compare it with "1" rather than test a boolean.
         */
        private String isNeedUpdate;//是否需要更新 1是
        private String newVer;

        public String getIsNeedUpdate() {
            return isNeedUpdate;
        }

        public void setIsNeedUpdate(String isNeedUpdate) {
            this.isNeedUpdate = isNeedUpdate;
        }

        public String getNewVer() {
            return newVer;
        }

        public void setNewVer(String newVer) {
            this.newVer = newVer;
        }
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }
}
