/*
 * Serializable holder for one express company's name, which stays null until setName is called.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class ExpressCompany implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
