package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sensors Data ad tracking: a tapped ad position of the "1." family becomes the ReferSource of later requests (jobs.md §15, job 1). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void tappedHomeScanEntryBecomesTheReferSource() throws Exception {
        Session.signIn();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        assertEquals("", SensorsDataUtil.getReferSource());
        Screens.until(() -> main.findViewById(R.id.ibtn_title_home_sweep) != null, 10000);
        main.findViewById(R.id.ibtn_title_home_sweep).performClick();
        assertEquals("android.intent.action.SweepCode", Screens.nextStarted(main, 5000).getAction());
        assertEquals("1.1.1", SensorsDataUtil.getReferSource());
    }
}
