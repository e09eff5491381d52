/*
 * Serializable value object carrying a name, a path and an integer type, each with a getter and
 * setter.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class JumpMiniProgramProtocol implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    /**
     * As a primitive int, type reads as 0 until set, while name and path read as null.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
