/*
 * Follows the splash activity from launch through the permission check, the offline retry and the
 * plugin loading to the hand-off to the game activity. Each test first changes shadowed system
 * state: the network, ANDROID_ID, a broken plugin file, the target SDK, app ops or the answers to
 * the permission request. It then opens the splash through Screens or Robolectric. Finally it
 * asserts on the splash's texts, the Intents it starts, the loaded plugins and the exit code
 * Host.exitOf reports.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.didi.virtualapk.PluginManager;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.util.DeviceUtils;
import com.valmelor.sdk.util.KYUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's start: permissions, the device id, the update check, the plugins, the game.
 */
@RunWith(AppTestRunner.class)
public class SplashTest {

    @Test
    public void withoutNetworkATapRetriesAndTheStartGoesOnToTheGame() {
        Host.boot();
        Context app = RuntimeEnvironment.getApplication();
        // No active network, so the start stops at the offline text.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        KYSplashActivity splash = Screens.openSplash();
        // Screens.openSplash grants the permissions beforehand, so the splash makes no request.
        assertNull("granted before: no prompt", shadowOf(splash).getLastRequestedPermission());
        Host.waitUntil("the offline text", () -> Host.texts(splash).contains("资源加载失败，轻触屏幕重试（无网络连接）"));
        assertNull(Host.nextStarted());
        // While the splash waits for a retry, the back key does not finish it.
        splash.onBackPressed();
        assertFalse("back is ignored", splash.isFinishing());

        // With the network back, a tap on the content root retries the whole start.
        Host.wifi();
        View screen = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        screen.performClick();
        Intent game = Screens.started("the game activity");

        assertEquals("com.calrania.sanguoage.Sanguo", game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(Host.texts(splash).contains("资源模块加载完成"));
        // A second tap after the start must not restart it; the completed text stays.
        screen.performClick();
        assertTrue("a tap after the start does nothing", Host.texts(splash).contains("资源模块加载完成"));
        // The OAID is filled in during the start.
        assertFalse(DeviceUtils.getOAID().isEmpty());
        // Each of the four plugins is loaded under com.valmelor.sdk.plugin plus its name.
        for (String plugin : new String[] {"base", "login", "pay", "center"}) {
            assertNotNull(plugin, PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin." + plugin));
        }
    }

    @Test
    public void withoutAnAndroidIdAndWithACorruptPluginFileTheStartStillReachesTheGame() throws Exception {
        Host.boot();
        Context app = RuntimeEnvironment.getApplication();
        // An empty ANDROID_ID must not stop the start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // A two-byte login.apk in the app's private plugins folder; the login plugin must still be
        // loaded at the end.
        Files.write(new File(app.getDir("plugins", Context.MODE_PRIVATE), "login.apk").toPath(), new byte[] {'P', 'K'});
        Screens.openSplash();
        assertEquals("com.calrania.sanguoage.Sanguo", Screens.started("the game").getComponent().getClassName());
        assertNotNull(PluginManager.getInstance(app).getLoadedPlugin("com.valmelor.sdk.plugin.login"));
    }

    @Test
    public void aPermissionThatAppOpsRevokedCountsAsDeniedForAnOldTarget() {
        Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        // Target 22 is below runtime permissions, so granting them is not enough: the
        // READ_PHONE_STATE app-op set to ignored must make hasPermissions answer false.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.targetSdkVersion = 22;
        shadowOf(app).grantPermissions(Screens.PERMS);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_READ_PHONE_STATE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(KYUtils.hasPermissions(app, Screens.PERMS));
    }

    @Test
    public void oneDeniedPermissionShowsTheDialogWhoseButtonsBothExit() {
        Host.boot();
        KYSplashActivity splash = deniedSplash();
        View dialog = Screens.dialog(splash, "权限申请");
        // The denial also shows a toast.
        assertEquals("权限被拒绝！", ShadowToast.getTextOfLatestToast());
        // Cancel exits with code 0 and finishes the splash.
        assertEquals(0, Host.exitOf(() -> Screens.click(dialog, "取消")));
        assertTrue(splash.isFinishing());

        KYSplashActivity again = deniedSplash();
        View second = Screens.dialog(again, "权限申请");
        // The settings button also exits with 0, after opening this package's app details
        // settings.
        assertEquals(0, Host.exitOf(() -> Screens.click(second, "去设置")));
        Intent settings = Host.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.torvoro.valmelor", settings.getDataString());
        assertNull("no update check, no game", Host.nextStarted());
    }

    /** A fresh launcher whose permission prompt the user answers with one permission denied. */
    private static KYSplashActivity deniedSplash() {
        // Built without Screens.openSplash, so no permissions are granted and the splash asks for
        // all three.
        KYSplashActivity splash = Robolectric.buildActivity(KYSplashActivity.class).setup().get();
        PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Arrays.asList(Screens.PERMS), Arrays.asList(ask.requestedPermissions));
        Host.nextStarted(); // the system's permission screen
        // Only the second permission, READ_EXTERNAL_STORAGE, is denied.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED};
        // Answers with the splash's own request code, as the system would.
        splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        return splash;
    }
}
