/*
 * Drives the splash screen's update flow under the project's Robolectric runner. Host.boot()
 * returns the stub servers, publishApp(105, "1.0.5", forced, withUrl) sets what the update check
 * answers, and Host.wifi() or its absence decides whether a mobile-data warning comes before the
 * download. Each test opens a splash through Screens, waits for an Alerter by its title and clicks
 * a button by its text. It then checks the Intent the app starts, or the exit code a dialog ends
 * the process with, as Host.exitOf reports it. The download test also covers resuming a partial
 * APK in the external cache's update folder and reusing a finished one.
 */
package com.valmelor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.util.PackageUtils;
import com.valmelor.sdk.widget.ProgressView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServers;

/**
 * The SDK's app update on the splash: the prompt, the Wi-Fi check, the download, the installer.
 */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    @Test
    public void aNewVersionIsDownloadedOnWifiAndHandedToTheInstaller() throws Exception {
        // Version 105 named 1.0.5, not forced and with a download link; Wi-Fi is on, so no
        // mobile-data warning interrupts the download.
        Host.boot().publishApp(105, "1.0.5", false, true);
        Host.wifi();
        Context app = RuntimeEnvironment.getApplication();
        // The path the download is written to: the external cache's update folder, the app name,
        // then the version name, here ending in -1.0.5.apk.
        File cut = new File(app.getExternalCacheDir(), "update/" + PackageUtils.getAppName(app) + "-1.0.5.apk");
        // The folder must exist before the partial bytes can be written into it.
        cut.getParentFile().mkdirs();
        // an earlier download cut short: okdownload's record of the task, then 2 bytes
        OkDownload.with().breakpointStore().createAndInsert(
                new DownloadTask.Builder("http://downloads.example/game.apk", cut.getParent(), cut.getName()).build());
        // Only two bytes; the byte-for-byte comparison with the served game.apk below shows the
        // download was finished rather than this stub being handed on.
        Files.write(cut.toPath(), new byte[] {'P', 'K'});
        KYSplashActivity splash = Screens.openSplash();

        View prompt = Screens.dialog(splash, "版本更新");
        assertTrue(Host.texts(prompt).contains("游戏有更新，是否需要更新？"));
        Screens.click(prompt, "更新");
        // The installer starts only after the download completes, so by then the progress bar must
        // read full.
        Intent install = Screens.started("the installer");
        // Found by walking the splash's view tree; mProgress is read by reflection and must be
        // 100.
        ProgressView bar = progress(splash.getWindow().getDecorView());
        assertEquals(100, (int) ReflectionHelpers.getField(bar, "mProgress"));

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file", install.getData().getScheme()); // a target below 24
        // stub.files is the system property naming the folder the tests' served files sit in.
        byte[] apk = Files.readAllBytes(new File(System.getProperty("stub.files"), "game.apk").toPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertTrue(Host.texts(splash).contains("正在安装新版本..."));
        // Back on the splash during the install ends the process with exit code 0.
        assertEquals(0, Host.exitOf(splash::onBackPressed));

        // Gives the finished file a modification time of 1000 ms, so a second download would show
        // up as a changed time.
        assertTrue(cut.setLastModified(1000));
        // A fresh splash on the same published version: accepting the update must reuse the
        // complete file.
        Screens.click(Screens.dialog(Screens.openSplash(), "版本更新"), "更新");
        assertEquals(cut.getPath(), Screens.started("the installer").getData().getPath());
        assertEquals("not downloaded again", 1000, cut.lastModified());
    }

    @Test
    public void aForcedUpdateCannotBeSkippedAndMobileDataAsksBeforeTheDownload() {
        // A forced update, and no Host.wifi() call, so accepting the update meets the mobile-data
        // warning.
        Host.boot().publishApp(105, "1.0.5", true, true);
        View forced = Screens.dialog(Screens.openSplash(), "版本更新");
        assertTrue(Host.texts(forced).contains("游戏有更新，若取消更新将无法进入游戏。"));
        // Cancelling a forced update leaves no way into the game; the process exits with code 0.
        assertEquals(0, Host.exitOf(() -> Screens.click(forced, "取消")));

        View warning = warning(Screens.openSplash());
        assertTrue(Host.texts(warning).contains("WIFI未连接，是否使用移动网络下载？"));
        // Refusing mobile data also exits with 0, without downloading.
        assertEquals(0, Host.exitOf(() -> Screens.click(warning, "取消")));

        // A new splash is needed for each case because the earlier dialogs ended in an exit.
        Screens.click(warning(Screens.openSplash()), "继续下载");
        // Continuing on mobile data still downloads and reaches the installer, as on Wi-Fi.
        assertEquals(Intent.ACTION_VIEW, Screens.started("the installer").getAction());
    }

    @Test
    public void skippingAnOptionalUpdateGoesOnToTheGameAndANewVersionWithoutUrlIsAnError() {
        StubServers servers = Host.boot();
        servers.publishApp(105, "1.0.5", false, true);
        KYSplashActivity splash = Screens.openSplash();
        // Cancelling an optional update starts the game activity and finishes the splash.
        Screens.click(Screens.dialog(splash, "版本更新"), "取消");
        assertEquals("com.calrania.sanguoage.Sanguo", Screens.started("the game").getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Republished without a link: a newer version is still reported, but with nothing to
        // download the splash shows the error dialog, whose button exits and starts nothing.
        servers.publishApp(105, "1.0.5", false, false);
        View error = Screens.dialog(Screens.openSplash(), "错误提示");
        assertEquals(0, Host.exitOf(() -> Screens.click(error, "确定")));
        assertNull(Host.nextStarted());
    }

    @Test
    public void aRecreatedSplashShowsOnlyItsNewPrompt() {
        Host.boot().publishApp(105, "1.0.5", false, true);
        // Granted up front so the splash goes straight to the update check instead of asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Screens.PERMS);
        // Built by hand rather than through Screens.openSplash, so that the controller can
        // recreate the same activity.
        ActivityController<KYSplashActivity> splash = Robolectric.buildActivity(KYSplashActivity.class).setup();
        Screens.dialog(splash.get(), "版本更新");
        // Recreation builds a new activity instance, which runs its own update check and shows its
        // own prompt.
        splash.recreate();
        Screens.click(Screens.dialog(splash.get(), "版本更新"), "取消");
        assertEquals("com.calrania.sanguoage.Sanguo", Screens.started("the game").getComponent().getClassName());
        // After the new prompt is cancelled, no Alerter is left under the alerter tag, so the old
        // prompt did not come back alongside it.
        assertNull("no prompt left", Screens.alerter(splash.get()));
    }

    /** The mobile-data warning after 更新 on the update prompt. */
    private static View warning(KYSplashActivity splash) {
        Screens.click(Screens.dialog(splash, "版本更新"), "更新");
        return Screens.dialog(splash, "流量警告");
    }

    /**
     * Depth-first search that checks children before the view itself and returns the first
     * ProgressView, or null when there is none.
     */
    private static ProgressView progress(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ProgressView found = progress(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view instanceof ProgressView ? (ProgressView) view : null;
    }
}
