/*
 * Weex component that renders a TextView whose "tel" attribute becomes a tappable phone link: the
 * visible text is the number itself, wrapped in a URLSpan that targets a tel: URI.
 */
package com.jalnevo.ynf.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class RichText extends WXComponent<TextView> {

    public RichText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView tv = new TextView(context);
        // The unit is scaled pixels, the TextView default.
        tv.setTextSize(30);
        tv.setTextColor(0xff000000);
        return tv;
    }

    @WXComponentProp(name = "tel")
    public void setTel(String tel) {
        SpannableString ss = new SpannableString(tel);
        // The span covers the whole string, so "12345" gets range 0 to 5 pointing at tel:12345; a
        // null tel throws when the SpannableString is built.
        ss.setSpan(new URLSpan("tel:" + tel), 0, tel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.getHostView().setText(ss);
        // Without LinkMovementMethod the span is drawn, but taps on it are not passed to the link.
        this.getHostView().setMovementMethod(LinkMovementMethod.getInstance());
    }
}
