/*
 * Serializable bean for a join-group response, holding the group's coopId and a status string
 * through plain accessors.
 */
package com.jalnevo.ynf.groupbuy.data;

import java.io.Serializable;

public class JoinGroupModel implements Serializable {

    /**
     * A fixed serial id keeps stored or passed instances readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String coopId;
    private String status;//0成功，1已参与

    public String getCoopId() {
        return coopId;
    }

    public void setCoopId(String coopId) {
        this.coopId = coopId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
