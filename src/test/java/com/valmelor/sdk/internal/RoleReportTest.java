/*
 * Calls KYGameSdk.reportRoleInfo four times: while nobody is logged in, after a logout, while
 * logged in, and after StubServers has forgotten the user. It then checks what the server
 * received. Only the logged-in call may arrive, as a form holding the logged user's id as
 * issue_uid and every RoleInfo field. The role helper fixes all fields but the role id, so the id
 * in the form tells which call got through. The refused call shows only as the SDK's failure log
 * under the KYGameSdk tag.
 */
package com.valmelor.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;
import com.valmelor.sdk.KYGameSdk;
import com.valmelor.sdk.KYInnerApi;
import com.valmelor.sdk.bean.RoleInfo;
import com.valmelor.sdk.plugin.login.LoginActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import standin.StubServers;

@RunWith(AppTestRunner.class)
public class RoleReportTest {

    @Test
    public void roleReportCarriesTheLoggedUserAndTheRoleFields() {
        StubServers servers = Host.boot();
        KYGameSdk.registerSDKEventReceiver(null); // no game listening
        KYGameSdk.reportRoleInfo(role("r1")); // nobody logged in: nothing to send
        login();
        KYInnerApi.getInstance().logout();
        KYGameSdk.reportRoleInfo(role("r2")); // logged out: nothing sent
        login();
        KYGameSdk.reportRoleInfo(role("r3"));
        Host.waitUntil("the role report", () -> !servers.roleReports().isEmpty());

        // Exactly one form: neither the r1 call before any login nor the r2 call after the logout
        // reached the server.
        assertEquals(1, servers.roleReports().size());
        Map<String, String> form = servers.roleReports().get(0);
        assertEquals(KYGameSdk.getLoggedUser().getUserId(), form.get("issue_uid"));
        assertEquals("2001", form.get("isid"));
        // Joins the eight role fields so one assertion shows them all; numbers arrive as decimal
        // text, e.g. role_level 35 as "35".
        assertEquals("2 g-7 r3 赵云 35 s1 1服 880", form.get("behavior") + " " + form.get("gamer_uid") + " "
                + form.get("role_id") + " " + form.get("role_name") + " " + form.get("role_level") + " "
                + form.get("server_id") + " " + form.get("server_name") + " " + form.get("coin_num"));

        servers.reset(); // the server no longer knows the user: the report is refused
        // reset emptied usersById, so StubServers' fx/role check on issue_uid fails with code 3001
        // and records nothing.
        KYGameSdk.reportRoleInfo(role("r4"));
        Host.waitUntil("the refusal", () -> ShadowLog.getLogsForTag("KYGameSdk").stream()
                .anyMatch(log -> log.msg.equals("上报游戏角色失败")));
        // reset also cleared the earlier r3 form, so any entry here could only be the refused r4.
        assertTrue(servers.roleReports().isEmpty());
    }

    /** Opens the login plugin, which logs the device in. */
    private static void login() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The login plugin answers through a callback, so isLogged is polled rather than read
        // once.
        Host.waitUntil("the login", KYGameSdk::isLogged);
    }

    /**
     * Behavior 2, level 35 and coin count 880 are the numbers the test expects to find in the
     * form.
     */
    private static RoleInfo role(String roleId) {
        RoleInfo role = new RoleInfo();
        role.setBehavior(2);
        role.setGamerUid("g-7");
        role.setRoleId(roleId);
        role.setRoleName("赵云");
        role.setRoleLevel(35);
        role.setServerId("s1");
        role.setServerName("1服");
        role.setCoinNum(880);
        return role;
    }
}
