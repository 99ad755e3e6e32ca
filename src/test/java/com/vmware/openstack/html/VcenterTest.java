/*
 * Checks management vCenter validation, certificate lookup and validation, inventory queries
 * across two vCenters, and compute vCenter add, edit and remove. OMS serves as the management
 * vCenter host and VC2 as the second one. vcenter() builds each request map, and result() asserts
 * code 200 and parses the JSON text carried in "result". servers() and server() read the compute
 * vCenter list; tests that add VC2 remove it again, so other tests see it absent.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.JSON;
import static com.vmware.openstack.html.PluginFixture.OMS;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J6, J7, J15: management vCenter checks, vCenter inventory, compute vCenters. */
public class VcenterTest {

   /**
    * The same user name is used for both vCenters; the passwords differ by host (vc-secret for
    * OMS, vc2-secret for VC2).
    */
   static final String ADMIN = "administrator@vsphere.local";
   /** The second vCenter of stubs/oms/vcenters.json. */
   static final String VC2 = "localhost";

   @BeforeClass
   public static void connect() throws Exception {
      PluginFixture.connect();
   }

   /**
    * The port is always "443". Callers pass a null action for info fetches, and null credentials
    * when only the hostname is needed for a removal.
    */
   static Map<String, Object> vcenter(String action, String host, String username, String password) {
      Map<String, Object> vc = new HashMap<String, Object>();
      vc.put("action", action);
      vc.put("hostname", host);
      vc.put("username", username);
      vc.put("password", password);
      vc.put("port", "443");
      return vc;
   }

   static JsonNode result(JsonNode response) throws Exception {
      // The whole response is the failure message, so a refusal shows its errorKey.
      assertEquals(response.toString(), 200, response.path("code").asInt());
      return JSON.readTree(response.path("result").asText());
   }

   static JsonNode servers() throws Exception {
      JsonNode list = get("/services/queryComputeVcenterServers");
      assertEquals(200, list.path("code").asInt());
      return list.path("resultObj");
   }

   /**
    * Returns null when no hostname matches, which the tests use to prove that a server was removed
    * or never saved.
    */
   static JsonNode server(String host) throws Exception {
      for (JsonNode s : servers()) {
         if (s.path("hostname").asText().equals(host)) {
            return s;
         }
      }
      return null;
   }

   @Test
   public void checksManagementVcenter() throws Exception {
      assertEquals(200, post("/services/validateVcIP", "vcip", OMS, "username", ADMIN, "password", "vc-secret").path("code").asInt());
      assertEquals(OMS, get("/services/fetchVcServerIp").path("result").asText());
      // Each host answers a different version (7.0.3 for OMS, 8.0.1 for VC2), which shows that the
      // request reached the host that was named.
      assertEquals("7.0.3", result(postJson("/services/fetchVcServerInfo", vcenter(null, OMS, ADMIN, "vc-secret"))).path("version").asText());
      assertEquals("8.0.1", result(postJson("/services/fetchVcServerInfo", vcenter(null, VC2, ADMIN, "vc2-secret"))).path("version").asText());

      JsonNode cert = post("/services/checkVcServerCertificate", "host", OMS, "port", "443");
      assertEquals(200, cert.path("code").asInt());
      // validateVcServerCertificate must answer the same sha1 as the plain certificate fetch.
      String sha1 = cert.path("resultObj").path("sha1").asText();
      assertTrue(cert.path("resultObj").path("subject").asText().contains("CN=" + OMS));
      JsonNode valid = post("/services/validateVcServerCertificate", "host", OMS, "username", ADMIN, "password", "vc-secret",
            "iscomputevc", "false");
      assertEquals(200, valid.path("code").asInt());
      assertEquals(sha1, valid.path("result").asText());
   }

   @Test
   public void listsInventoryOfTwoVcenters() throws Exception {
      // VC2 must be configured first, because the two-host queries below ask for its inventory.
      // Its response is not checked, and the finally block removes it even when an assertion
      // fails.
      postJson("/services/configureComputeVcenterServer", vcenter("add", VC2, ADMIN, "vc2-secret"));
      try {
         JsonNode dcs = result(get("/services/queryDataCenters?hostname=" + OMS));
         assertEquals("DC-Mgmt", dcs.path(0).path("name").asText());
         assertEquals("datacenter-2", dcs.path(0).path("clusters").path(1).path("dataCenterMoref").asText());
         // Hosts are joined with ';', and the answer follows their order, so index 1 is VC2.
         JsonNode both = result(get("/services/queryDataCentersByVcenterHosts?hosts=" + OMS + ";" + VC2));
         assertEquals(VC2, both.path(1).path("host").asText());
         assertEquals("domain-c9", both.path(1).path("data").path(0).path("clusters").path(0).path("moref").asText());

         JsonNode ds = result(get("/services/queryDatastoresByVcenter?hostname=" + OMS));
         assertEquals(2, ds.size());
         assertEquals("shared-ds", ds.path(0).path("name").asText());
         for (JsonNode d : ds) {
            // datastore-11 is shared by two clusters and shows them comma-joined as
            // "domain-c7,domain-c8"; the other datastore lists only domain-c7.
            assertEquals(d.path("moref").asText().equals("datastore-11") ? "domain-c7,domain-c8" : "domain-c7",
                  d.path("allClusterMorefs").asText());
         }
         JsonNode byAddress = result(get("/services/queryDatastoresByVcenterAddresses?hosts=" + OMS + ";" + VC2));
         assertEquals("datastore-41", byAddress.path(1).path("data").path(0).path("moref").asText());
         assertEquals("Nova", byAddress.path(1).path("data").path(0).path("clusterName").asText());
         // Filtering by domain-c8 leaves only the shared datastore, tagged with that cluster's
         // moref.
         JsonNode inCluster = result(get("/services/queryDatastoresByVcenterAndCluster?hostname=" + OMS + "&cluster=domain-c8"));
         assertEquals(1, inCluster.size());
         assertEquals("domain-c8", inCluster.path(0).path("clusterMoref").asText());
         assertEquals("shared-ds", inCluster.path(0).path("name").asText());

         assertEquals(2, result(get("/services/queryNetworksByVcenter?hostname=" + OMS)).size());
         assertEquals("VM Network", result(get("/services/queryNetworksByVcenterAndCluster?hostname=" + VC2
               + "&cluster=domain-c9")).path(0).path("name").asText());
         assertEquals("mgmt-dvs", result(get("/services/querySwitchesByVcenterAndCluster?hostname=" + OMS
               + "&cluster=domain-c7")).path(0).path("name").asText());
      } finally {
         postJson("/services/configureComputeVcenterServer", vcenter("remove", VC2, null, null));
      }
   }

