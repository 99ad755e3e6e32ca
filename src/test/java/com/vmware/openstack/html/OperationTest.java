/*
 * Integration tests for operations on whole deployments, node groups and single nodes: power,
 * pause, retry, delete, scaling, adding nodes, datastores, credentials and ceilometer. Each test
 * first creates its own SINGLEVM deployment through PluginFixture.deploy, using a distinct name
 * and a distinct 10.6.x.0 subnet so the deployments never collide on the one shared server.
 * Changes go in over HTTP through paired "deployment/..." and "cluster/..." routes. Results are
 * read back either from the deployment list or straight from the node maps that OmsStandIn holds.
 * ok() checks the code-style answers and done() checks the result-style answers.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J9-J12, J17, J24: operations on a deployment created through deployment/add. */
public class OperationTest {

   /**
    * Prefix of every mutation route used below.
    */
   static final String M = "/mutation/services/";

   @BeforeClass
   public static void connect() throws Exception {
      PluginFixture.connect();
   }

   /** A SINGLEVM deployment: groups ControlPlane and ComputeDriver, one node each. */
   static void deploy(String name, int net) throws Exception {
      PluginFixture.deploy(name, "sql", "10.6." + net + ".");
   }

   static JsonNode ok(JsonNode result) {
      // The whole answer is the failure message, so a failed call shows the server's error. The
      // same node is returned so calls can be chained.
      assertEquals(result.toString(), 200, result.path("code").asInt());
      return result;
   }

   /** apply and remove answer no result, add answers true; a failure answers the error. */
   static void done(JsonNode result) {
      // A missing "result" field is neither null nor true, so it fails.
      assertTrue(result.toString(), result.path("result").isNull() || result.path("result").asBoolean(false));
   }

   /** The deployment as deployment/lists shows it, or a missing node. */
   static JsonNode listed(String name) throws Exception {
      // Fails the test unless the list call answers 200.
      for (JsonNode c : ok(get("/services/deployment/lists")).path("resultObj")) {
         if (c.path("name").asText().equals(name)) {
            return c;
         }
      }
      // A missing node instead of null lets callers chain path(...) without null checks, and lets
      // a deletion be checked with isMissingNode().
      return PluginFixture.JSON.missingNode();
   }

   /** A node as the stand-in holds it. */
   @SuppressWarnings("unchecked")
   static Map<String, Object> node(String cluster, int group, int i) {
      // Group 0 is ControlPlane and group 1 is ComputeDriver, in the order the deployment creates
      // them. A different shape throws ClassCastException or IndexOutOfBoundsException.
      Map<String, Object> g = (Map<String, Object>) ((List<Object>) PluginFixture.oms.cluster(cluster).get("nodeGroups")).get(group);
      return (Map<String, Object>) ((List<Object>) g.get("nodes")).get(i);
   }

   /**
    * Turns alternating key/value arguments into a map. Keys must be Strings, a trailing unpaired
    * argument is ignored, and a repeated key keeps its last value.
    */
   static Map<String, Object> spec(Object... pairs) {
      Map<String, Object> m = new HashMap<String, Object>();
      for (int i = 0; i + 1 < pairs.length; i += 2) {
         m.put((String) pairs[i], pairs[i + 1]);
      }
      return m;
   }

