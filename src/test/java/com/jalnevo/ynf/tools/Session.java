package com.jalnevo.ynf.tools;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

/** Test users on the backend replacement. */
public final class Session {
    /**
     * Seeded from the clock so numbers differ between runs that share one store; the seed stays
     * below 10,000,000, far from int overflow.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    private Session() {
    }

    /** A new phone number no user has yet. */
    public static String newMobile() {
        // The counter is taken modulo 10^8, so the result is always "139" plus eight digits. For
        // example, counter 1234567 gives 13901234567.
        return String.format("139%08d", NEXT.incrementAndGet() % 100000000);
    }

    /** A new user (password 123456) on the server, signed in on the device the way the app's login stores it. */
    public static UserModel signIn() throws Exception {
        JSONObject user = new JSONObject();
        String mobile = newMobile();
        user.put("user_name", mobile);
        user.put("mobile_phone", mobile);
        user.put("password", "123456");
        String view = BackendListener.server().store().userView(BackendListener.server().store().addUser(user))
                .toJSONString();
        return LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), view);
    }
}
