/*
 * Covers identity sources, NSX and Designate checks, and deployment certificates, all through
 * PluginFixture's HTTP helpers. Identity sources are held by the plugin while the OMS has no
 * deployment and are read from a deployment once one exists. withoutDeployments therefore empties
 * the OMS cluster map around the steps that must see none, then refills it. ldap and ad build
 * source maps aimed at dep8. certDeployment creates dep8c at most once for the certificate tests,
 * and parm wraps attributes for the validation endpoints.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.OMS;
import static com.vmware.openstack.html.PluginFixture.delete;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J16, J8, J18: identity sources, NSX/Designate validation, deployment certificates. */
public class IdentityTest {

   /**
    * Created inside the first test with the ldap keystone backend. ldap, ad and parm aim their
    * requests at it.
    */
   static final String DEP = "dep8";
   /**
    * Deployed on first use by certDeployment, so the certificate tests work in any order.
    */
   static final String CERT_DEP = "dep8c";

   @BeforeClass
   public static void connect() throws Exception {
      PluginFixture.connect();
   }

   static Map<String, Object> ldap(String url, String domain) {
      // LinkedHashMap keeps insertion order, so the JSON fields are written in the order they are
      // put.
      Map<String, Object> m = new LinkedHashMap<String, Object>();
      m.put("ldap_url", url);
      m.put("ldap_user", "cn=admin,dc=example,dc=org");
      m.put("ldap_password", "secret");
      m.put("ldap_user_tree_dn", "ou=users,dc=example,dc=org");
      m.put("ldap_keystone_domain_name", domain);
      // Always dep8 here. Callers overwrite clusterName when they mean another deployment.
      m.put("clusterName", DEP);
      return m;
   }

   static Map<String, Object> ad(String domain) {
      // AD sources reuse the LDAP fields over an ldaps URL on port 636 and add validation_type ad
      // and the domain fields.
      Map<String, Object> m = ldap("ldaps://dc1.corp.example:636", domain);
      m.put("validation_type", "ad");
      m.put("ad_domain_names", "corp.example");
      m.put("ad_domain_controllers", "dc1.corp.example");
      return m;
   }

   /** Runs body while the OMS holds no deployment, as when a first deployment is planned. */
   static void withoutDeployments(Body body) throws Exception {
      // A copy is taken before clearing, because the live map is cleared and then refilled. putAll
      // in finally restores the saved deployments even when body throws. Deployments that body
      // creates also remain, because putAll only adds.
      Map<String, Map<String, Object>> others = new HashMap<String, Map<String, Object>>(PluginFixture.oms.clusters);
      PluginFixture.oms.clusters.clear();
      try {
         body.run();
      } finally {
         PluginFixture.oms.clusters.putAll(others);
      }
   }

   /**
    * Works like Runnable but may throw checked exceptions, so the lambdas can call the HTTP
    * helpers directly.
    */
   interface Body {
      void run() throws Exception;
   }

