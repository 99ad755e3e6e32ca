/*
 * Covers planning and creating deployments, plus the endpoints and the Cluster data adapter that
 * read them back. createDeployments runs once and stores four replies in static fields: a plan and
 * an add for 5-alpha through the deployment endpoints, and a review and a create for 5-beta
 * through cluster/add. The tests assert on those replies and on the OMS state they leave behind.
 * model and network build the request maps, and named picks one JSON element by a field value.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.html.adapter.ClusterDataAdapter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** J4-J5: plan and create deployments; list deployments, tasks, profiles, templates; the Cluster adapter. */
public class DeploymentTest {

   /**
    * Parses JSON that replies carry as text, such as profiles and plans.
    */
   static final ObjectMapper JSON = new ObjectMapper();
   /**
    * Set once by createDeployments and only read by the tests.
    */
   static JsonNode alphaPlan, alphaAdd, betaReview, betaCreate;

   /** Plans and creates 5-alpha with deployment/plan + deployment/add, 5-beta with cluster/add review + create. */
   @BeforeClass
   public static void createDeployments() throws Exception {
      PluginFixture.connect();
      // planNodeList starts empty for the plan call. The plan's resultObj is then put back as a
      // JSON string, so add receives exactly the nodes that were planned.
      Map<String, Object> alpha = model("5-alpha", "", "10.5.0.10", "10.5.0.20");
      alphaPlan = postJson("/mutation/services/deployment/plan", alpha);
      alpha.put("planNodeList", alphaPlan.path("resultObj").toString());
      alphaAdd = postJson("/mutation/services/deployment/add", alpha);

      Map<String, Object> beta = new HashMap<String, Object>();
      beta.put("name", "5-beta");
      beta.put("networkName", "5-mgmt-beta");
      // 5-beta sends its network inline in networkings. The model for 5-alpha instead uses
      // private_network.
      beta.put("networkings", List.of(network("5-mgmt-beta", "10.5.1.10", "10.5.1.20")));
      // One controller plus two compute nodes make three nodes, the count that the review, the
      // list and the adapter checks all expect.
      beta.put("nodeGroups", List.of(
            Map.of("name", "ControlPlane", "roles", List.of("Controller"), "instanceNum", 1,
                  "attributes", Map.of("keystone_backend", "ldap")),
            Map.of("name", "ComputeDriver", "roles", List.of("Compute"), "instanceNum", 2, "attributes", Map.of())));
      beta.put("vcClusters", List.of(Map.of("name", "5-compute-beta", "moid", "domain-c8")));
      beta.put("deployment_type", "MEDIUM");
      beta.put("neutron_backend", "dvs");
      // The same map is sent twice. With plan true and action review, the call returns planned
      // nodes in result. With plan false and action create, those nodes go back as nodeReadList,
      // so create uses the reviewed addresses.
      beta.put("plan", true);
      beta.put("action", "review");
      betaReview = postJson("/mutation/services/cluster/add", beta);
      beta.put("plan", false);
      beta.put("action", "create");
      beta.put("nodeReadList", betaReview.path("result"));
      betaCreate = postJson("/mutation/services/cluster/add", beta);
   }

   /** A UI model of a SINGLEVM deployment whose management network has the given address range. */
   static Map<String, Object> model(String name, String planNodeList, String begin, String end) {
      Map<String, Object> m = new HashMap<String, Object>();
      m.put("deployment_name", name);
      m.put("deployment_type", "SINGLEVM");
      // The port group name is derived from the deployment name; for example, 5-alpha gets
      // 5-mgmt-5-alpha, so each deployment has its own network.
      m.put("networkName", "5-mgmt-" + name);
      m.put("private_network", network("5-mgmt-" + name, begin, end));
      m.put("metadataNetworkingType", "existing");
      m.put("neutron_backend", "nsxv");
      m.put("keystone_backend", "sql");
      m.put("sql", true);
      // The compute cluster is given as an object reference with a name. The deployment list later
      // reports that name, 5-compute, as vcCluster.
      m.put("openstackCluster", Map.of("moid", "urn:vmomi:ClusterComputeResource:domain-c7:vc-guid-1", "name", "5-compute"));
      m.put("planNodeList", planNodeList);
      return m;
   }

