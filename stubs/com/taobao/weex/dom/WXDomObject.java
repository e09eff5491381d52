// Stand-in for the Weex SDK (com.taobao.weex.dom): not served; the DOM node a component renders.
package com.taobao.weex.dom;

public class WXDomObject {
    private String type;

    /** The element's tag in the page, the name its component is registered under. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
