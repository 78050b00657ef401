/*
 * Follows a crash from the moment it is caught to its upload. The CrashHandler installed by SDK
 * init writes a file naming the logged uid and the exception. It then hands the throwable on to
 * the previous default handler, which the test swaps by reflection for a list so the process is
 * not killed. CrashLogReport.start later sends each file's text to StubServers and deletes the
 * file. With external storage gone, start and the handler must still run, and the crash must still
 * be passed on.
 */
package com.valmelor.sdk.internal.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StubServers;

@RunWith(AppTestRunner.class)
public class CrashLogTest {

    @Test
    public void crashIsLoggedThenReportedAndDeletedOnTheNextStart() throws Exception {
        StubServers servers = Host.boot();
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler); // installed by the SDK's init
        // it passes the crash on to the previous default (none: Process.killProcess, or an earlier
        // test's handler): record that instead
        List<Throwable> passedOn = new ArrayList<>();
        // The name must match CrashHandler's field, or setField throws and the test stops here.
        ReflectionHelpers.setField(handler, "defaultExceptionHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        KYGameSdk.registerSDKEventReceiver(null);
        UserInfo user = new UserInfo();
        user.setUserId("100001");
        // Logging in first is what gives the crash file its Logged Uid line.
        KYInnerApi.getInstance().onLoginSuccess(user);

        Exception crash = new IllegalStateException("boom 42");
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash), passedOn);
        // The crash folder sits beside Downloads in the app's external files directory.
        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getParentFile(), "crash");
        File[] logs = dir.listFiles();
        // One crash, one file.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("Logged Uid: 100001") && log.contains("IllegalStateException: boom 42"));

        CrashLogReport.start(app);
        // Deletion marks the end of the upload; by then the server holds the file's exact text.
        Host.waitUntil("the log deleted", () -> dir.listFiles().length == 0);
        assertEquals(List.of(log), servers.crashLogs());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN); // no external storage
        CrashLogReport.start(app);
        // With no storage only the hand-on is checked: the crash must still reach the previous
        // handler.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(List.of(crash, crash), passedOn);
    }
}