   static Map<String, Object> network(String portGroup, String begin, String end) {
      return Map.of("name", portGroup, "portGroup", portGroup, "netmask", "255.255.255.0",
            "ipBlocks", List.of(Map.of("beginIp", begin, "endIp", end)));
   }

   /**
    * Searches linearly for an exact text match and returns the first hit. A miss fails the test
    * and puts the whole list in the message.
    */
   static JsonNode named(JsonNode list, String field, String name) {
      for (JsonNode n : list) {
         if (name.equals(n.path(field).asText())) {
            return n;
         }
      }
      throw new AssertionError(name + " not in " + list);
   }

   @Test
   public void plansAndCreatesDeployments() throws Exception {
      assertEquals(200, alphaPlan.path("code").asInt());
      JsonNode nodes = alphaPlan.path("resultObj");
      assertEquals(2, nodes.size());
      assertEquals("10.5.0.10", named(nodes, "name", "5-alpha-ControlPlane-0").path("mgtIp").asText());
      assertEquals("10.5.0.11", named(nodes, "name", "5-alpha-ComputeDriver-0").path("mgtIp").asText());
      assertEquals(alphaAdd.toString(), 200, alphaAdd.path("code").asInt());

      // The review lists three nodes with addresses from 10.5.1.10. ComputeDriver-1 is the third
      // node, so it gets 10.5.1.12.
      assertEquals(3, betaReview.path("result").size());
      assertEquals("10.5.1.12", named(betaReview.path("result"), "name", "5-beta-ComputeDriver-1").path("mgtIp").asText());
      assertTrue(betaCreate.toString(), betaCreate.path("result").asBoolean());
   }

   @Test
   public void servicesReadDeploymentsTasksAndTemplates() throws Exception {
      JsonNode list = get("/services/deployment/lists").path("resultObj");
      JsonNode alpha = named(list, "name", "5-alpha");
      assertEquals("SINGLEVM", alpha.path("deploymentType").asText());
      assertEquals("RUNNING", alpha.path("status").asText());
      assertEquals("5-compute", alpha.path("vcCluster").asText());
      // instanceNum for 5-beta is the sum over its node groups, 1 + 2 = 3.
      assertEquals(3, named(list, "name", "5-beta").path("instanceNum").asInt());

      // named throws if no task targets 5-beta, so the result needs no further check.
      named(get("/services/getTaskList").path("resultObj"), "target", "5-beta");
      // The id of 5-alpha's task is taken from the fixture's task map. The task is then fetched
      // through the endpoint to check its target and status.
      String id = PluginFixture.oms.tasks.entrySet().stream()
            .filter(t -> "5-alpha".equals(t.getValue().get("target"))).findFirst().get().getKey();
      JsonNode task = get("/services/getTaskReadById?taskId=" + id).path("resultObj");
      assertEquals("5-alpha", task.path("target").asText());
      assertEquals("COMPLETED", task.path("status").asText());

      JsonNode profile = JSON.readTree(get("/services/fetchClusterCreateProfile?clusterName=5-beta").path("result").asText());
      assertEquals("MEDIUM", profile.path("attributes").path("deployment_type").asText());
      assertEquals("10.5.1.10", JSON.readTree(profile.path("attributes").path("plan").asText()).get(0).path("mgtIp").asText());
      JsonNode template = JSON.readTree(get("/services/getDeploymentTemplate?deploymentType=LARGE").path("result").asText());
      assertEquals(5, template.path("nodeGroups").size());
      JsonNode config = get("/services/fetchOMSConfiguration").path("resultObj");
      assertTrue(config.path("allowMultiVc").asBoolean());
      // asBoolean also gives false for a missing field, so this passes whether the flag is false
      // or absent.
      assertEquals(false, config.path("allowSharedEdgeClusterWithNova").asBoolean());

      // 5-gamma is never created. Its network is added only so that getNodeReadsList can plan
      // three compute nodes on it.
      Map<String, Object> gamma = Map.of("name", "5-gamma", "networkName", "5-mgmt-gamma", "nodeGroups",
            List.of(Map.of("name", "ComputeDriver", "roles", List.of("Compute"), "instanceNum", 3)));
      postJson("/mutation/services/deployment/network/add", network("5-mgmt-gamma", "10.5.3.10", "10.5.3.20"));
      JsonNode planned = postJson("/services/getNodeReadsList", gamma).path("resultObj");
      assertEquals(3, planned.size());
      JsonNode mgt = named(planned, "name", "5-gamma-ComputeDriver-2").path("ipConfigs").path("MGT_NETWORK").get(0);
      assertEquals("5-mgmt-gamma", mgt.path("portGroupName").asText());
      assertEquals("10.5.3.12", mgt.path("ipAddress").asText());

      JsonNode ips = post("/services/checkipstatus", "ipranges", "10.5.0.9-10.5.0.10;10.5.9.1");
      assertEquals("1", ips.path("result").asText());
      assertEquals("10.5.0.10", ips.path("resultObj").path("obj1").asText());
      assertEquals("", ips.path("resultObj").path("obj2").asText());
   }

