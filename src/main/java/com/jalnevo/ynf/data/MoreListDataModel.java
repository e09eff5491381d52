/*
 * Describes one row of a list: an int text value, a description, a target class and a type. The
 * three TYPE constants are the values defined here for type, but nothing checks that type is one
 * of them.
 */
package com.jalnevo.ynf.data;

public class MoreListDataModel {
    public static final int TYPE_JUMP = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_CLEAR_CACHE = 3;
    /**
     * text and type are both ints, and text is never turned into words by this class.
     */
    private int text, type;
    private Class<?> jumpTo;
    private String des;

    /**
     * The arguments run text, des, jumpTo, type, and the first and last are both int, so swapping
     * them still compiles.
     */
    public MoreListDataModel(int text, String des, Class<?> jumpTo, int type) {
        this.text = text;
        this.des = des;
        this.jumpTo = jumpTo;
        this.type = type;
    }

    public int getText() {
        return text;
    }

    public void setText(int text) {
        this.text = text;
    }

    /**
     * A null description comes back as an empty string, so callers can use the result without a
     * null check, and setDes(null) reads back as "".
     */
    public String getDes() {
        if(des == null)
            return "";
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Class<?> getJumpTo() {
        return jumpTo;
    }

    public void setJumpTo(Class<?> jumpTo) {
        this.jumpTo = jumpTo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
