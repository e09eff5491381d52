// Stand-in for the Weex SDK (com.taobao.weex.bridge): not served. Runs a page's call "module.method(args)" on a
// new instance of the registered module: the @JSMethod method of that name taking that many arguments. A String
// parameter gets a non-string argument as JSON text; a JSCallback parameter takes the page's callback object.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;

public class WXModuleManager {

    public static Object callModuleMethod(WXSDKInstance instance, String moduleStr, String methodStr, JSONArray args) {
        Class<? extends WXModule> moduleClass = WXSDKEngine.getModule(moduleStr);
        if (moduleClass == null) {
            throw new IllegalArgumentException("module not registered: " + moduleStr);
        }
        for (Method method : moduleClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodStr) || !method.isAnnotationPresent(JSMethod.class)
                    || types.length != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Object arg = args.get(i);
                if (types[i] == String.class && arg != null && !(arg instanceof String)) {
                    values[i] = JSON.toJSONString(arg);
                } else if (types[i] == JSCallback.class) {
                    values[i] = arg;
                } else {
                    values[i] = TypeUtils.cast(arg, types[i], null);
                }
            }
            try {
                WXModule module = moduleClass.newInstance();
                module.mWXSDKInstance = instance;
                return method.invoke(module, values);
            } catch (Exception e) {
                throw new RuntimeException(moduleStr + "." + methodStr, e);
            }
        }
        throw new IllegalArgumentException("no method " + moduleStr + "." + methodStr + " with " + args.size() + " arguments");
    }
}
