/*
 * Drives the plugin's HTTP endpoints through PluginFixture's get, post and postJson helpers
 * against the server at OMS, reading each reply as a JSON tree. A class-wide connect runs once
 * first. All tests then share the saved user data, thumbprint and trusted certificates. Any test
 * that changes the thumbprint or trusts another server therefore fetches and saves the OMS
 * certificate again in a finally block, so the tests after it still connect.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.OMS;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/** J1-J3: connect to the OMS and trust its certificate, forward UI calls, check a login. */
public class ConnectionTest {

   /**
    * Runs once per class. Every test below relies on the fixture state it leaves, such as the
    * saved OMS address and thumbprint.
    */
   @BeforeClass
   public static void connect() throws Exception {
      PluginFixture.connect();
   }

   @Test
   public void connectsAndKeepsUserData() throws Exception {
      // With isTest false this is a real connection: it expects code 1 and the server version in
      // result. The user data read below is expected to reflect this call.
      JsonNode result = post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1", "isTest", "false");
      assertEquals(1, result.path("code").asInt());
      assertEquals("4.1.0", result.path("result").asText());

      JsonNode user = get("/services/userdata/query").path("resultObj");
      assertEquals(OMS, user.path("oms_ip").asText());
      // The expected object reference ends with vc-guid-1, the serverGuid sent in the connection
      // call above.
      assertEquals("urn:vmomi:VirtualMachine:vm-1:vc-guid-1", user.path("oms_vc_objectRef").asText());
      assertEquals("127.0.0.1", post("/services/getUserData", "keystr", "openstack_vm_ip")
            .path("resultObj").path("openstack_vm_ip").asText());
      assertEquals(30, get("/services/doAutoConnectionOmsServer").path("code").asInt());

      // Saving build number 7 must come first, because the test-mode connection below is expected
      // to report a serverBuildNumber ending in #7.
      post("/services/saveMismatchBuildNumber", "buildNumber", "7");
      JsonNode version = get("/services/fetchPatchVersion");
      assertEquals("4.1.0", version.path("serverVersion").asText());
      assertEquals("8001#7", post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1",
            "isTest", "true").path("serverBuildNumber").asText());
   }

   @Test
   public void refusesChangedCertificateAndDeadAddress() throws Exception {
      // Reads the thumbprint saved by connect first. The check below can then prove that
      // checkSSLCertificate reports the live certificate, not the stored value.
      String sha1 = get("/services/userdata/query").path("resultObj").path("oms_thumbprint").asText();
      // Overwriting the saved thumbprint with AA:BB makes the stored value disagree with the OMS
      // certificate. The real connection must then refuse with -5.
      post("/services/userdata/save", "oms_ip", OMS, "oms_thumbprint", "AA:BB",
            "oms_vc_objectRef", "urn:vmomi:VirtualMachine:vm-1:vc-guid-1", "oms_vm_name", "oms");
      try {
         assertEquals(-5, post("/services/testConnection", "serverIP", OMS, "serverGuid", "vc-guid-1",
               "isTest", "false").path("code").asInt());
         assertEquals(sha1, get("/services/checkSSLCertificate?serverIP=" + OMS).path("resultObj").path("sha1").asText());
      } finally {
         // Runs in finally so the certificate fetched by checkSSLCertificate is saved again even
         // when an assertion fails, which the later tests need.
         post("/services/saveSSLCertificate", "isTest", "false");
      }
      assertEquals(-4, post("/services/testConnection", "serverIP", "127.0.0.254", "serverGuid", "vc-guid-1",
            "isTest", "true").path("code").asInt());
   }

   /** A TLS server on 127.0.0.2:8443 that sends its leaf certificate with that of the CA that signed it. */
   static Server chainedServer() throws Exception {
      // Each call makes a fresh temp directory, so stores from earlier runs cannot collide with
      // this one.
      File dir = Files.createTempDirectory("chain").toFile();
      String store = new File(dir, "chain.p12").getPath();
      // Five keytool steps build a two-level chain in one PKCS12 store: a CA key with the CA basic
      // constraint, a leaf key, the leaf's signing request, the CA's signature on it, and the
      // import that replaces the leaf's self-signed entry with the signed certificate and its
      // chain.
      String[][] steps = {
         {"-genkeypair", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=chain-ca", "-ext", "bc:c"},
         {"-genkeypair", "-alias", "leaf", "-keyalg", "RSA", "-dname", "CN=127.0.0.2"},
         {"-certreq", "-alias", "leaf", "-file", dir + "/leaf.csr"},
         {"-gencert", "-alias", "ca", "-infile", dir + "/leaf.csr", "-outfile", dir + "/leaf.crt"},
         {"-importcert", "-alias", "leaf", "-file", dir + "/leaf.crt", "-noprompt"}};
      for (String[] step : steps) {
         // Runs keytool from the running JDK's java.home, so the test does not depend on PATH.
         List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/keytool"));
         command.addAll(List.of(step));
         // The store type, path and password are appended to every step and must match the Jetty
         // settings below.
         command.addAll(List.of("-storetype", "PKCS12", "-keystore", store, "-storepass", "changeit"));
         // A non-zero exit stops the test here, before Jetty is started with a half-built store.
         assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
      }
      SslContextFactory.Server ssl = new SslContextFactory.Server();
      ssl.setKeyStorePath(store);
      ssl.setKeyStoreType("PKCS12");
      ssl.setKeyStorePassword("changeit");
      // Choosing the leaf alias makes Jetty present the leaf and its chain, not the CA's own
      // entry.
      ssl.setCertAlias("leaf");
      Server server = new Server();
      ServerConnector connector = new ServerConnector(server, ssl);
      // The host matches the leaf's CN of 127.0.0.2.
      connector.setHost("127.0.0.2");
      connector.setPort(8443);
      server.addConnector(connector);
      server.start();
      return server;
   }

   @Test
   public void trustsACertificateChainByItsLeaf() throws Exception {
      // The caller owns the returned server and must stop it. This test does so in finally.
      Server chained = chainedServer();
      try {
         // The certificate returned must be the leaf, as its subject shows, not the CA that signed
         // it.
         JsonNode leaf = get("/services/checkSSLCertificate?serverIP=127.0.0.2").path("resultObj");
         assertEquals("CN=127.0.0.2", leaf.path("subject").asText());
         post("/services/saveSSLCertificate", "isTest", "false");
         // After the leaf is trusted, a second check is expected to return a null resultObj,
         // meaning nothing is left to trust.
         JsonNode again = get("/services/checkSSLCertificate?serverIP=127.0.0.2");
         assertTrue(again.toString(), again.path("resultObj").isNull());
      } finally {
         // Stopping the server first frees the port. The OMS certificate is then fetched and saved
         // again, so trust ends as the other tests expect.
         chained.stop();
         get("/services/checkSSLCertificate?serverIP=" + OMS);
         post("/services/saveSSLCertificate", "isTest", "false");
      }
   }

   @Test
   public void forwardsServiceCalls() throws Exception {
      // serviceCall forwards url, requestType and an optional parameter to the OMS. It returns the
      // reply's HTTP status and body as strings.
      Map<String, String> request = new HashMap<String, String>();
      request.put("url", "./api/hello");
      request.put("requestType", "GET");
      JsonNode response = postJson("/services/serviceCall", request);
      assertEquals("200", response.path("status").asText());
      assertEquals("hello", response.path("body").asText().trim());
      // Without the leading ./ the same endpoint must be reached, so both relative forms are
      // accepted.
      request.put("url", "api/hello");
      assertEquals("hello", postJson("/services/serviceCall", request).path("body").asText().trim());

      // An unknown path must come back as the server's 404 with its body, not as a plugin error.
      // The body is expected to name the method and the path without the ./ prefix.
      request.put("url", "./api/nothing-here");
      request.put("requestType", "POST");
      request.put("parameter", "{}");
      response = postJson("/services/serviceCall", request);
      assertEquals("404", response.path("status").asText());
      assertTrue(response.path("body").asText().contains("POST api/nothing-here"));
   }

   @Test
   public void checksLogin() throws Exception {
      // The first login uses the password the OMS accepts and expects 200. A wrong password must
      // give code -10, not an exception.
      assertEquals(200, post("/services/login", "username", "admin", "password", "oms-secret").path("code").asInt());
      assertEquals(-10, post("/services/login", "username", "admin", "password", "wrong").path("code").asInt());
   }
}
