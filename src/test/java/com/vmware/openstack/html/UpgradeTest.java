/*
 * Drives the cluster upgrade flow through every entry point the plug-in offers: the two mutation
 * routes, the host's /data route answered by ClusterUpgradeDataAdapter, and OpenstackService
 * called directly as a bean from the plug-in context. Two deployments are created once; dep10a is
 * then given an older version and build number, so it is offered an upgrade while dep10b is not.
 * spec() builds the request body, and upgradeOf() and adapter() read the results back. The tests
 * share this server state, so a test that changes dep10a, such as switch, restores it before it
 * ends.
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.JSON;
import static com.vmware.openstack.html.PluginFixture.get;
import static com.vmware.openstack.html.PluginFixture.post;
import static com.vmware.openstack.html.PluginFixture.postJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.openstack.html.adapter.ClusterUpgradeDataAdapter;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.ParmSpec;
import com.vmware.openstack.html.model.ValidationResult;
import com.vmware.openstack.html.services.OpenstackService;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import host.HostExample;

/** J19 upgrades and the ClusterUpgrade data adapter; J28 the service calls the UI makes directly. */
public class UpgradeTest {

   @BeforeClass
   public static void deploy() throws Exception {
      PluginFixture.connect();
      PluginFixture.deploy("dep10a", "sql", "10.10.1.");
      PluginFixture.deploy("dep10b", "sql", "10.10.2.");
      // dep10a stands for a deployment left by an older management server.
      PluginFixture.oms.cluster("dep10a").put("version", "3.1.0");
      // The adapter answers enableUpgrade "yes" for dep10a only after its version and build number
      // both look older.
      PluginFixture.oms.cluster("dep10a").put("buildNumber", "5000");
   }

   /**
    * The LinkedHashMap keeps key order in the posted JSON. The data map, with step set to the
    * action, is stored by the server as upgrade_data text, for example {"step":"provision"}.
    */
   static Map<String, Object> spec(String cluster, String action) {
      Map<String, Object> spec = new LinkedHashMap<String, Object>();
      spec.put("clusterName", cluster);
      spec.put("action", action);
      spec.put("data", Collections.singletonMap("step", action));
      return spec;
   }

   static JsonNode upgradeOf(String cluster) throws Exception {
      // getClusterUpgradeById answers a list, and only its first element is used.
      JsonNode result = post("/services/getClusterUpgradeById", "clusterId", cluster);
      assertEquals(200, result.path("code").asInt());
      return result.path("resultObj").path(0);
   }

   /** The adapter's properties of each deployment, by name, as the host's data route answers them. */
   static Map<String, Map<String, String>> adapter(String query) throws Exception {
      Map<String, Map<String, String>> objects = new LinkedHashMap<String, Map<String, String>>();
      // Only the first result set is read. The query argument is appended as is: an empty string
      // lists every deployment, while a "&uri=" selects a single one. Each item's name/value
      // properties are flattened and keyed by name, so a repeated name keeps the last item.
      for (JsonNode item : get("/data?type=vmware_openstack:ClusterUpgrade&properties=name,version,enableUpgrade" + query)
            .path("resultSet").path(0).path("items")) {
         Map<String, String> props = new LinkedHashMap<String, String>();
         for (JsonNode p : item.path("properties")) {
            props.put(p.path("propertyName").asText(), p.path("value").asText());
         }
         objects.put(props.get("name"), props);
      }
      return objects;
   }

   static OpenstackService service() {
      // Fetches the service bean from the plug-in's own context, so direct calls run with the same
      // wiring as the routes.
      return HostExample.plugin().getBean("openstackService", OpenstackService.class);
   }

   static ParmSpec parm(String jsonstr) {
      ParmSpec parm = new ParmSpec();
      // The name is fixed to ClusterUpgradeSpec and jsonstr carries the whole request. An empty
      // jsonstr is refused with -10.
      parm.name = "ClusterUpgradeSpec";
      parm.jsonstr = jsonstr;
      return parm;
   }

