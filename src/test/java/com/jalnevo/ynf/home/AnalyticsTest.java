package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sensors Data ad tracking: a tapped ad is sent to the server, and a position of the "1." family becomes the
 * ReferSource of later requests.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void tappedHomeScanEntryIsSentAndBecomesTheReferSource() throws Exception {
        // the permissions a phone grants on install (the SDK sends with them only)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Session.signIn();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        assertEquals("", SensorsDataUtil.getReferSource());
        // The title bar's views exist only once the home page has been laid out.
        Screens.until(() -> main.findViewById(R.id.ibtn_title_home_sweep) != null, 10000);
        main.findViewById(R.id.ibtn_title_home_sweep).performClick();
        assertEquals("android.intent.action.SweepCode", Screens.nextStarted(main, 5000).getAction());
        // The tap alone sets the ReferSource: nothing else happens between these checks.
        assertEquals("1.1.1", SensorsDataUtil.getReferSource());
        // the SDK sends its events to the server after its flush interval (15 s)
        Screens.idle(15000);
        Store store = BackendListener.server().store();
        Screens.until(() -> {
            // Read under the store's monitor while the backend may be appending events from its
            // own thread.
            synchronized (store) {
                return store.events.stream().anyMatch(e -> "AD".equals(e.getString("event"))
                        && "1.1.1".equals(e.getJSONObject("properties").getString("AdId")));
            }
        }, 10000);
    }
}
