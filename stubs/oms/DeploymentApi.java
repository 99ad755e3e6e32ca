// Part of the OMS stand-in (see OmsStandIn).
package oms;

import static oms.OmsStandIn.ip;

import com.vmware.openstack.apitypes.NetworkAdd;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

/** Deployment templates, plans, deployments and their create profiles, addresses in use. */
final class DeploymentApi {

   @SuppressWarnings("unchecked")
   static void register(OmsStandIn oms) {
      Map<String, Object> templates;
      try {
         templates = OmsStandIn.JSON.readValue(DeploymentApi.class.getResourceAsStream("templates.json"), Map.class);
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
      Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<String, Map<String, Object>>();

      oms.route("GET", "api/deploymenttemplate/([^/]+)", req -> {
         Map<String, Object> t = new LinkedHashMap<String, Object>();
         t.put("specFile", false);
         t.put("attributes", Map.of("deployment_type", req.group(1)));
         t.put("nodeGroups", OmsStandIn.found(templates.get(req.group(1)), "deployment.type", req.group(1)));
         return Reply.of(t);
      });
      oms.route("POST", "api/clusters/plan", req -> {
         Map<String, Object> spec = req.body(Map.class);
         List<Object> nodes = new ArrayList<Object>();
         for (Map<String, Object> g : groups(spec)) {
            nodes.addAll(plan(oms, spec, g, nodes));
         }
         return Reply.of(nodes);
      });
      oms.route("POST", "api/clusters", req -> {
         Map<String, Object> spec = req.body(Map.class);
         String name = (String) spec.get("name");
         check(spec);
         synchronized (oms.clusters) {
            if (oms.clusters.containsKey(name)) {
               throw new OmsError(409, "cluster.already.exists", name);
            }
            oms.clusters.put(name, read(oms, spec));
         }
         profiles.put(name, spec);
         return oms.task(name, "CREATE");
      });
      oms.route("GET", "api/clusters", req -> Reply.of(new ArrayList<Object>(oms.clusters.values())));
      oms.route("GET", "api/cluster/([^/]+)", req -> Reply.of(oms.cluster(req.group(1))));
      oms.route("GET", "api/cluster/([^/]+)/profile", req -> {
         oms.cluster(req.group(1));
         return Reply.of(profiles.get(req.group(1)));
      });
      oms.route("POST", "api/validators/deployment", req -> {
         Map<String, Object> body = req.body(Map.class);
         if (!"deployment".equals(body.get("type"))) {
            throw new OmsError(400, "validator.type.invalid", String.valueOf(body.get("type")));
         }
         check((Map<String, Object>) body.get("deployment_spec"));
         return Reply.status(200);
      });
      oms.route("GET", "api/checkipstatus/([^/]+)", req -> {
         String[] range = req.group(1).split("-");
         long from = ip(range[0].trim()), to = ip(range[range.length - 1].trim());
         Map<String, String> taken = new LinkedHashMap<String, String>();
         taken(oms).forEach((ip, node) -> {
            if (ip(ip) >= from && ip(ip) <= to) {
               taken.put(ip, node);
            }
         });
         return Reply.of(taken);
      });
      oms.route("GET", "api/allowsharededgecluster",
            req -> Reply.of(Boolean.getBoolean("oms.allowSharedEdgeCluster")));
      oms.route("GET", "api/multivc", req -> Reply.of(Boolean.parseBoolean(System.getProperty("oms.multiVc", "true"))));
   }

   /** A create spec needs a name and node groups. */
   private static void check(Map<String, Object> spec) {
      if (spec == null || spec.get("name") == null || String.valueOf(spec.get("name")).trim().isEmpty()) {
         throw new OmsError(400, "field.required", "name");
      }
      if (groups(spec).isEmpty()) {
         throw new OmsError(400, "field.required", "nodeGroups");
      }
   }

   /** The deployment as read: the sent groups with their nodes (the reviewed plan's, else new ones). */
   @SuppressWarnings("unchecked")
   private static Map<String, Object> read(OmsStandIn oms, Map<String, Object> spec) throws Exception {
      Map<String, Object> attributes = spec.get("attributes") == null ? new LinkedHashMap<String, Object>()
            : new LinkedHashMap<String, Object>((Map<String, Object>) spec.get("attributes"));
      List<Map<String, Object>> planned = attributes.get("plan") == null ? new ArrayList<Map<String, Object>>()
            : OmsStandIn.JSON.readValue((String) attributes.get("plan"), List.class);
      List<Object> groups = new ArrayList<Object>();
      List<Object> all = new ArrayList<Object>();
      int sum = 0;
      for (Map<String, Object> g : groups(spec)) {
         List<Object> nodes = new ArrayList<Object>();
         for (Map<String, Object> n : planned) {
            if (String.valueOf(n.get("name")).startsWith(spec.get("name") + "-" + g.get("name") + "-")) {
               nodes.add(n);
            }
         }
         if (nodes.isEmpty()) {
            nodes = plan(oms, spec, g, all);
         }
         for (Object n : nodes) {
            ((Map<String, Object>) n).put("status", "Service Ready");
         }
         all.addAll(nodes);
         Map<String, Object> group = new LinkedHashMap<String, Object>(g);
         group.put("instanceNum", nodes.size());
         group.put("nodes", nodes);
         groups.add(group);
         sum += nodes.size();
      }
      List<Object> pools = new ArrayList<Object>();
      for (Object vc : spec.get("vcClusters") == null ? new ArrayList<Object>() : (List<Object>) spec.get("vcClusters")) {
         pools.add(Map.of("vcCluster", String.valueOf(((Map<String, Object>) vc).get("name"))));
      }
      Map<String, Object> c = new LinkedHashMap<String, Object>();
      c.put("name", spec.get("name"));
      // The deployment is stored as RUNNING, with every node Service Ready, as soon as it is
      // created, whereas the real server first provisions the nodes under the create task and only
      // then reports them ready.
      c.put("status", "RUNNING");
      c.put("instanceNum", sum);
      c.put("version", OmsStandIn.VERSION);
      c.put("buildNumber", OmsStandIn.BUILD);
      c.put("attributes", attributes);
      c.put("nodeGroups", groups);
      c.put("resourcePools", pools);
      c.put("vcClusters", spec.get("vcClusters"));
      c.put("networkConfig", spec.get("networkConfig"));
      return c;
   }

   @SuppressWarnings("unchecked")
   private static List<Map<String, Object>> groups(Map<String, Object> spec) {
      return spec.get("nodeGroups") == null ? new ArrayList<Map<String, Object>>()
            : (List<Map<String, Object>>) spec.get("nodeGroups");
   }

   /** instanceNum nodes for a group, each with one address per traffic type from the sent networks. */
   @SuppressWarnings("unchecked")
   private static List<Object> plan(OmsStandIn oms, Map<String, Object> spec, Map<String, Object> g, List<Object> others) {
      Map<String, String> taken = taken(oms);
      for (Object n : others) {
         taken.putAll(addresses(n));
      }
      Map<String, List<String>> config = spec.get("networkConfig") == null ? new LinkedHashMap<String, List<String>>()
            : (Map<String, List<String>>) spec.get("networkConfig");
      List<Object> nodes = new ArrayList<Object>();
      int count = g.get("instanceNum") == null ? 0 : ((Number) g.get("instanceNum")).intValue();
      for (int i = 0; i < count; i++) {
         String name = spec.get("name") + "-" + g.get("name") + "-" + i;
         Map<String, Object> ipConfigs = new LinkedHashMap<String, Object>();
         config.forEach((traffic, names) -> {
            Map<String, Object> net = network(oms, spec, names.get(0));
            Map<String, Object> ip = new LinkedHashMap<String, Object>();
            ip.put("trafficType", traffic);
            ip.put("networkName", names.get(0));
            ip.put("portGroupName", net == null ? names.get(0) : net.get("portGroup"));
            ip.put("ipAddress", net == null ? null : free(net, taken, name));
            ipConfigs.put(traffic, new ArrayList<Object>(List.of(ip)));
         });
         Map<String, Object> node = node(name, g);
         node.put("ipConfigs", ipConfigs);
         nodes.add(node);
      }
      return nodes;
   }

   /** A node of the group, not yet deployed, with no addresses. */
   static Map<String, Object> node(String name, Map<String, Object> g) {
      Map<String, Object> node = new LinkedHashMap<String, Object>();
      node.put("name", name);
      node.put("hostName", name);
      node.put("status", "Not Exist");
      node.put("cpuNumber", g.get("cpuNum") == null ? 0 : g.get("cpuNum"));
      node.put("memory", g.get("memCapacityMB") == null ? 0 : g.get("memCapacityMB"));
      node.put("roles", g.get("roles"));
      node.put("attributes", new LinkedHashMap<String, Object>());
      node.put("ipConfigs", new LinkedHashMap<String, Object>());
      return node;
   }

   /** The named network of the request's networkings, else the one registered with api/networks. */
   @SuppressWarnings("unchecked")
   private static Map<String, Object> network(OmsStandIn oms, Map<String, Object> spec, String name) {
      for (Object n : spec.get("networkings") == null ? new ArrayList<Object>() : (List<Object>) spec.get("networkings")) {
         if (name != null && name.equals(((Map<String, Object>) n).get("name"))) {
            return (Map<String, Object>) n;
         }
      }
      NetworkAdd registered = oms.networks.get(name);
      return registered == null ? null : OmsStandIn.JSON.convertValue(registered, Map.class);
   }

   /** The first address of the network's blocks that no node holds; it is then held by the node. */
   @SuppressWarnings("unchecked")
   private static String free(Map<String, Object> net, Map<String, String> taken, String node) {
      for (Object b : net.get("ipBlocks") == null ? new ArrayList<Object>() : (List<Object>) net.get("ipBlocks")) {
         Map<String, Object> block = (Map<String, Object>) b;
         for (long v = ip((String) block.get("beginIp")); v <= ip((String) block.get("endIp")); v++) {
            String ip = ip(v);
            if (!taken.containsKey(ip)) {
               taken.put(ip, node);
               return ip;
            }
         }
      }
      throw new OmsError(400, "network.ip.not.enough", String.valueOf(net.get("name")));
   }

   /** Addresses held by the nodes of the deployments, with the node holding each. */
   @SuppressWarnings("unchecked")
   private static Map<String, String> taken(OmsStandIn oms) {
      Map<String, String> taken = new LinkedHashMap<String, String>();
      for (Map<String, Object> c : new ArrayList<Map<String, Object>>(oms.clusters.values())) {
         for (Object g : (List<Object>) c.getOrDefault("nodeGroups", new ArrayList<Object>())) {
            for (Object n : (List<Object>) ((Map<String, Object>) g).getOrDefault("nodes", new ArrayList<Object>())) {
               taken.putAll(addresses(n));
            }
         }
      }
      return taken;
   }

   @SuppressWarnings("unchecked")
   private static Map<String, String> addresses(Object node) {
      Map<String, String> out = new LinkedHashMap<String, String>();
      Map<String, Object> n = (Map<String, Object>) node;
      for (Object configs : ((Map<String, Object>) n.getOrDefault("ipConfigs", Map.of())).values()) {
         for (Object ip : (List<Object>) configs) {
            Object address = ((Map<String, Object>) ip).get("ipAddress");
            if (address != null) {
               out.put(String.valueOf(address), String.valueOf(n.get("name")));
            }
         }
      }
      return out;
   }
}
