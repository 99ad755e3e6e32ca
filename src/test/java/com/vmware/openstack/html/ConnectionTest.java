package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.OMS;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J1-J3: connect to the OMS and trust its certificate, forward UI calls, check a login. */
public class ConnectionTest {

   @BeforeClass
   public static void connect() throws Exception {
      PluginFixture.connect();
   }

   @Test
   public void connectsAndKeepsUserData() throws Exception {
      JsonNode result = post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1", "isTest", "false");
      assertEquals(1, result.path("code").asInt());
      assertEquals("4.1.0", result.path("result").asText());

      JsonNode user = get("/services/userdata/query").path("resultObj");
      assertEquals(OMS, user.path("oms_ip").asText());
      assertEquals("urn:vmomi:VirtualMachine:vm-1:vc-guid-1", user.path("oms_vc_objectRef").asText());
      assertEquals("127.0.0.1", post("/services/getUserData", "keystr", "openstack_vm_ip")
            .path("resultObj").path("openstack_vm_ip").asText());
      assertEquals(30, get("/services/doAutoConnectionOmsServer").path("code").asInt());

      post("/services/saveMismatchBuildNumber", "buildNumber", "7");
      JsonNode version = get("/services/fetchPatchVersion");
      assertEquals("4.1.0", version.path("serverVersion").asText());
      assertEquals("8001#7", post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1",
            "isTest", "true").path("serverBuildNumber").asText());
   }

   @Test
   public void refusesChangedCertificateAndDeadAddress() throws Exception {
      String sha1 = get("/services/userdata/query").path("resultObj").path("oms_thumbprint").asText();
      post("/services/userdata/save", "oms_ip", OMS, "oms_thumbprint", "AA:BB",
            "oms_vc_objectRef", "urn:vmomi:VirtualMachine:vm-1:vc-guid-1", "oms_vm_name", "oms");
      try {
         assertEquals(-5, post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1",
               "isTest", "false").path("code").asInt());
         assertEquals(sha1, get("/services/checkSSLCertificate?serverIP=" + OMS).path("resultObj").path("sha1").asText());
      } finally {
         post("/services/saveSSLCertificate", "isTest", "false");
      }
      assertEquals(-4, post("/services/testConnection", "serverIP", "127.0.0.254", "serverGuid", "vc-guid-1",
            "isTest", "true").path("code").asInt());
   }

   @Test
   public void forwardsServiceCalls() throws Exception {
      Map<String, String> request = new HashMap<String, String>();
      request.put("url", "./api/hello");
      request.put("requestType", "GET");
      JsonNode response = postJson("/services/serviceCall", request);
      assertEquals("200", response.path("status").asText());
      assertEquals("hello", response.path("body").asText().trim());

      request.put("url", "./api/nothing-here");
      request.put("requestType", "POST");
      request.put("parameter", "{}");
      response = postJson("/services/serviceCall", request);
      assertEquals("404", response.path("status").asText());
      assertTrue(response.path("body").asText().contains("POST api/nothing-here"));
   }

   @Test
   public void checksLogin() throws Exception {
      assertEquals(200, post("/services/login", "username", "admin", "password", "oms-secret").path("code").asInt());
      assertEquals(-10, post("/services/login", "username", "admin", "password", "wrong").path("code").asInt());
   }
}