   @Test
   public void keepsIdentitySourcesUntilDeployedThenOnTheDeployment() throws Exception {
      withoutDeployments(() -> {
         // The template carries one LDAP source. With the AD source and a second LDAP source
         // added, three are held before deployment.
         String content = PluginFixture.JSON.writeValueAsString(
               Map.of("multi_identity_sources", new Object[] {ldap("ldap://ldap.example.org:389", "ldapdom")}));
         assertEquals(200, post("/services/importLDAPInfoFromTemplateJson", "content", content).path("code").asInt());
         assertEquals(200, postJson("/services/addLDAPInfo", ad("addom")).path("code").asInt());
         assertEquals(200, postJson("/services/addLDAPInfo", ldap("ldap://x.example.org", "xdom")).path("code").asInt());

         // Before deployment, the sources come back in the order they were added. The test then
         // addresses the first as id_0 and the third as id_2.
         JsonNode list = get("/services/getLDAPInfo?clusterName=" + DEP).path("resultObj");
         assertEquals(3, list.size());
         assertEquals("invalid", list.get(0).path("status").asText());
         assertEquals("corp.example", list.get(1).path("ad_domain_names").asText());

         Map<String, Object> changed = ldap("ldap://ldap2.example.org", "ldapdom");
         changed.put("id", "id_0");
         assertEquals(200, postJson("/services/updateLDAPInfo", changed).path("code").asInt());
         // Deleting id_2 drops the x.example.org source, leaving two to carry into the deployment.
         assertEquals(200, delete("/services/delLDAPInfo", "clusterName", DEP, "id", "id_2").path("code").asInt());
         // Deploying dep8 with the ldap backend inside body happens while no other deployment
         // exists. The held sources are expected on dep8 afterward.
         PluginFixture.deploy(DEP, "ldap", "10.8.80.");
      });

      // Now read from dep8: the updated LDAP source first, then the AD source. This proves the
      // update and the delete took effect before deployment.
      JsonNode list = get("/services/getLDAPInfo?clusterName=" + DEP).path("resultObj");
      assertEquals(2, list.size());
      assertEquals("ldap://ldap2.example.org", list.get(0).path("ldap_url").asText());
      assertEquals("addom", list.get(1).path("ldap_keystone_domain_name").asText());

      Map<String, Object> third = ad("thirddom");
      assertEquals(200, postJson("/services/addLDAPInfo", third).path("code").asInt());
      // On the deployment, ids count from 1, so the added source is id 3. Deleting id 1 then
      // removes the first source, leaving two.
      third.put("id", "3");
      third.put("ad_site", "site-b");
      assertEquals(200, postJson("/services/updateLDAPInfo", third).path("code").asInt());
      list = get("/services/getLDAPInfo?clusterName=" + DEP).path("resultObj");
      assertEquals("site-b", list.get(2).path("ad_site").asText());
      assertEquals(200, delete("/services/delLDAPInfo", "clusterName", DEP, "id", "1").path("code").asInt());
      assertEquals(2, get("/services/getLDAPInfo?clusterName=" + DEP).path("resultObj").size());
      // Both calls are checked only for code 200.
      assertEquals(200, post("/services/updateIdentSource", "clusterName", DEP).path("code").asInt());
      assertEquals(200, post("/services/updateIdentityDatabase", "clusterName", DEP, "admin_user", "root",
            "admin_password", "pw2").path("code").asInt());
   }

   @Test
   public void createsAnLdapControllerWithItsIdentitySources() throws Exception {
      // The controller node group has keystone_backend ldap and nodeReadList is empty. The source
      // imported from the template is expected on dep8s once it is created.
      withoutDeployments(() -> {
         String content = PluginFixture.JSON.writeValueAsString(
               Map.of("multi_identity_sources", new Object[] {ldap("ldap://spec.example.org", "specdom")}));
         assertEquals(200, post("/services/importLDAPInfoFromTemplateJson", "content", content).path("code").asInt());
         Map<String, Object> spec = new HashMap<String, Object>();
         spec.put("name", "dep8s");
         spec.put("networkName", "mgmt-dep8s");
         spec.put("networkings", List.of(Map.of("name", "mgmt-dep8s", "portGroup", "mgmt-dep8s", "netmask", "255.255.255.0",
               "ipBlocks", List.of(Map.of("beginIp", "10.8.82.10", "endIp", "10.8.82.20")))));
         spec.put("nodeGroups", List.of(Map.of("name", "ControlPlane", "roles", List.of("Controller"), "instanceNum", 1,
               "attributes", Map.of("keystone_backend", "ldap"))));
         spec.put("vcClusters", List.of(Map.of("name", "compute-dep8s", "moid", "domain-c8")));
         spec.put("deployment_type", "MEDIUM");
         spec.put("neutron_backend", "dvs");
         spec.put("plan", false);
         spec.put("action", "create");
         spec.put("nodeReadList", List.of());
         assertTrue(postJson("/mutation/services/cluster/add", spec).path("result").asBoolean());
      });
      JsonNode list = get("/services/getLDAPInfo?clusterName=dep8s").path("resultObj");
      assertEquals("ldap://spec.example.org", list.path(0).path("ldap_url").asText());
   }