   @Test
   public void upgradesOnBothPathsAndListsTheActions() throws Exception {
      // The two routes answer differently on success: the deployment route answers code 200, while
      // the cluster route answers a null result. Both record upgrade_action on the deployment.
      assertEquals(200, postJson("/mutation/services/deployment/cluster/upgrade", spec("dep10a", "provision"))
            .path("code").asInt());
      assertTrue(postJson("/mutation/services/cluster/upgrade", spec("dep10b", "configure")).path("result").isNull());
      Map<String, String> actions = new LinkedHashMap<String, String>();
      for (JsonNode c : get("/services/clusterUpgrade/lists").path("resultObj")) {
         actions.put(c.path("name").asText(), c.path("attributes").path("upgrade_action").asText());
      }
      assertEquals("provision", actions.get("dep10a"));
      assertEquals("configure", actions.get("dep10b"));
      JsonNode a = upgradeOf("dep10a").path("attributes");
      assertEquals("{\"step\":\"provision\"}", a.path("upgrade_data").asText());
      // The task id comes from the upgrade_task attribute, and reading that task shows its target
      // deployment and COMPLETED.
      JsonNode task = get("/services/getTaskReadById?taskId=" + a.path("upgrade_task").asText()).path("resultObj");
      assertEquals("dep10a COMPLETED", task.path("target").asText() + " " + task.path("status").asText());
   }

   @Test
   public void adapterOffersUpgradeToOlderDeployments() throws Exception {
      Map<String, Map<String, String>> all = adapter("");
      assertEquals("yes", all.get("dep10a").get("enableUpgrade"));
      assertEquals("no", all.get("dep10b").get("enableUpgrade"));
      assertEquals("yes", upgradeOf("dep10a").path("enableUpgrade").asText());

      // The urn form, ending in openstack/<name>, limits the data query to one deployment.
      String uri = "&uri=urn:cr:vmware_openstack:ClusterUpgrade:openstack/dep10a";
      // switch makes dep10a report 4.1.0 with no upgrade offered. restore brings back 3.1.0 and
      // "yes", leaving dep10a as the setup made it.
      postJson("/mutation/services/cluster/upgrade", spec("dep10a", "switch"));
      assertEquals("no", adapter(uri).get("dep10a").get("enableUpgrade"));
      assertEquals("4.1.0", adapter(uri).get("dep10a").get("version"));
      postJson("/mutation/services/cluster/upgrade", spec("dep10a", "restore"));
      assertEquals("3.1.0", adapter(uri).get("dep10a").get("version"));
      assertEquals("yes", adapter(uri).get("dep10a").get("enableUpgrade"));
   }

   @Test
   public void adapterPagesAndJoinsUpgradeQueries() throws Exception {
      // The fixture's shared paging and join checks, run for this adapter's cluster type.
      PluginFixture.assertPagesAndJoins(ClusterUpgradeDataAdapter.class, ClusterUpgradeDataAdapter.CLUSTER_TYPE);
   }

   @Test
   public void serviceCallsRunInThePluginContext() throws Exception {
      // Calls the service directly with the spec written as JSON text; the action "status" is
      // recorded just as through the routes.
      ConnectionResult result = service().clusterUpgradeProvider(parm(JSON.writeValueAsString(spec("dep10b", "status"))));
      assertEquals(200, result.getCode());
      assertEquals("status", upgradeOf("dep10b").path("attributes").path("upgrade_action").asText());

      ValidationResult valid = service().validateJSONStr("{\"a\": [1, 2] /* note */}");
      assertEquals(0, valid.getCode());
      assertEquals("{\"a\":[1,2]}", valid.getResult());
      assertEquals(-1, service().validateJSONStr("{\"a\": ").getCode());
   }

   @Test
   public void refusesUnknownDeploymentsAndEmptySpecs() throws Exception {
      // Each path reports an unknown deployment in its own shape: errorKey on the deployment
      // route, result.key on the cluster route, and an OpenstackServiceException as resultObj on a
      // direct call.
      assertEquals("cluster.not.found", postJson("/mutation/services/deployment/cluster/upgrade",
            spec("dep10-none", "provision")).path("errorKey").asText());
      assertEquals("cluster.not.found", postJson("/mutation/services/cluster/upgrade", spec("dep10-none", "switch"))
            .path("result").path("key").asText());
      assertEquals("cluster.not.found", post("/services/getClusterUpgradeById", "clusterId", "dep10-none")
            .path("errorKey").asText());
      Object refused = service().clusterUpgradeProvider(parm(JSON.writeValueAsString(spec("dep10-none", "reclaim"))))
            .getResultObj();
      assertEquals("cluster.not.found", ((OpenstackServiceException) refused).getKey());

      // Both an empty JSON object body and an empty jsonstr are refused with -10.
      assertEquals(-10, postJson("/mutation/services/deployment/cluster/upgrade", "{}").path("code").asInt());
      assertEquals(-10, service().clusterUpgradeProvider(parm("")).getCode());
   }
}