   @Test
   public void powersPausesRetriesAndDeletes() throws Exception {
      deploy("dep6a", 1);
      deploy("dep6b", 2);
      // "deployment/operation" takes form parameters, while the power route below takes a JSON
      // body.
      ok(post(M + "deployment/operation", "name", "dep6a", "action", "stop"));
      assertEquals("STOPPED", listed("dep6a").path("status").asText());
      ok(postJson(M + "deployment/power", spec("name", "dep6a", "action", "start")));
      // The cluster route acts on dep6b, so one test checks both deployments at once: dep6a
      // running again, dep6b stopped.
      done(postJson(M + "cluster/power", spec("name", "dep6b", "action", "stop")));
      assertEquals("RUNNING", listed("dep6a").path("status").asText());
      assertEquals("STOPPED", listed("dep6b").path("status").asText());

      ok(postJson(M + "deployment/patch/pause", spec("name", "dep6a", "pause", true)));
      // The pause flag is read back as the text of the "patch_paused" attribute.
      assertEquals("true", listed("dep6a").path("attributes").path("patch_paused").asText());
      done(postJson(M + "cluster/patch/pause", spec("name", "dep6a", "pause", false)));
      assertEquals("false", listed("dep6a").path("attributes").path("patch_paused").asText());

      // Retrying dep6b, which is stopped, brings it back to RUNNING.
      ok(post(M + "deployment/operation", "name", "dep6b", "action", "retry"));
      assertEquals("RUNNING", listed("dep6b").path("status").asText());
      // One ControlPlane node plus two ComputeDriver nodes, so the deployment's instanceNum must
      // come to 3 after the retry.
      Map<String, Object> retry = spec("name", "dep6a", "networkName", "mgmt-dep6a", "deployment_type", "SINGLEVM",
            "neutron_backend", "dvs", "action", "retry", "nodeGroups", List.of(
                  spec("name", "ControlPlane", "roles", List.of("Controller"), "instanceNum", 1,
                        "attributes", Map.of("keystone_backend", "ldap")),
                  spec("name", "ComputeDriver", "roles", List.of("Compute"), "instanceNum", 2, "attributes", Map.of())));
      ok(postJson(M + "deployment/retry", retry));
      assertEquals(3, listed("dep6a").path("instanceNum").asInt());
      // The same spec is sent again with only ControlPlane at 2 instances, and the expected total
      // drops to 2.
      retry.put("nodeGroups", List.of(spec("name", "ControlPlane", "roles", List.of("Controller"), "instanceNum", 2,
            "attributes", Map.of("keystone_backend", "ldap"))));
      done(postJson(M + "cluster/add", retry));
      assertEquals(2, listed("dep6a").path("instanceNum").asInt());

      // After deletion the deployment no longer appears in the list at all.
      ok(post(M + "deployment/operation", "name", "dep6b", "action", "delete"));
      assertTrue(listed("dep6b").isMissingNode());
   }

   @Test
   public void switchesNodeServices() throws Exception {
      deploy("dep6c", 3);
      // hostname is a comma-separated list of node names made of deployment, group and index, so a
      // single call stops one node in each group.
      ok(postJson(M + "deployment/node/power", spec("clusterName", "dep6c", "hostname", "dep6c-ControlPlane-0,dep6c-ComputeDriver-0",
            "action", "stop")));
      assertEquals("Service Stopped", node("dep6c", 0, 0).get("status"));
      assertEquals("Service Stopped", node("dep6c", 1, 0).get("status"));
      // Starting only the ControlPlane node, so node (1, 0) is expected to stay stopped.
      done(postJson(M + "cluster/node/power", spec("clusterName", "dep6c", "hostname", "dep6c-ControlPlane-0", "action", "start")));
      assertEquals("Service Ready", node("dep6c", 0, 0).get("status"));
   }