   @Test
   public void checksIdentitySources() throws Exception {
      // The ldaps URL points at the OMS on port 443, so the first certificate returned must carry
      // the thumbprint saved at connect.
      JsonNode certs = get("/services/checkLdapCertificate?serverIP=ldaps://" + OMS + ":443").path("resultObj");
      String sha1 = get("/services/userdata/query").path("resultObj").path("oms_thumbprint").asText();
      assertEquals(sha1, certs.get(0).path("sha1").asText());

      // checkLdapInput sends back the checked source with a status field added.
      JsonNode checked = postJson("/services/checkLdapInput", ldap("ldap://ldap.example.org", "ldapdom"));
      assertEquals(200, checked.path("code").asInt());
      assertEquals("valid", checked.path("resultObj").path("status").asText());
      checked = postJson("/services/checkLdapInput", ad("addom"));
      assertEquals("corp.example", checked.path("resultObj").path("ad_domain_names").asText());

      // deployment/ldap/add answers in resultObj, while cluster/ldap/add answers in result, so
      // both reply shapes are asserted.
      Map<String, Object> spec = Map.of("attributes", ldap("ldaps://ldap.example.org", "ldapdom"));
      JsonNode result = postJson("/mutation/services/deployment/ldap/add", spec);
      assertEquals(200, result.path("code").asInt());
      assertEquals("ldapdom", result.path("resultObj").path("ldap_keystone_domain_name").asText());
      result = postJson("/mutation/services/cluster/ldap/add", Map.of("attributes", ad("addom")));
      assertEquals("valid", result.path("result").path("status").asText());
   }

   /**
    * Wraps attributes as a JSON string under jsonstr, with dep8 as the name and a type such as
    * nsxv, nsxt or designate.
    */
   static Map<String, String> parm(String type, Object attributes) throws Exception {
      Map<String, String> p = new HashMap<String, String>();
      p.put("name", DEP);
      p.put("type", type);
      p.put("jsonstr", PluginFixture.JSON.writeValueAsString(attributes));
      return p;
   }

   @Test
   public void validatesNsxAndDesignate() throws Exception {
      // Port 443 on the OMS is used, so the subject must name the OMS address.
      JsonNode cert = get("/services/checkNSXVCertificate?serverIP=" + OMS + ":443");
      assertEquals(200, cert.path("code").asInt());
      assertTrue(cert.path("resultObj").path("subject").asText().contains("CN=" + OMS));

      Map<String, String> nsxv = Map.of("nsxv_manager", OMS, "nsxv_username", "admin", "nsxv_password", "pw");
      JsonNode v = postJson("/mutation/services/deployment/neutron/validation", parm("nsxv", nsxv));
      assertEquals(200, v.path("code").asInt());
      assertEquals("nsxv", v.path("resultObj").path("type").asText());
      Map<String, String> nsxt = Map.of("nsxt_manager", OMS, "nsxt_username", "admin", "nsxt_password", "pw");
      v = postJson("/mutation/services/cluster/neutron/validation", parm("nsxt", nsxt));
      assertEquals(200, v.path("code").asInt());
      assertTrue(v.path("resultObj").path("valid").asBoolean());
      v = postJson("/mutation/services/deployment/neutron/validation",
            parm("designate", Map.of("designate_type", "infoblox", "infoblox_host", "ib.example.org")));
      assertEquals("designate", v.path("resultObj").path("type").asText());

      // nsxtVersion and queryEdgeClusters reuse the nsxt credentials and are checked against the
      // values the OMS replies with.
      v = postJson("/mutation/services/deployment/neutron/nsxtVersion", parm("nsxt", nsxt));
      assertEquals("2.5.1.0.0", v.path("resultObj").path("node_version").asText());
      v = postJson("/mutation/services/deployment/queryEdgeClusters", parm("nsxt", nsxt));
      assertEquals("edge-cluster-1", v.path("resultObj").get(0).path("display_name").asText());
   }

   /**
    * synchronized together with the containsKey check, so two tests arriving here at once deploy
    * dep8c only once.
    */
   static synchronized void certDeployment() throws Exception {
      if (!PluginFixture.oms.clusters.containsKey(CERT_DEP)) {
         PluginFixture.deploy(CERT_DEP, "sql", "10.8.81.");
      }
   }

