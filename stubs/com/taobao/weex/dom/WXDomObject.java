// Stand-in for the Weex SDK (com.taobao.weex.dom): not served; the DOM node a component renders.
package com.taobao.weex.dom;

public class WXDomObject {
}
