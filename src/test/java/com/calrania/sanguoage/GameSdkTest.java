/*
 * Robolectric tests of the game with the channel SDK after openReady has waited for its init.
 * Plugins are loaded from prepared APK files before the game opens; without them login fails with
 * a message and back exits at once, while plugin screens are started as activities that the tests
 * build themselves from the started intents.
 */
package com.calrania.sanguoage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calrania.sanguoage.sdk.SDK;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.plugin.exit.ExitHandleAct;
import com.valmelor.sdk.plugin.login.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkView;

/** Sanguo with the channel SDK: login, the menu key's account switch and the back key's exit. */
@RunWith(AppTestRunner.class)
public class GameSdkTest {

	@Test
	public void withoutTheLoginPluginTheLoginFailureIsShown() throws Exception {
		Host.boot();
		Game.openReady();
		Host.waitUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dialog).getTitle());
		assertEquals("登录失败", shadowOf(dialog).getMessage());
		// No activity was started, since there is no login plugin to open.
		assertNull(Host.nextStarted());
		Map<String, Boolean> web = ReflectionHelpers.getStaticField(XWalkPreferences.class, "values");
		assertEquals(false, web.get(XWalkPreferences.REMOTE_DEBUGGING)); // not a debuggable build
	}

	@Test
	public void theMenuSwitchesTheAccount() throws Exception {
		Host.boot();
		Game.loadPlugin("login");
		// Every media source reports a 60-second duration with no preparation delay, so the
		// background music can start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60_000, 0));
		Sanguo game = Game.openReady();
		XWalkView page = game.findViewById(Game.id("wv"));
		// An empty previous token means any session counts as new for the first login.
		logIn(page, "");
		String token = SDK.getInstance().token;
		game.playmusic("layerCity", "bgmusic");
		shadowOf(getMainLooper()).idle();
		MediaPlayer music = MP3Util.getInstance(game).mp1;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

		int shown = ShadowDialog.getShownDialogs().size();
		menu(game);
		// A second menu press while the menu shows must not add another dialog, so the shown count
		// grows by only one.
		menu(game); // no second menu while one shows
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList("返回游戏", "切换账号"), Host.texts(first.getWindow().getDecorView()));
		first.findViewById(Game.id("btn_cancel")).performClick();
		assertTrue(KYGameSdk.isLogged());

		menu(game);
		Dialog second = ShadowDialog.getLatestDialog();
		assertNotEquals(first, second);
		second.findViewById(Game.id("btn_ok")).performClick();
		// Switching the account stops the music and logs out before the login plugin opens again.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
		assertFalse(KYGameSdk.isLogged());
		logIn(page, token); // a new session

		// the replaced session no longer opens the server list
		game.getService("http://api.example/Xmw/getServerAppqkby?channel=valmelor&token=" + token
				+ "&username=" + SDK.getInstance().platformID + "&isapp=1");
		// The server list request with the old token must be refused with a 403 shown in an alert,
		// proving the earlier session was replaced.
		Host.waitUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "服务器回调错误,code=403".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	@Test
	public void backOpensTheCenterPluginsExitScreenWhoseButtonEndsTheApp() throws Exception {
		Host.boot();
		Game.loadPlugin("center");
		Sanguo game = Game.openReady();
		// Back with the center plugin loaded starts its exit activity and leaves the game running.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent intent = Host.nextStarted();
		assertEquals(ExitHandleAct.class.getName(), intent.getComponent().getClassName());
		assertFalse(game.isFinishing());
		// Robolectric does not launch started activities, so the test builds the exit screen from
		// the captured intent.
		ExitHandleAct exit = Robolectric.buildActivity(ExitHandleAct.class, intent).setup().get();
		ArrayList<View> views = new ArrayList<>();
		exit.getWindow().getDecorView().findViewsWithText(views, "退出游戏", View.FIND_VIEWS_WITH_TEXT);
		// The exit text may also sit on a non-button view, so only a Button is clicked.
		View button = views.stream().filter(v -> v instanceof Button).findFirst().get();
		// Clicking it must end the process with status 0 and finish the game activity.
		assertEquals(0, Host.exitOf(button::performClick));
		assertTrue(game.isFinishing());
	}

	@Test
	public void backWithoutTheCenterPluginEndsTheAppAtOnce() throws Exception {
		Host.boot();
		Sanguo game = Game.openReady();
		// Without the center plugin, back ends the app with status 0 straight away and starts
		// nothing.
		assertEquals(0, Host.exitOf(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(game.isFinishing());
		assertNull(Host.nextStarted());
	}

	private static void menu(Sanguo game) {
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
	}

	/** The login plugin's screen opens; once it has logged in, the game page loads with a session other than before. */
	private static void logIn(XWalkView page, String before) {
		Host.waitUntil("the login plugin", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = Host.nextStarted();
		// The started intent must target the login plugin's activity, which is then built so its
		// login runs.
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(LoginActivity.class, intent).setup();
		// The trailing & stops a longer token that merely starts with the current one from
		// matching.
		Host.waitUntil("the game page", () -> !SDK.getInstance().token.equals(before) && page.getUrl() != null
				&& page.getUrl().contains("success.html?token=" + SDK.getInstance().token + "&"));
	}
}