   @Test
   public void makesSigningRequestAndUploadsCertificate() throws Exception {
      certDeployment();
      // Supplies the subject fields for a signing request. The reply is a PEM request, recognised
      // by its header.
      Map<String, String> csr = Map.of("clusterName", CERT_DEP, "countryName", "US", "stateName", "CA",
            "localityName", "Palo Alto", "organizationName", "Example", "organizationUnitName", "Cloud");
      JsonNode r = postJson("/mutation/services/deployment/certificate/add", csr);
      assertEquals(200, r.path("code").asInt());
      assertTrue(r.path("resultObj").asText().startsWith("-----BEGIN NEW CERTIFICATE REQUEST-----"));
      // The second endpoint returns the same kind of request under result instead of resultObj.
      assertTrue(postJson("/mutation/services/certificate/add", csr).path("result").asText().contains("CERTIFICATE REQUEST"));

      // The OMS's own certificate in PEM form must validate as true.
      assertEquals("true", postJson("/services/certValidation", Map.of("data", pem())).path("result").asText());
      Map<String, Object> upload = Map.of("clusterName", CERT_DEP, "name", "vio-cert", "data", pem());
      r = postJson("/mutation/services/deployment/certificate/update", upload);
      assertEquals(200, r.path("code").asInt());
      // The update answers with a task id, and fetching that task shows it targets dep8c. The
      // second endpoint below returns its id under result.
      JsonNode task = get("/services/getTaskReadById?taskId=" + r.path("resultObj").asText()).path("resultObj");
      assertEquals(CERT_DEP, task.path("target").asText());
      String id = postJson("/mutation/services/certificate/update", upload).path("result").asText();
      assertEquals(CERT_DEP, get("/services/getTaskReadById?taskId=" + id).path("resultObj").path("target").asText());
   }

   /** The stand-in's own certificate as a PEM file. */
   static byte[] pem() throws Exception {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      // Reads the PKCS12 file from java.io.tmpdir with password changeit. A missing file or
      // missing alias fails the test.
      try (InputStream in = new FileInputStream(new File(System.getProperty("java.io.tmpdir"), "oms-standin.p12"))) {
         ks.load(in, "changeit".toCharArray());
      }
      // The MIME encoder splits the Base64 text into lines of 76 characters separated by CRLF.
      return ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(ks.getCertificate("oms").getEncoded())
            + "\n-----END CERTIFICATE-----\n").getBytes();
   }

   @Test
   public void refusesMistakes() throws Exception {
      // An empty ldap_url is refused with -10, and errorParams names the field.
      JsonNode r = postJson("/services/checkLdapInput", ldap("", "ldapdom"));
      assertEquals(-10, r.path("code").asInt());
      assertEquals("ldap_url", r.path("errorParams").get(0).asText());
      r = postJson("/mutation/services/deployment/neutron/validation",
            parm("nsxv", Map.of("nsxv_manager", "", "nsxv_username", "admin")));
      assertEquals(-10, r.path("code").asInt());
      assertTrue(r.path("errorMessage").asText().contains("nsxv_manager"));
      // Port 1 on the OMS is expected to yield no certificate, so the check answers with -10.
      assertEquals(-10, get("/services/checkNSXVCertificate?serverIP=" + OMS + ":1").path("code").asInt());
      assertEquals(-10, postJson("/services/certValidation", Map.of("data", "not a certificate".getBytes()))
            .path("code").asInt());

      certDeployment();
      r = postJson("/mutation/services/deployment/certificate/update",
            Map.of("clusterName", CERT_DEP, "name", "vio-cert", "data", "not a certificate".getBytes()));
      // Bad data is reported as certificate.invalid joined to the deployment name by <->.
      assertEquals("certificate.invalid<->" + CERT_DEP, r.path("errorMessage").asText());
      // An empty name, the temp file prefix, is refused with -10 even though the data is valid.
      r = postJson("/mutation/services/deployment/certificate/update",
            Map.of("clusterName", CERT_DEP, "name", "", "data", pem()));
      assertEquals(-10, r.path("code").asInt());
      // noUrl targets dep8c, which exists, so the failure comes from the empty URL and not from a
      // missing cluster.
      Map<String, Object> noUrl = ldap("", "nourl");
      noUrl.put("clusterName", CERT_DEP);
      assertEquals("validator.field.empty", postJson("/services/addLDAPInfo", noUrl).path("errorKey").asText());
      // nope8 names no deployment, so the reply carries cluster.not.found.
      r = get("/services/getLDAPInfo?clusterName=nope8");
      assertEquals("cluster.not.found", r.path("errorKey").asText());
   }
}
