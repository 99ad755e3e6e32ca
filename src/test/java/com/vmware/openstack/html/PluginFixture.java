/*
 * Shared setup and HTTP helpers for the integration tests. start() launches OmsStandIn and
 * HostExample once per JVM. connect() then runs the certificate check, certificate save and
 * user-data save against the plug-in, in that order, so that later calls reach the OMS server.
 * Requests go to BASE through one HttpClient, and every answer must be HTTP 200 and is parsed as
 * Jackson JSON. assertPagesAndJoins and query skip HTTP and call the data adapter bean inside the
 * host directly.
 */
package com.vmware.openstack.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.ResourceSpec;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSpec;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.HostExample;
import oms.OmsStandIn;

/**
 * Starts the OMS stand-in and the host example once per test run, connects the plug-in to the
 * stand-in the way a user does, and calls the plug-in's controllers over HTTP.
 */
public final class PluginFixture {

   /**
    * OMS address given to the plug-in, overridable through the "oms.host" system property.
    */
   public static final String OMS = System.getProperty("oms.host", "127.0.0.1");
   static final String BASE = "http://" + System.getProperty("host.address", "127.0.0.1") + ":"
         + Integer.getInteger("host.port", 8080);
   static final ObjectMapper JSON = new ObjectMapper();
   static final HttpClient CLIENT = HttpClient.newHttpClient();
   /**
    * Stays null until start() runs, and start() uses that null check to start the servers only
    * once.
    */
   public static OmsStandIn oms;
   /**
    * Set once the connection has been saved, so later connect() calls do nothing.
    */
   private static boolean connected;

   /**
    * Synchronized together with connect(), so test classes running at the same time cannot start
    * the servers twice.
    */
   public static synchronized void start() throws Exception {
      if (oms == null) {
         String tmp = System.getProperty("java.io.tmpdir");
         // These files are deleted from the temp directory before the servers start, so each run
         // begins without them. A missing file is simply skipped, because delete() only returns
         // false.
         for (String f : new String[] {"openstack_oms_connect_info.tmp", "build_number_db_file.dbs",
               "ui_openstack_db_file.dbs", "openstack_syslog_db_file.tmp"}) {
            new File(tmp, f).delete();
         }
         oms = new OmsStandIn().start();
         HostExample.start();
      }
   }

   /** Trusts the stand-in's certificate and stores its address, as the connect dialog does. */
   public static synchronized void connect() throws Exception {
      start();
      if (!connected) {
         // The certificate check returns the server's SHA-1 thumbprint, which the user-data save
         // then needs.
         String sha1 = get("/services/checkSSLCertificate?serverIP=" + OMS).path("resultObj").path("sha1").asText();
         post("/services/saveSSLCertificate", "isTest", "false");
         post("/services/userdata/save", "oms_ip", OMS, "oms_thumbprint", sha1,
               "oms_vc_objectRef", "urn:vmomi:VirtualMachine:vm-1:vc-guid-1", "oms_vm_name", "oms");
         // Only set once all three calls have passed, since any failure throws before this line.
         connected = true;
      }
   }

   /** Creates a SINGLEVM deployment as the create wizard does, its management network on net + "10" to "30". */
   public static void deploy(String name, String keystone, String net) throws Exception {
      // A LinkedHashMap keeps the keys in the order they are written to the JSON body.
      Map<String, Object> m = new LinkedHashMap<String, Object>();
      m.put("deployment_name", name);
      m.put("deployment_type", "SINGLEVM");
      m.put("networkName", "mgmt-" + name);
      m.put("private_network", Map.of("portGroup", "mgmt-" + name, "netmask", "255.255.255.0", "gateway", net + "1",
            "ipBlocks", new Object[] {Map.of("beginIp", net + "10", "endIp", net + "30")}));
      m.put("metadataNetworkingType", "existing");
      m.put("neutron_backend", "dvs");
      m.put("keystone_backend", keystone);
      m.put("sql", "sql".equals(keystone));
      m.put("openstackCluster", Map.of("moid", "urn:vmomi:ClusterComputeResource:domain-c8:vc-guid-1", "name", "compute-" + name));
      // planNodeList is sent as the string "[]", not as a JSON array.
      m.put("planNodeList", "[]");
      JsonNode added = postJson("/mutation/services/deployment/add", m);
      // Fails at creation with the full answer, so tests never run against a deployment that was
      // not made.
      if (added.path("code").asInt() != 200) {
         throw new AssertionError(added.toString());
      }
   }

