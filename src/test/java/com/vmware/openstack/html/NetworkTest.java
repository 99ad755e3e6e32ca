/*
 * Integration tests that drive the plug-in's network and datastore HTTP endpoints and check what
 * they report back. Networks are created, changed by adding or removing IP ranges, listed and
 * removed through paired "deployment/..." and "cluster/..." mutation routes. The tests also read
 * networks through the Network data adapter, using a cluster placed directly into the OMS server's
 * clusters map. Every test shares the single connection that PluginFixture opens once per class.
 * Each test removes what it creates, so names beginning "i7-" are absent again afterwards.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.openstack.html.adapter.NetworkDataAdapter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J13, J14: networks and their IP ranges, the Network data adapter, OMS datastore records. */
public class NetworkTest {

   /**
    * Prefix of every mutation route. The "deployment/..." routes answer with "code" and
    * "resultObj", while the "cluster/..." routes answer with "result", which is why the assertions
    * read different fields for each.
    */
   private static final String MUTATION = "/mutation/services/";

   @BeforeClass
   public static void connect() throws Exception {
      // Connecting is idempotent, so every test class can call it and only the first call starts
      // the servers and saves the connection.
      PluginFixture.connect();
   }

   /**
    * Builds the JSON body for a network call with fixed gateway, netmask and DNS values, and a
    * port group named "pg-" plus the network name. Each range must be written as "begin-end": a
    * string without "-" throws ArrayIndexOutOfBoundsException at split(...)[1]. A null type is
    * still put into the map and is serialized as a JSON null.
    */
   private static Map<String, Object> network(String name, String type, String... ranges) {
      Map<String, Object> spec = new HashMap<String, Object>();
      spec.put("name", name);
      spec.put("type", type);
      spec.put("portGroup", "pg-" + name);
      spec.put("dhcp", false);
      spec.put("gateway", "10.7.0.1");
      spec.put("netmask", "255.255.0.0");
      spec.put("dns1", "10.7.0.2");
      spec.put("dns2", "10.7.0.3");
      List<Map<String, String>> blocks = new ArrayList<Map<String, String>>();
      for (String r : ranges) {
         Map<String, String> block = new HashMap<String, String>();
         block.put("beginIp", r.split("-")[0]);
         block.put("endIp", r.split("-")[1]);
         blocks.add(block);
      }
      spec.put("ipBlocks", blocks);
      return spec;
   }

   /**
    * Flattens an array of IP blocks into "begin-end" pairs joined by commas, so whole block lists
    * can be compared as one string. An empty or missing array gives "".
    */
   private static String blocks(JsonNode blocks) {
      StringBuilder sb = new StringBuilder();
      for (JsonNode b : blocks) {
         sb.append(sb.length() == 0 ? "" : ",").append(b.path("beginIp").asText()).append('-')
               .append(b.path("endIp").asText());
      }
      return sb.toString();
   }

   /**
    * Fails unless the list call answers 200. Otherwise it scans the list for an exact name match
    * and returns null when nothing matches, which the removal assertions rely on.
    */
   private static JsonNode listed(String name) throws Exception {
      JsonNode list = get("/services/network/lists");
      assertEquals(200, list.path("code").asInt());
      for (JsonNode n : list.path("resultObj")) {
         if (n.path("name").asText().equals(name)) {
            return n;
         }
      }
      return null;
   }

   @Test
   public void addsChangesListsAndRemovesNetworks() throws Exception {
      assertEquals(200, postJson(MUTATION + "deployment/network/add",
            network("i7-mgmt", null, "10.7.1.10-10.7.1.20", "10.7.1.40-10.7.1.50")).path("code").asInt());
      assertEquals("i7-api", postJson(MUTATION + "cluster/network/add",
            network("i7-api", null, "10.7.2.10-10.7.2.20", "10.7.2.30-10.7.2.40")).path("result").path("name").asText());

      assertEquals(200, postJson(MUTATION + "deployment/network/update",
            network("i7-mgmt", "addIPRange", "10.7.1.21-10.7.1.30", "10.7.1.60-10.7.1.61")).path("code").asInt());
      postJson(MUTATION + "cluster/network/update", network("i7-api", "removeIPRange", "10.7.2.15-10.7.2.32"));

      JsonNode mgmt = listed("i7-mgmt");
      assertEquals("pg-i7-mgmt", mgmt.path("portGroup").asText());
      // Blocks come back sorted by start address and already merged, as the expected string shows.
      assertEquals("10.7.1.10-10.7.1.30,10.7.1.40-10.7.1.50,10.7.1.60-10.7.1.61", blocks(mgmt.path("allIpBlocks")));
      assertEquals("10.7.2.10-10.7.2.14,10.7.2.33-10.7.2.40", blocks(listed("i7-api").path("allIpBlocks")));

      // Removal only needs the name, so the spec is built with no ranges at all.
      assertEquals("i7-mgmt", postJson(MUTATION + "deployment/network/remove", network("i7-mgmt", null))
            .path("resultObj").path("name").asText());
      postJson(MUTATION + "cluster/network/remove", network("i7-api", null));
      assertEquals(null, listed("i7-mgmt"));
      assertEquals(null, listed("i7-api"));
   }

