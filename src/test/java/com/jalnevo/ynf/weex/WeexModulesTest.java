/*
 * Calls the app's Weex modules by their registered names through WXModuleManager, passing a
 * JSONArray of arguments as a page's script would. It also builds the richtext component with
 * WXComponentFactory and reads its host view. The callback writes whatever a module hands back
 * into a one-slot array that call clears first. So each call returns only its own answer, or null
 * if the module never called back.
 */
package com.jalnevo.ynf.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.Session;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentFactory;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Weex modules and components the app registers at start (YNFApplication), reached by name through the Weex
 * stand-in as a page's calls would reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {
    /**
     * The Weex instance's context; the activities the modules start are read back from its shadow.
     */
    private final Activity host = Robolectric.setupActivity(Activity.class);
    private final WXSDKInstance instance = new WXSDKInstance(host);
    private final Object[] answer = new Object[1];
    private final JSCallback callback = data -> answer[0] = data;

    private Object call(String module, String method, Object... args) {
        answer[0] = null;
        // The varargs become the module method's arguments in order, the callback included when
        // one is passed.
        WXModuleManager.callModuleMethod(instance, module, method, new JSONArray(java.util.Arrays.asList(args)));
        return answer[0];
    }

    @Test
    public void modulesAnswerThePageByName() throws Exception {
        // Login status is 0 before Session.signIn and 1 after it.
        assertEquals(0, call("WXLoginImpl", "checkUserLoginStatus", "{}", callback));
        // No callback is passed, so only the started Login activity is checked.
        call("WXLoginImpl", "pushToLoginWithSuccessMethod", "{}");
        assertEquals("android.intent.action.Login", shadowOf(host).getNextStartedActivity().getAction());

        UserModel user = Session.signIn();
        assertEquals(1, call("WXLoginImpl", "checkUserLoginStatus", "{}", callback));
        // The data module answers a map keyed by the names asked for.
        Map<?, ?> data = (Map<?, ?>) call("WeexDataModule", "checkDataByJSON",
                JSON.parseArray("[\"client_type\",\"user_id\"]"), callback);
        assertEquals("android", data.get("client_type"));
        assertEquals(user.getId(), data.get("user_id"));
        assertEquals("{\"logEnable\":\"0\"}", call("LogModule", "isLogEnable", callback));
        assertEquals(0, call("WXNetworkDataImpl", "sendDataWithMethod", "GET", "{}", callback));

        // A type "1" navigation whose ynfapp link has action 2 opens goods detail for its data,
        // 101. A type "0" with an empty link starts nothing.
        call("WXPushNaviImpl", "wxPushNaviWithParams", JSON.parseObject("{type:'1',native:'ynfapp://jump?action=2&data=101'}"));
        assertEquals("101", shadowOf(host).getNextStartedActivity().getStringExtra("jump_to_goods_detail_goods_id"));
        call("WXPushNaviImpl", "wxPushNaviWithParams", JSON.parseObject("{type:'0',native:''}"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void richTextComponentShowsItsTelAsALink() {
        WXDomObject node = new WXDomObject();
        node.setType("richtext");
        WXComponent<?> richText = WXComponentFactory.newInstance(instance, node, null);
        richText.updateProperties(Collections.<String, Object>singletonMap("tel", "4008001234"));
        TextView view = (TextView) richText.getHostView();
        assertEquals("4008001234", view.getText().toString());
        // The span range 0 to 10 covers the whole ten-digit number, whose link must use the tel:
        // scheme.
        assertEquals("tel:4008001234", ((Spanned) view.getText()).getSpans(0, 10, URLSpan.class)[0].getURL());
    }
}
