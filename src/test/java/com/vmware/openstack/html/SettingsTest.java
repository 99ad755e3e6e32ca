/*
 * Exercises the plug-in's settings endpoints: patches, syslog server, CEIP, Horizon endpoints,
 * DNS, log bundle link and Designate. All of them run against one deployment, dep11, which is
 * created once before any test. Each test sends a change through the fixture's get, post or
 * postJson helpers and then reads it back through a list or query endpoint. Responses are JSON
 * envelopes in which code 200 means success and -10 means a refusal, with an errorKey or
 * errorParams. Several endpoints return their payload as JSON text inside "result", so json()
 * parses that text a second time.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.OMS;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J20-J23, J25-J27: patches, syslog server, log bundle, CEIP, Horizon endpoints, DNS, Designate. */
public class SettingsTest {

   /**
    * The JVM's temporary directory; the test looks for the record that patchApply writes here.
    */
   private static final File TMP = new File(System.getProperty("java.io.tmpdir"));

   /**
    * Every test works on this one deployment, and attributes() finds it by this exact name.
    */
   private static final String DEP = "dep11";

   @BeforeClass
   public static void connect() throws Exception {
      // The connection must exist before deploy can create dep11. The address prefix given here is
      // the same 10.11.0. prefix that the DNS and Designate tests below send.
      PluginFixture.connect();
      PluginFixture.deploy(DEP, "sql", "10.11.0.");
   }

   private static JsonNode attributes() throws Exception {
      // Re-reads the whole deployment list on every call, so each call sees the server's state
      // after the latest change rather than a cached copy.
      for (JsonNode c : get("/services/deployment/lists").path("resultObj")) {
         if (c.path("name").asText().equals(DEP)) {
            return c.path("attributes");
         }
      }
      throw new AssertionError("no deployment " + DEP);
   }

   private static JsonNode patch(String name, String version) throws Exception {
      // Both the name and the version must match, so an upload of the same name with another
      // version is never returned. A missing patch fails the test instead of returning null.
      for (JsonNode p : get("/services/fetchPatchList").path("resultObj")) {
         if (p.path("patchName").asText().equals(name) && p.path("patchVersion").asText().equals(version)) {
            return p;
         }
      }
      throw new AssertionError("no patch " + name);
   }

   @Test
   public void uploadsAppliesAndRevertsPatches() throws Exception {
      // uploadPatchFile receives only a file name, so the file must already be in
      // OpenstackPatchFileTemp under the working directory before the call.
      File dir = new File(System.getProperty("user.dir"), "OpenstackPatchFileTemp");
      dir.mkdirs();
      for (String name : new String[] {"p11-fix_1.0.1_all.deb", "p11-core_2.0_all.deb"}) {
         File deb = new File(dir, name);
         // Writes only the ar archive magic that .deb packages begin with; the test does not
         // depend on any other content.
         Files.write(deb.toPath(), new byte[] {'!', '<', 'a', 'r', 'c', 'h', '>', '\n'});
         JsonNode upload = post("/services/uploadPatchFile", "name", name);
         assertEquals(200, upload.path("code").asInt());
         // The test expects each successful upload to answer an all-digit result and to remove the
         // staged file.
         assertTrue(upload.path("result").asText().matches("\\d+"));
         assertFalse(deb.exists());
      }
      // A freshly uploaded patch has the action NONE until it is applied or reverted.
      assertEquals("NONE", patch("p11-core", "2.0").path("patchAction").asText());
      // A name containing "../" is refused with -10 instead of being stored.
      assertEquals(-10, post("/services/uploadPatchFile", "name", "../p11-x_1.0.deb").path("code").asInt());

      File record = new File(TMP, "ui_openstack_db_file.dbs");
      assertEquals(200, post("/services/patchApply", "patchName", "p11-fix", "patchVersion", "1.0.1",
            "realFileName", "p11-fix_1.0.1_all.deb").path("code").asInt());
      // Right after apply, the record holds digits, then the patch name and the version, joined by
      // '#', for example 1234#p11-fix#1.0.1.
      assertTrue(new String(Files.readAllBytes(record.toPath())).matches("\\d+#p11-fix#1\\.0\\.1"));
      JsonNode applied = patch("p11-fix", "1.0.1");
      assertEquals("APPLY", applied.path("patchAction").asText());
      assertTrue(applied.path("taskJson").isNull());
      // The test expects the patch list read just before this to have emptied the record and to
      // report APPLY with a null taskJson.
      assertEquals(0, record.length());

      // Revert changes only the named patch: p11-core, which was never applied, stays at NONE.
      assertEquals(200, post("/services/patchRevert", "patchName", "p11-fix", "patchVersion", "1.0.1",
            "realFileName", "p11-fix_1.0.1_all.deb").path("code").asInt());
      assertEquals("REVERT", patch("p11-fix", "1.0.1").path("patchAction").asText());
      assertEquals("NONE", patch("p11-core", "2.0").path("patchAction").asText());
   }