   @Test
   public void servesNetworksToTheHostThroughTheDataAdapter() throws Exception {
      // Two networks are needed because assertPagesAndJoins requires at least two objects of the
      // type. The second name contains a space, which shows up as %20 in its resource URI.
      postJson(MUTATION + "deployment/network/add", network("i7-data", null, "10.7.3.1-10.7.3.9", "10.7.3.20-10.7.3.29"));
      postJson(MUTATION + "deployment/network/add", network("i7-data 2", null, "10.7.4.1-10.7.4.5", "10.7.4.7-10.7.4.8"));
      Map<String, Object> config = new HashMap<String, Object>();
      config.put("networkName", "i7-data");
      config.put("ipAddress", "10.7.3.5");
      Map<String, Object> node = new HashMap<String, Object>();
      node.put("name", "i7-node-1");
      node.put("ipConfigs", Map.of("MGT_NETWORK", Arrays.asList(config)));
      Map<String, Object> cluster = new HashMap<String, Object>();
      cluster.put("name", "i7-alloc");
      cluster.put("nodes", Arrays.asList(node));
      // The cluster is written straight into the server's in-memory map instead of being created
      // over HTTP, and the finally block removes it again.
      PluginFixture.oms.clusters.put("i7-alloc", cluster);
      try {
         // Asks for eleven properties, and the size check further down expects exactly these
         // eleven back.
         String props = "&properties=name,portGroup,isDhcp,dns1,dns2,gateway,netmask,allIpBlocks,freeIpBlocks,"
               + "assignedIpBlocks,ipAllocEntries";
         JsonNode all = get("/data?type=vmware_openstack:Network" + props).path("resultSet").get(0).path("items");
         int found = 0;
         for (JsonNode item : all) {
            // The optional "(%202)?" group lets one pattern match both "i7-data" and the encoded
            // "i7-data 2". Other networks already on the server are ignored, so found must come to
            // exactly 2.
            found += item.path("resourceObject").asText().matches("urn:cr:vmware_openstack:Network:openstack/i7-data(%202)?")
                  ? 1 : 0;
         }
         assertEquals(2, found);

         String uri = "urn:cr:vmware_openstack:Network:openstack/i7-data";
         // The URI is URL-encoded because it is passed as a query parameter and contains ':' and
         // '/'.
         JsonNode item = get("/data?type=vmware_openstack:Network" + props + "&uri="
               + URLEncoder.encode(uri, StandardCharsets.UTF_8)).path("resultSet").get(0).path("items").get(0);
         // Properties arrive as a list of name/value pairs, and this turns them into a map so each
         // one can be looked up by name.
         Map<String, JsonNode> p = new HashMap<String, JsonNode>();
         for (JsonNode pv : item.path("properties")) {
            p.put(pv.path("propertyName").asText(), pv.path("value"));
         }
         assertEquals(11, p.size());
         assertEquals("i7-data", p.get("name").asText());
         assertEquals("pg-i7-data", p.get("portGroup").asText());
         assertFalse(p.get("isDhcp").asBoolean());
         assertEquals("10.7.0.1 255.255.0.0 10.7.0.2 10.7.0.3", p.get("gateway").asText() + " "
               + p.get("netmask").asText() + " " + p.get("dns1").asText() + " " + p.get("dns2").asText());
         assertEquals("10.7.3.1-10.7.3.9,10.7.3.20-10.7.3.29", blocks(p.get("allIpBlocks")));
         assertEquals("10.7.3.1-10.7.3.4,10.7.3.6-10.7.3.9,10.7.3.20-10.7.3.29", blocks(p.get("freeIpBlocks")));
         // A single assigned address is reported as a one-address block, with the same begin and
         // end.
         assertEquals("10.7.3.5-10.7.3.5", blocks(p.get("assignedIpBlocks")));
         assertEquals("i7-node-1", p.get("ipAllocEntries").get(0).path("nodeName").asText());
         // Calls the adapter bean directly to check paging and AND-joined constraints over the two
         // networks created above.
         PluginFixture.assertPagesAndJoins(NetworkDataAdapter.class, "vmware_openstack:Network");
      } finally {
         // Cleanup runs even after a failed assertion, so a later run does not find the cluster or
         // the networks left behind.
         PluginFixture.oms.clusters.remove("i7-alloc");
         postJson(MUTATION + "deployment/network/remove", network("i7-data", null));
         postJson(MUTATION + "deployment/network/remove", network("i7-data 2", null));
      }
   }