   @Test
   public void adapterAnswersClusters() throws Exception {
      // Lists the properties the adapter must fill. The same list is reused for both queries.
      String properties = "&properties=name,status,instanceNum,nodeGroups,attributes,deploymentType,vcCluster,task,"
            + "information,enableUpgrade,primaryIconId";
      // Without a uri the adapter returns every Cluster, so 5-beta is picked out by the suffix of
      // its resourceObject.
      JsonNode items = get("/data?type=vmware_openstack:Cluster" + properties).path("resultSet").get(0).path("items");
      JsonNode beta = null;
      for (JsonNode item : items) {
         if (item.path("resourceObject").asText().endsWith("/5-beta")) {
            beta = item.path("properties");
         }
      }
      // information gives the total node count, then each node group's count in order.
      assertEquals("3VMs:  1 ControlPlane, 2 ComputeDriver", named(beta, "propertyName", "information").path("value").asText());

      // The URI is encoded because it is a query parameter that contains colons and a slash.
      String uri = URLEncoder.encode("urn:cr:vmware_openstack:Cluster:openstack/5-alpha", StandardCharsets.UTF_8);
      items = get("/data?type=vmware_openstack:Cluster&uri=" + uri + properties).path("resultSet").get(0).path("items");
      // Filtering by uri must return only that one cluster.
      assertEquals(1, items.size());
      JsonNode alpha = items.get(0).path("properties");
      assertEquals("5-compute", named(alpha, "propertyName", "vcCluster").path("value").asText());
      assertEquals("", named(alpha, "propertyName", "task").path("value").asText());
      // attributes.plan holds the planned nodes as a JSON string, with the same addresses the plan
      // call returned.
      String plan = named(alpha, "propertyName", "attributes").path("value").path("plan").asText();
      assertEquals("10.5.0.11", named(JSON.readTree(plan), "name", "5-alpha-ComputeDriver-0").path("mgtIp").asText());
      assertEquals("com_acme_openstackui-clustersicon", named(alpha, "propertyName", "primaryIconId").path("value").asText());
   }

   @Test
   public void adapterPagesAndJoinsClusterQueries() throws Exception {
      // Hands the adapter class and its type name to the shared fixture check.
      PluginFixture.assertPagesAndJoins(ClusterDataAdapter.class, "vmware_openstack:Cluster");
   }

   @Test
   public void reportsMistakes() throws Exception {
      // An empty deployment_name with an empty node list must fail with -10 and the field.required
      // key.
      JsonNode added = postJson("/mutation/services/deployment/add", model("", "[]", "10.5.2.10", "10.5.2.20"));
      assertEquals(-10, added.path("code").asInt());
      assertEquals("field.required", added.path("errorKey").asText());
      // An unknown cluster, an unknown deployment type and a range with too few parts all answer
      // with -10.
      assertEquals(-10, get("/services/fetchClusterCreateProfile?clusterName=5-nothing").path("code").asInt());
      assertEquals(-10, get("/services/getDeploymentTemplate?deploymentType=TINY").path("code").asInt());
      assertEquals(-10, post("/services/checkipstatus", "ipranges", "10.5").path("code").asInt());
      // the code's not-found path: nslookup's "can't find" comes back as its message
      assertEquals("The specified public hostname doesn't exist.",
            post("/services/lookupServerIpByHostname", "hostname", "5-no-such-host.invalid").path("result").asText());
   }
}