   /**
    * Queries the adapter bean as the host does: a last page that runs past the end holds the
    * remaining objects, and one object AND all objects of the type gives that object once.
    */
   public static void assertPagesAndJoins(Class<? extends DataProviderAdapter> adapter, String type) throws Exception {
      Constraint all = new Constraint();
      all.targetType = type;
      // No offset and no limit, so this returns every object of the type.
      List<Object> uris = query(adapter, all, null, null);
      assertTrue(uris.toString(), uris.size() >= 2);
      // Offset equal to the object count with room for 2 must give only the last object. With
      // three objects, offset 3 returns only the third.
      assertEquals(uris.subList(uris.size() - 1, uris.size()), query(adapter, all, uris.size(), 2));
      ObjectIdentityConstraint one = new ObjectIdentityConstraint();
      one.targetType = type;
      one.target = uris.get(1);
      CompositeConstraint both = new CompositeConstraint();
      both.targetType = type;
      // The AND of one object's identity with "all of the type" must give that object exactly
      // once, with no duplicate from the second constraint.
      both.nestedConstraints = new Constraint[] {one, all};
      both.conjoiner = CompositeConstraint.Conjoiner.AND;
      assertEquals(uris.subList(1, 2), query(adapter, both, null, null));
   }

   static List<Object> query(Class<? extends DataProviderAdapter> adapter, Constraint constraint, Integer offset,
         Integer maxResultCount) throws Exception {
      QuerySpec query = new QuerySpec();
      query.resourceSpec = new ResourceSpec();
      query.resourceSpec.constraint = constraint;
      query.resultSpec = new ResultSpec();
      // A null offset or maxResultCount leaves that limit unset in the query.
      query.resultSpec.offset = offset;
      query.resultSpec.maxResultCount = maxResultCount;
      RequestSpec request = new RequestSpec();
      request.querySpec = new QuerySpec[] {query};
      List<Object> uris = new ArrayList<Object>();
      // Calls the adapter bean found in the running host directly, skipping HTTP, and reads only
      // the first result set.
      for (ResultItem item : HostExample.plugin().getBean(adapter).getData(request).resultSet[0].items) {
         uris.add(item.resourceObject);
      }
      return uris;
   }

   public static JsonNode get(String path) throws Exception {
      return send(HttpRequest.newBuilder(URI.create(BASE + path)).GET());
   }

   /** POST with form parameters given as name, value pairs. */
   public static JsonNode post(String path, String... params) throws Exception {
      // Form parameters go in the query string and the POST body stays empty.
      return send(HttpRequest.newBuilder(URI.create(BASE + path + "?" + form(params)))
            .POST(HttpRequest.BodyPublishers.noBody()));
   }

   public static JsonNode postJson(String path, Object body) throws Exception {
      // A String body is sent as it is, and anything else is serialized to JSON by Jackson.
      String json = body instanceof String ? (String) body : JSON.writeValueAsString(body);
      return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(json)));
   }

   public static JsonNode delete(String path, String... params) throws Exception {
      return send(HttpRequest.newBuilder(URI.create(BASE + path + "?" + form(params))).DELETE());
   }

   static String form(String... params) {
      StringBuilder sb = new StringBuilder();
      // Keys and values are UTF-8 URL-encoded and joined with '&'. A trailing unpaired argument is
      // ignored.
      for (int i = 0; i + 1 < params.length; i += 2) {
         sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], StandardCharsets.UTF_8)).append('=')
               .append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
      }
      return sb.toString();
   }

   private static JsonNode send(HttpRequest.Builder request) throws Exception {
      HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
      // Any status other than 200 fails the test with the status and body, so callers only ever
      // see parsed answers.
      if (response.statusCode() != 200) {
         throw new AssertionError(response.statusCode() + " " + response.body());
      }
      // An empty body becomes a JSON null node, so callers can still call path(...) on it.
      return response.body().isEmpty() ? JSON.nullNode() : JSON.readTree(response.body());
   }
}