   /**
    * Builds a datastore record body. With no spec values the list is empty, which is enough for
    * removal.
    */
   private static Map<String, Object> datastore(String name, String type, String... spec) {
      Map<String, Object> ds = new HashMap<String, Object>();
      ds.put("name", name);
      ds.put("type", type);
      ds.put("spec", Arrays.asList(spec));
      return ds;
   }

   /**
    * Reads the raw datastore list by asking the plug-in's serviceCall endpoint to issue a GET on
    * "./api/datastores", and returns the response body as plain text.
    */
   private static String datastores() throws Exception {
      Map<String, String> request = new HashMap<String, String>();
      request.put("url", "./api/datastores");
      request.put("requestType", "GET");
      return postJson("/services/serviceCall", request).path("body").asText();
   }

   @Test
   public void addsAndRemovesDatastoreRecords() throws Exception {
      // Route segments are spelled "datasore" here, exactly as the server maps them.
      assertTrue(postJson(MUTATION + "deployment/datasore/add", datastore("i7-ds-a", "SHARED", "ds-1", "ds-2"))
            .path("resultObj").asBoolean());
      assertTrue(postJson(MUTATION + "cluster/datasore/add", datastore("i7-ds-b", "LOCAL", "ds-3"))
            .path("result").asBoolean());
      String listed = datastores();
      // A plain substring match, so it depends on the field order name, type, spec and on the JSON
      // having no whitespace. The full listing is the failure message.
      assertTrue(listed, listed.contains("{\"name\":\"i7-ds-a\",\"type\":\"SHARED\",\"spec\":[\"ds-1\",\"ds-2\"]}"));
      assertTrue(listed, listed.contains("{\"name\":\"i7-ds-b\",\"type\":\"LOCAL\",\"spec\":[\"ds-3\"]}"));

      assertEquals(200, postJson(MUTATION + "deployment/datasore/remove", datastore("i7-ds-a", null)).path("code").asInt());
      assertEquals("i7-ds-b", postJson(MUTATION + "cluster/datasore/remove", datastore("i7-ds-b", null))
            .path("result").path("name").asText());
      // After both removals, no record whose name starts with "i7-ds-" may remain.
      assertFalse(datastores().contains("i7-ds-"));
   }

   @Test
   public void reportsTheServersErrors() throws Exception {
      JsonNode r = postJson(MUTATION + "deployment/network/remove", network("i7-none", null));
      // The test expects -10 as the failure code.
      assertEquals(-10, r.path("code").asInt());
      // Error messages are a key followed by "<->" and its arguments.
      assertEquals("network.not.found<->i7-none", r.path("errorMessage").asText());
      r = postJson(MUTATION + "deployment/network/add", network("i7-bad", null, "10.7.5.9-10.7.5.1"));
      // A range whose begin lies above its end is rejected, and the two addresses in the message
      // are separated by "<@>".
      assertEquals("network.ipblock.invalid<->10.7.5.9<@>10.7.5.1", r.path("errorMessage").asText());
      r = postJson(MUTATION + "deployment/datasore/add", datastore("i7-ds-c", "shared", "ds-4"));
      // The lowercase type "shared" is refused and reported as a missing type field.
      assertEquals("field.required<->type", r.path("errorMessage").asText());
      r = postJson(MUTATION + "cluster/datasore/remove", datastore("i7-none", null));
      // On the cluster route the error comes back inside "result" as "message", not as
      // "errorMessage".
      assertEquals("datastore.not.found<->i7-none", r.path("result").path("message").asText());
   }
}