   @Test
   public void addsEditsAndRemovesComputeVcenter() throws Exception {
      assertEquals(200, post("/services/validateComputeVcenterServerIp", "vcip", VC2, "username", "nova@vsphere.local",
            "password", "nova-secret", "port", "443").path("code").asInt());
      JsonNode cert = post("/services/checkComputeVcenterServerSSLCertificate", "hostname", OMS);
      assertEquals(200, cert.path("code").asInt());
      // The compute certificate check on OMS must give the same sha1 as the management certificate
      // check.
      assertEquals(post("/services/checkVcServerCertificate", "host", OMS, "port", "443").path("resultObj").path("sha1").asText(),
            cert.path("resultObj").path("sha1").asText());

      assertEquals(200, postJson("/services/configureComputeVcenterServer", vcenter("add", VC2, ADMIN, "vc2-secret")).path("code").asInt());
      assertEquals(ADMIN, server(VC2).path("username").asText());
      assertTrue(server(OMS).path("management").asBoolean());
      Map<String, Object> edited = vcenter("edit", VC2, "nova@vsphere.local", "nova-secret");
      // A thumbprint given on edit is stored as given rather than replaced by the certificate's
      // own.
      edited.put("thumbprint", "01:02:03");
      assertEquals(200, postJson("/services/configureComputeVcenterServer", edited).path("code").asInt());
      assertEquals("nova@vsphere.local", server(VC2).path("username").asText());
      assertEquals("the thumbprint the user gave is kept", "01:02:03", server(VC2).path("thumbprint").asText());
      // Removal needs only the hostname, and afterwards server() finds nothing.
      assertEquals(200, postJson("/services/configureComputeVcenterServer", vcenter("remove", VC2, null, null)).path("code").asInt());
      assertEquals(null, server(VC2));
   }

   @Test
   public void refusesWrongPasswordAndUnknownHost() throws Exception {
      assertEquals(-10, post("/services/validateVcIP", "vcip", OMS, "username", ADMIN, "password", "wrong").path("code").asInt());
      // A login failure is reported as the errorKey vc.login.failed.
      JsonNode auth = post("/services/validateComputeVcenterServerIp", "vcip", VC2, "username", ADMIN, "password", "wrong", "port", "443");
      assertEquals(-10, auth.path("code").asInt());
      assertEquals("vc.login.failed", auth.path("errorKey").asText());
      assertEquals(-10, post("/services/validateVcServerCertificate", "host", OMS, "username", ADMIN, "password", "wrong",
            "iscomputevc", "true").path("code").asInt());
      // An add with wrong credentials is refused and leaves no entry in the list.
      assertEquals(-10, postJson("/services/configureComputeVcenterServer", vcenter("add", VC2, ADMIN, "wrong")).path("code").asInt());
      assertEquals(null, server(VC2));

      JsonNode dcs = get("/services/queryDataCenters?hostname=vc-nowhere");
      assertEquals(-10, dcs.path("code").asInt());
      // An unknown host is reported in errorMessage, not in errorKey.
      assertEquals("vc.not.found", dcs.path("errorMessage").asText());
      // With no vCenter at this address, the compute check answers -10. The management check
      // answers an error status instead, which the test expects post to raise as an AssertionError
      // whose message starts with 500 and names certificate.unreachable.
      assertEquals(-10, post("/services/checkComputeVcenterServerSSLCertificate", "hostname", "127.0.0.254").path("code").asInt());
      try {
         post("/services/checkVcServerCertificate", "host", "127.0.0.254", "port", "443");
         fail("an unreachable vCenter has no certificate");
      } catch (AssertionError e) {
         assertTrue(e.getMessage(), e.getMessage().startsWith("500") && e.getMessage().contains("certificate.unreachable"));
      }
      // None of the failed lookups may leave an entry in the compute vCenter list.
      assertFalse(servers().toString().contains("vc-nowhere"));
   }
}
