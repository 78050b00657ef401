/*
 * Checks StatsConfigManager.loadConfig's two sources. A config already in the PREFS_STATS_CONFIG
 * preferences reaches the callback before loadConfig returns, with no request. An empty store
 * leads to a request whose answer arrives later and is stored, so the next call answers at once
 * again. got collects every config, and onFailed fails the test. The last step has the server
 * leave one section out; that section's enabled flag must then read 0 and still be stored.
 */
package com.valmelor.sdk.internal.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StubServers;

@RunWith(AppTestRunner.class)
public class StatsConfigTest {

    @Test
    public void storedConfigAnswersFirstElseTheServersIsFetchedAndStored() {
        StubServers servers = Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("PREFS_STATS_CONFIG", Context.MODE_PRIVATE);
        // Two keys are enough to count as stored; fields left out read as defaults, the payment
        // limit as -1.
        prefs.edit().putInt("GDT_ENABLED", 0).putInt("TEA_LEVEL", 30).commit();
        List<StatsConfig> got = new ArrayList<>();
        StatsConfigManager.LoadCallback callback = new StatsConfigManager.LoadCallback() {
            @Override
            public void onSucceed(StatsConfig config) {
                got.add(config);
            }

            @Override
            public void onFailed() {
                throw new AssertionError("no config");
            }
        };
        StatsConfigManager.loadConfig(app, callback);
        assertEquals(1, got.size()); // answered within the call: no request
        assertEquals("0 -1 30", got.get(0).getGdtConfig().getEnabled() + " "
                + got.get(0).getGdtConfig().getPaymentLimit() + " " + got.get(0).getTeaConfig().getRoleLevel());

        prefs.edit().clear().commit();
        StatsConfigManager.loadConfig(app, callback);
        // With nothing stored, no config arrives before loadConfig returns.
        assertEquals(1, got.size());
        Host.waitUntil("the server's config", () -> got.size() == 2);
        // These come from StubServers' report_config answer: gd_type 1 and gd_pay_num -1 in one
        // section, type 1 in the other.
        assertEquals("1 -1 1", got.get(1).getGdtConfig().getEnabled() + " "
                + got.get(1).getGdtConfig().getPaymentLimit() + " " + got.get(1).getTeaConfig().getEnabled());
        // The fetched config was written back, which lets the next call answer from the store.
        assertTrue(prefs.contains("GDT_ENABLED"));
        StatsConfigManager.loadConfig(app, callback);
        assertEquals(3, got.size()); // the stored copy, again without a request

        prefs.edit().clear().commit();
        // From here report_config lacks its second section; the config must still arrive, with
        // that section's enabled flag at 0, and still be stored.
        servers.publishStatsWithoutToutiao();
        StatsConfigManager.loadConfig(app, callback);
        Host.waitUntil("the config without toutiao", () -> got.size() == 4);
        assertEquals(0, got.get(3).getTeaConfig().getEnabled());
        assertTrue(prefs.contains("TEA_ENABLED"));
    }
}
