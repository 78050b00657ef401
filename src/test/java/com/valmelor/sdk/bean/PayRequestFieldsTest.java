/*
 * Checks that PayRequest and RoleInfo name their fields with the server's snake_case keys. For
 * both it looks at toMap, and for PayRequest also at the JSON from toJson, which Gson must read
 * back to the same map. It also checks which keys appear on objects left unset: the string fields
 * drop out, while price, role_level, buy_num and coin_num (and, for RoleInfo, behavior) appear
 * even untouched.
 */
package com.valmelor.sdk.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.torvoro.valmelor.AppTestRunner;
import com.torvoro.valmelor.Host;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PayRequestFieldsTest {

    @Test
    public void payRequestAndRoleInfoSendTheServersFieldNamesAndLeaveNullsOut() {
        Host.boot();
        PayRequest pay = new PayRequest();
        pay.setPrice(600);
        pay.setProductId("p60");
        pay.setProductName("60元宝");
        pay.setProductDesc("60 元宝");
        pay.setOrderId("o-1");
        pay.setRoleId("r1");
        pay.setRoleName("赵云");
        pay.setRoleLevel(35);
        pay.setServerId("s1");
        pay.setServerName("1服");
        pay.setBuyNum(1);
        pay.setCoinNum(60);
        Set<String> payFields = Set.of("price", "product_id", "product_name", "product_desc", "order_id", "role_id",
                "role_name", "role_level", "server_id", "server_name", "buy_num", "coin_num");
        // All twelve setters show up, each under its own key, with nothing extra.
        assertEquals(payFields, pay.toMap().keySet());
        String json = PayRequest.toJson(pay);
        assertEquals(payFields, new Gson().fromJson(json, Map.class).keySet());
        assertEquals(pay.toMap(), new Gson().fromJson(json, PayRequest.class).toMap()); // as the pay plugin reads it
        // A fresh request gives only its number fields, still present at their defaults; its null
        // strings are left out of the map.
        assertEquals(Set.of("price", "role_level", "buy_num", "coin_num"), new PayRequest().toMap().keySet());

        RoleInfo role = new RoleInfo();
        role.setGamerUid("g-7");
        role.setRoleId("r1");
        role.setRoleName("赵云");
        role.setServerId("s1");
        role.setServerName("1服");
        // Only string fields were set here, yet behavior, role_level and coin_num are present too,
        // being numbers.
        assertEquals(Set.of("behavior", "gamer_uid", "role_id", "role_name", "role_level", "server_id", "server_name",
                "coin_num"), role.toMap().keySet());
        assertEquals(Set.of("behavior", "role_level", "coin_num"), new RoleInfo().toMap().keySet());
    }
}