   @Test
   public void resizesScalesAndAddsOrRemovesNodes() throws Exception {
      deploy("dep6d", 4);
      // Resizing ComputeDriver to 3 plus the one ControlPlane node gives the "4VMs" that the
      // information property must contain.
      ok(postJson(M + "deployment/scale", spec("name", "dep6d", "action", "resize", "nodeGroup", "ComputeDriver", "instanceNum", 3)));
      String info = get("/data?type=vmware_openstack:Cluster&properties=information&uri=urn:cr:vmware_openstack:Cluster:openstack/dep6d")
            .toString();
      assertTrue(info, info.contains("4VMs"));
      // Scaling changes CPU and memory instead of the count. After the resize the group holds
      // indexes 0 to 2, so node (1, 2) exists to check.
      done(postJson(M + "cluster/scale", spec("name", "dep6d", "action", "scale", "nodeGroup", "ComputeDriver",
            "cpuNumber", 8, "memory", 16384)));
      assertEquals(8, node("dep6d", 1, 2).get("cpuNumber"));

      Map<String, Object> plan = spec("planClusterName", "dep6d", "planGroupName", "ComputeDriver", "novaInstanceNum", 2);
      // Planning two nova VMs after indexes 0 to 2 names them -3 and -4, so the second planned
      // entry is dep6d-ComputeDriver-4.
      JsonNode planned = ok(postJson(M + "deployment/plan/novaVM", plan)).path("resultObj");
      assertEquals("dep6d-ComputeDriver-4", planned.path(1).path("name").asText());
      plan.put("plan", true);
      plan.put("action", "reviewNovaVM");
      // With "plan" set and action reviewNovaVM, the cluster route must return the same plan as
      // the deployment route.
      assertEquals(planned, postJson(M + "cluster/add", plan).path("result"));

      // Adds the first planned node with two vCenter attribute sets, and the later cluster/add
      // sends one more set without a node list.
      Map<String, Object> add = spec("planClusterName", "dep6d", "planGroupName", "ComputeDriver", "action", "addNovaCluster",
            "nodeReadList", List.of(planned.get(0)), "nodeAttributes", List.of(
                  spec("vcenter_ip", "10.6.9.1", "cluster_moid", "domain-c61", "availability_zone_name", "zone-a"),
                  spec("vcenter_ip", "10.6.9.2", "cluster_moid", "domain-c62", "availability_zone_name", "zone-b")));
      ok(postJson(M + "deployment/cluster/add", add));
      add.put("nodeAttributes", List.of(spec("vcenter_ip", "10.6.9.1", "cluster_moid", "domain-c63", "availability_zone_name", "zone-a")));
      add.remove("nodeReadList");
      done(postJson(M + "cluster/add", add));
      // The expected 6 is the three nodes left by the resize plus the three attribute sets sent
      // across the two adds.
      assertEquals(6, listed("dep6d").path("nodeGroups").path(1).path("instanceNum").asInt());
      // The zone list comes back as text in "result" and is checked for the vCenter address and
      // both zone names.
      String zones = ok(get("/services/queryVCAvailabilityZoneList?clusterName=dep6d")).path("result").asText();
      assertTrue(zones, zones.contains("10.6.9.1") && zones.contains("zone-a") && zones.contains("zone-b"));

      // The same add map is reused for controllers, now carrying one attribute set. After two adds
      // ControlPlane grows from 1 to 3.
      add.put("planGroupName", "ControlPlane");
      add.put("action", "addController");
      ok(postJson(M + "deployment/controller/add", add));
      done(postJson(M + "cluster/add", add));
      assertEquals(3, listed("dep6d").path("nodeGroups").path(0).path("instanceNum").asInt());

      ok(postJson(M + "deployment/nova/node/remove", spec("clusterName", "dep6d", "nodeGroupName", "ComputeDriver",
            "nodeVMName", "dep6d-ComputeDriver-1")));
      done(postJson(M + "cluster/nova/node/remove", spec("clusterName", "dep6d", "nodeGroupName", "ComputeDriver",
            "nodeVMName", "dep6d-ComputeDriver-2")));
      // Removing one compute node on each route takes the group from 6 down to 4.
      assertEquals(4, listed("dep6d").path("nodeGroups").path(1).path("instanceNum").asInt());
   }

   @Test
   public void addsAndRemovesNovaAndGlanceDatastores() throws Exception {
      deploy("dep6f", 6);
      // The route segment is spelled "datasotre" here, exactly as the server maps it. The nova
      // datastores go onto the first compute node as a comma-separated list.
      ok(postJson(M + "deployment/datasotre/add", spec("planClusterName", "dep6f", "nova", true,
            "novaHostName", "dep6f-ComputeDriver-0", "novaDatastoreNames", "ds1,ds2")));
      done(postJson(M + "cluster/add", spec("planClusterName", "dep6f", "action", "addDataStoreForNovaGlance",
            "glance", true, "neutron_backend", "dvs", "glanceDatastoreNames", "img1,img2")));
      // Glance datastores are kept as a deployment attribute in the same comma-separated form.
      assertEquals("img1,img2", listed("dep6f").path("attributes").path("glance_datastores").asText());
      ok(postJson(M + "deployment/nova/datastore/remove", spec("clusterName", "dep6f", "vmName", "dep6f-ComputeDriver-0",
            "datastoreName", "ds1")));
      // After ds1 is removed, the node's "datastore_regex" attribute holds only the remaining
      // name.
      assertEquals("ds2", ((Map<?, ?>) node("dep6f", 1, 0).get("attributes")).get("datastore_regex"));
      done(postJson(M + "cluster/nova/datastore/remove", spec("clusterName", "dep6f", "vmName", "dep6f-ComputeDriver-0",
            "datastoreName", "ds2")));
      ok(postJson(M + "deployment/glance/datastore/remove", spec("clusterName", "dep6f", "firstGlanceVc", true,
            "datastoreRegex", "img1")));
      done(postJson(M + "cluster/glance/datastore/remove", spec("clusterName", "dep6f", "neutron_backend", "dvs",
            "datastoreRegex", "img2")));
      // Both glance names are removed, one on each route, which leaves the attribute empty. The
      // nova regex likewise ends empty after ds2 goes.
      assertEquals("", listed("dep6f").path("attributes").path("glance_datastores").asText());
      assertEquals("", ((Map<?, ?>) node("dep6f", 1, 0).get("attributes")).get("datastore_regex"));
   }

