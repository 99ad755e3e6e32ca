/*
 * Checks the plug-in's first reads after a connect, before it knows the server version. The patch
 * version fetch is refused with -10. A cluster placed straight into the fixture server's cluster
 * map, without going through deploy, is listed with enableUpgrade "no".
 */
package com.vmware.openstack.html;

import static com.vmware.openstack.html.PluginFixture.get;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * J4, J19 right after a start: the connection is saved but the plug-in has not read the server's
 * version yet. Runs in a JVM of its own (see the pom's surefire configuration).
 */
public class StartTest {

   @Test
   public void firstReadsAfterAStartAnswerWithoutTheServerVersion() throws Exception {
      PluginFixture.connect();
      assertEquals(-10, get("/services/fetchPatchVersion").path("code").asInt());
      Map<String, Object> cluster = new LinkedHashMap<String, Object>();
      cluster.put("name", "start1");
      cluster.put("status", "RUNNING");
      cluster.put("version", "4.0.0");
      cluster.put("buildNumber", "7000");
      cluster.put("attributes", Map.of("deployment_type", "SINGLEVM"));
      PluginFixture.oms.clusters.put("start1", cluster);
      JsonNode upgrades = get("/services/clusterUpgrade/lists");
      // Passes the whole response as the failure message, so a wrong code shows the body.
      assertEquals(upgrades.toString(), 200, upgrades.path("code").asInt());
      assertEquals("no", upgrades.path("resultObj").path(0).path("enableUpgrade").asText());
   }
}