   @Test
   public void changesAndChecksSyslogServer() throws Exception {
      // Binds an ephemeral port (0) on the OMS address with a backlog of 1, so the validation call
      // finds a listener. The try-with-resources block closes the socket once the server info has
      // been changed.
      try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName(OMS))) {
         String port = String.valueOf(listener.getLocalPort());
         assertEquals(200, post("/services/validatingSyslogServerAddressAndPort", "host", OMS, "port", port)
               .path("code").asInt());
         JsonNode changed = post("/services/modifyLogInsightServerInfo", "ip", OMS, "port", port, "protocol", "udp",
               "msgtag", "vio11");
         assertEquals(200, changed.path("code").asInt());
      }
      // The version 4.1.0 is what the fixture's server reports, not anything this test sent.
      JsonNode info = json(get("/services/getLogInsightServerInfo").path("result").asText());
      assertEquals(OMS, info.path("syslog_server").asText());
      assertEquals("4.1.0", info.path("version").asText());
      JsonNode task = json(get("/services/fetchChangeLogInsightServerInfoTask").path("result").asText());
      assertEquals("COMPLETED", task.path("status").asText());
      // The change task is reported once: the first fetch gives COMPLETED, and a second fetch
      // gives the literal "noTask".
      assertEquals("noTask", get("/services/fetchChangeLogInsightServerInfoTask").path("result").asText());

      int closed;
      // Binding and then closing a socket yields a port that was just free and now has no
      // listener. The refusal therefore carries "host:port" in errorParams, for example OMS + ":"
      // + 54321.
      try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(OMS))) {
         closed = s.getLocalPort();
      }
      JsonNode refused = post("/services/validatingSyslogServerAddressAndPort", "host", OMS, "port", "" + closed);
      assertEquals(-10, refused.path("code").asInt());
      assertEquals(OMS + ":" + closed, refused.path("errorParams").path(0).asText());
   }

   @Test
   public void savesCeipFlag() throws Exception {
      assertEquals(200, post("/services/saveCEIPConfig", "flag", "true").path("code").asInt());
      // The flag travels in the query string here, and the status echoes it back as the text
      // "true" or "false".
      JsonNode enabled = json(get("/services/queryCEIPConfig?flag=true").path("result").asText());
      assertEquals("true", enabled.path("status").asText());
      assertTrue(enabled.path("address").asText().contains("/datacollector/audit-"));
      // Its response is not checked; the query that follows proves that the flag is back to false.
      post("/services/saveCEIPConfig", "flag", "false");
      assertEquals("false", json(get("/services/queryCEIPConfig?flag=false").path("result").asText())
            .path("status").asText());
   }

   @Test
   public void keepsHorizonEndpoints() throws Exception {
      for (String title : new String[] {"Site 11a", "Site 11b"}) {
         assertEquals(200, post("/services/addHorizonDeployment", "clusterName", DEP, "title", title, "endPoint",
               "https://" + title.replace(' ', '-') + ".example/dashboard").path("code").asInt());
      }
      JsonNode items = json(get("/services/listHorizonDeployment?clusterName=" + DEP).path("result").asText());
      assertEquals(2, items.size());
      // The list keeps the order of insertion: index 1 is the second site added.
      assertEquals("https://Site-11b.example/dashboard", items.path(1).path("endpoint").asText());
      // Deletion is by title within the deployment, and only the other site remains afterwards.
      assertEquals(200, post("/services/delHorizonDeployment", "clusterName", DEP, "title", "Site 11a")
            .path("code").asInt());
      items = json(get("/services/listHorizonDeployment?clusterName=" + DEP).path("result").asText());
      assertEquals(1, items.size());
      assertEquals("Site 11b", items.path(0).path("title").asText());
   }

   @Test
   public void changesDnsAndFetchesLogBundle() throws Exception {
      assertEquals(200, post("/services/changeDNS", "dns1", "10.11.0.2", "dns2", "10.11.0.3", "name", DEP)
            .path("code").asInt());
      // The bundle link is expected to use the name of the first deployment in the list, not DEP,
      // followed by '-' under the OMS address on port 8443.
      String first = get("/services/deployment/lists").path("resultObj").path(0).path("name").asText();
      JsonNode link = get("/services/fetchServerLogFileLink?name=" + DEP);
      assertEquals(200, link.path("code").asInt());
      assertTrue(link.path("result").asText().startsWith("https://" + OMS + ":8443/oms/api/bundles/" + first + "-"));
   }

   @Test
   public void enablesAndDisablesDesignate() throws Exception {
      Map<String, Object> spec = new HashMap<String, Object>();
      spec.put("clusterName", DEP);
      spec.put("designate_enabled", true);
      spec.put("designate_type", "bind9");
      spec.put("designate_dns_server", "10.11.0.5");
      spec.put("designate_dns_port", "53");
      spec.put("designate_rndc_host", "10.11.0.5");
      spec.put("designate_rndc_port", "953");
      // The key mixes CRLF and LF line breaks. The stored value has each break, together with the
      // whitespace around it, collapsed to one space, as the next assertion shows.
      spec.put("designate_rndc_key", "key \"rndc\" {\r\nsecret x;\n};");
      assertEquals(200, postJson("/services/designateConfigure", spec).path("code").asInt());
      assertEquals("true", attributes().path("designate_enabled").asText());
      assertEquals("key \"rndc\" { secret x; };", attributes().path("designate_rndc_key").asText());

      // The same spec is sent again with only the flag turned off. The server records "false" and
      // drops designate_type from the attributes altogether.
      spec.put("designate_enabled", false);
      assertEquals(200, postJson("/services/designateConfigure", spec).path("code").asInt());
      assertEquals("false", attributes().path("designate_enabled").asText());
      assertTrue(attributes().path("designate_type").isMissingNode());
   }

   @Test
   public void refusesUnknownDeploymentAndBadValues() throws Exception {
      // An unknown deployment name gives the errorKey cluster.not.found rather than an empty list.
      assertEquals("cluster.not.found", get("/services/listHorizonDeployment?clusterName=dep11-none")
            .path("errorKey").asText());
      // The test expects Site 11b to be already present, so adding it again is refused as
      // horizon.exists.
      assertEquals("horizon.exists", post("/services/addHorizonDeployment", "clusterName", DEP, "title", "Site 11b",
            "endPoint", "https://other.example").path("errorKey").asText());
      // "10.11.0" has only three parts, so it is refused as dns.invalid.
      JsonNode dns = post("/services/changeDNS", "dns1", "10.11.0", "name", DEP);
      assertEquals(-10, dns.path("code").asInt());
      assertEquals("dns.invalid", dns.path("errorKey").asText());
      Map<String, Object> spec = new HashMap<String, Object>();
      spec.put("clusterName", DEP);
      spec.put("designate_enabled", true);
      // bind9x is not an accepted Designate type, so the request is refused as designate.invalid.
      spec.put("designate_type", "bind9x");
      spec.put("designate_dns_server", "10.11.0.5");
      assertEquals("designate.invalid", postJson("/services/designateConfigure", spec).path("errorKey").asText());
   }

   private static JsonNode json(String text) throws Exception {
      // Parses the "result" text with the fixture's shared JSON mapper.
      return PluginFixture.JSON.readTree(text);
   }
}