   @Test
   public void modifiesPasswordsAndVcenterCredentials() throws Exception {
      deploy("dep6g", 7);
      ok(postJson(M + "deployment/password/modify", spec("planClusterName", "dep6g",
            "attributes", Map.of("admin_password", "s3cret", "nsxv_password", "n5x"))));
      done(postJson(M + "cluster/password/modify", spec("planClusterName", "dep6g",
            "attributes", Map.of("vc_hostname", "10.6.9.5", "vc_username", "ops", "vc_password", "pw"))));
      JsonNode attrs = listed("dep6g").path("attributes");
      assertEquals("n5x", attrs.path("nsxv_password").asText());
      assertEquals("ops", attrs.path("vcenter_user_10.6.9.5").asText());
   }

   @Test
   public void configuresAndRemovesCeilometer() throws Exception {
      deploy("dep6h", 8);
      ok(postJson(M + "deployment/ceilometer/edit", spec("clusterName", "dep6h")));
      // A GET endpoint rather than a mutation route, and its answer must still carry code 200.
      ok(get("/services/removeCeilometer?clusterName=dep6h"));
      assertEquals("false", listed("dep6h").path("attributes").path("ceilometer_enabled").asText());
      // Editing through the cluster route turns ceilometer back on after the removal.
      done(postJson(M + "cluster/ceilometer/edit", spec("clusterName", "dep6h")));
      assertEquals("true", listed("dep6h").path("attributes").path("ceilometer_enabled").asText());
   }

   @Test
   public void refusesUnknownDeploymentsAndEmptyFields() throws Exception {
      // A valid deployment is needed so the later checks fail on the group, node or field and not
      // on the deployment itself.
      deploy("dep6i", 9);
      assertTrue(post(M + "deployment/operation", "name", "dep6-none", "action", "stop").path("errorMessage").asText()
            .startsWith("cluster.not.found"));
      // The cluster route reports the error somewhere inside "result", so the whole result is
      // searched as text.
      assertTrue(postJson(M + "cluster/scale", spec("name", "dep6i", "action", "resize", "nodeGroup", "NoGroup", "instanceNum", 2))
            .path("result").toString().contains("nodegroup.not.found"));
      // An empty password value is refused as an invalid attribute.
      assertTrue(postJson(M + "deployment/password/modify", spec("planClusterName", "dep6i", "attributes",
            Map.of("admin_password", ""))).path("errorMessage").asText().startsWith("config.attributes.invalid"));
      assertTrue(postJson(M + "deployment/nova/node/remove", spec("clusterName", "dep6i", "nodeGroupName", "ComputeDriver",
            "nodeVMName", "dep6i-ComputeDriver-7")).path("errorMessage").asText().startsWith("node.not.found"));
      // Both GET endpoints are expected to answer -10 here, one for the deployment created above
      // and one for an unknown name.
      assertEquals(-10, get("/services/removeCeilometer?clusterName=dep6i").path("code").asInt());
      assertEquals(-10, get("/services/queryVCAvailabilityZoneList?clusterName=dep6-none").path("code").asInt());
   }
}
