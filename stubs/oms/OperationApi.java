// Part of the OMS stand-in (see OmsStandIn).
package oms;

import static oms.OmsStandIn.blank;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

/**
 * Operations on a held deployment: power, pause, retry, delete, node services, node groups, Nova
 * nodes, datastores, passwords and Ceilometer. Nodes are kept under their node group's "nodes";
 * each change makes a task.
 */
final class OperationApi {

   @SuppressWarnings("unchecked")
   static void register(OmsStandIn oms) {
      String c = "api/cluster/([^/]+)";
      oms.route("PUT", c, req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         String action = req.query.get("action");
         if (action == null) {
            Map<String, Object> spec = req.body(Map.class);
            List<Object> groups = new ArrayList<Object>();
            for (Object g : list(spec.get("nodeGroups"))) {
               Map<String, Object> group = new LinkedHashMap<String, Object>(map(g));
               Map<String, Object> held = find(d, String.valueOf(group.get("name")));
               group.put("nodes", held == null ? new ArrayList<Object>() : held.get("nodes"));
               size(req.group(1), group, ((Number) group.getOrDefault("instanceNum", 0)).intValue());
               groups.add(group);
            }
            d.put("nodeGroups", groups);
            for (Map.Entry<String, Object> e : map(spec.get("attributes")).entrySet()) {
               attributes(d).put(e.getKey(), String.valueOf(e.getValue()));
            }
            d.put("status", "RUNNING");
            count(d);
            return oms.task(req.group(1), "retry");
         } else if (action.equals("start") || action.equals("retry")) {
            d.put("status", "RUNNING");
         } else if (action.equals("stop")) {
            d.put("status", "STOPPED");
         } else if (action.equals("pause") || action.equals("patch")) {
            attributes(d).put("patch_paused", String.valueOf(action.equals("pause")));
         } else {
            throw new OmsError(400, "cluster.action.invalid", action);
         }
         return oms.task(req.group(1), action);
      });
      oms.route("DELETE", c, req -> {
         oms.cluster(req.group(1));
         // The deployment is removed from the held map before the task is even returned, so a
         // later lookup of it fails at once; the real OMS removes a deployment through the
         // deletion task it starts, while that task runs.
         oms.clusters.remove(req.group(1));
         return oms.task(req.group(1), "delete");
      });

      oms.route("PUT", c + "/services", req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         String action = req.query.get("action");
         if (!"start".equals(action) && !"stop".equals(action)) {
            throw new OmsError(400, "services.action.invalid", action);
         }
         for (String host : String.valueOf(req.body(Map.class).get("hostnames")).split(",")) {
            node(d, null, "hostName", host.trim()).put("status", action.equals("start") ? "Service Ready" : "Service Stopped");
         }
         return oms.task(req.group(1), "services " + action);
      });
      for (String path : new String[] {"ceilometer", "unconfigceilometer"}) {
         boolean on = path.equals("ceilometer");
         oms.route("PUT", c + "/" + path, req -> {
            Map<String, String> attrs = attributes(oms.cluster(req.group(1)));
            if (!on && !"true".equals(attrs.get("ceilometer_enabled"))) {
               throw new OmsError(400, "ceilometer.not.configured", req.group(1));
            }
            attrs.put("ceilometer_enabled", String.valueOf(on));
            return oms.task(req.group(1), path);
         });
      }

      String g = c + "/nodegroup/([^/]+)";
      oms.route("PUT", g, req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         Map<String, Object> group = group(d, req.group(2));
         Map<String, Object> body = req.body(Map.class);
         String action = req.query.get("action");
         if ("resize".equals(action)) {
            size(req.group(1), group, positive(body.get("instanceNum")));
            count(d);
         } else if ("scale".equals(action)) {
            group.put("cpuNum", positive(body.get("cpuNumber")));
            group.put("memCapacityMB", positive(body.get("memory")));
            for (Map<String, Object> n : nodes(group)) {
               n.put("cpuNumber", group.get("cpuNum"));
               n.put("memory", group.get("memCapacityMB"));
            }
         } else {
            throw new OmsError(400, "nodegroup.action.invalid", action);
         }
         return oms.task(req.group(1), action + " " + req.group(2));
      });
      oms.route("POST", g + "/plan", req -> {
         Map<String, Object> group = group(oms.cluster(req.group(1)), req.group(2));
         List<Map<String, Object>> taken = new ArrayList<Map<String, Object>>(nodes(group));
         List<Map<String, Object>> plan = new ArrayList<Map<String, Object>>();
         for (int i = positive(req.body(Map.class).get("instanceNum")); i > 0; i--) {
            Map<String, Object> node = newNode(req.group(1), group, taken);
            taken.add(node);
            plan.add(node);
         }
         return Reply.of(plan);
      });
      for (String kind : new String[] {"scaleout", "controller"}) {
         oms.route("POST", g + "/" + kind, req -> {
            Map<String, Object> d = oms.cluster(req.group(1));
            Map<String, Object> group = group(d, req.group(2));
            List<Object> added = req.body(List.class);
            if (added.isEmpty()) {
               throw new OmsError(400, "nodes.empty", req.group(2));
            }
            List<Map<String, Object>> nodes = nodes(group);
            for (Object a : added) {
               Map<String, Object> attrs = new LinkedHashMap<String, Object>(map(a));
               Object plan = attrs.remove("plan");
               Map<String, Object> node = plan == null ? newNode(req.group(1), group, nodes)
                     : OmsStandIn.JSON.readValue((String) plan, Map.class);
               node.putIfAbsent("ipConfigs", new LinkedHashMap<String, Object>());
               node.put("attributes", attrs);
               node.put("status", "Service Ready");
               nodes.add(node);
            }
            group.put("instanceNum", nodes.size());
            count(d);
            return oms.task(req.group(1), kind + " " + req.group(2));
         });
      }
      oms.route("DELETE", g + "/node/([^/]+)", req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         Map<String, Object> group = group(d, req.group(2));
         nodes(group).remove(node(d, group, "name", req.group(3)));
         group.put("instanceNum", nodes(group).size());
         count(d);
         return oms.task(req.group(1), "delete node " + req.group(3));
      });
      oms.route("GET", c + "/availabilityzones", req -> {
         Map<String, String> zones = new LinkedHashMap<String, String>();
         for (Object grp : list(oms.cluster(req.group(1)).get("nodeGroups"))) {
            for (Map<String, Object> n : nodes(map(grp))) {
               Map<String, Object> a = map(n.get("attributes"));
               if (!blank(a.get("availability_zone_name"))) {
                  Map<String, Object> key = new LinkedHashMap<String, Object>();
                  key.put("vcenter_ip", a.get("vcenter_ip"));
                  key.put("cluster_moid", a.get("cluster_moid"));
                  zones.put(OmsStandIn.JSON.writeValueAsString(key), (String) a.get("availability_zone_name"));
               }
            }
         }
         return Reply.of(zones);
      });

      oms.route("POST", c + "/datastores", req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         List<Object> roles = list(req.body(Map.class).get("roles"));
         if (roles.isEmpty()) {
            throw new OmsError(400, "datastores.empty", req.group(1));
         }
         for (Object r : roles) {
            Map<String, Object> role = map(r);
            if (list(role.get("role_names")).contains("Compute")) {
               for (Object n : list(role.get("nodes"))) {
                  Map<String, Object> a = map(map(n).get("attributes"));
                  Map<String, Object> na = (Map<String, Object>) node(d, null, "hostName", String.valueOf(a.get("hostname")))
                        .computeIfAbsent("attributes", k -> new LinkedHashMap<String, Object>());
                  na.put("datastore_regex", join(na.get("datastore_regex"), a.get("datastore_regex"), true));
               }
            } else {
               Map<String, String> attrs = attributes(d);
               for (Map.Entry<String, Object> e : map(role.get("attributes")).entrySet()) {
                  String k = e.getKey();
                  attrs.put(k, k.endsWith("datastores") ? join(attrs.get(k), e.getValue(), true) : String.valueOf(e.getValue()));
               }
            }
         }
         return oms.task(req.group(1), "add datastores");
      });
      oms.route("PUT", c + "/datastores/(nova|glance)", req -> {
         Map<String, Object> d = oms.cluster(req.group(1));
         if (!"remove".equals(req.query.get("action"))) {
            throw new OmsError(400, "datastores.action.invalid", req.query.get("action"));
         }
         Map<String, Object> body = req.body(Map.class);
         if (req.group(2).equals("nova")) {
            Map<String, Object> na = map(node(d, null, "name", String.valueOf(body.get("vmName"))).get("attributes"));
            na.put("datastore_regex", join(na.get("datastore_regex"), body.get("datastoreName"), false));
         } else {
            Map<String, String> attrs = attributes(d);
            String k = body.containsKey("glance_datastores") ? "glance_datastores" : "glance_replication_datastores";
            attrs.put(k, join(attrs.get(k), body.get(k), false));
         }
         return oms.task(req.group(1), "remove " + req.group(2) + " datastores");
      });

      oms.route("PUT", c + "/config", req -> {
         Map<String, String> attrs = attributes(oms.cluster(req.group(1)));
         List<Object> roles = list(req.body(Map.class).get("roles"));
         Map<String, Object> given = roles.isEmpty() ? map(null) : map(map(roles.get(0)).get("attributes"));
         if (given.isEmpty() || given.values().stream().anyMatch(OmsStandIn::blank)) {
            throw new OmsError(400, "config.attributes.invalid", req.group(1));
         }
         given.forEach((k, v) -> attrs.put(k, String.valueOf(v)));
         return oms.task(req.group(1), "config");
      });
      oms.route("PUT", c + "/vcconf", req -> {
         Map<String, String> attrs = attributes(oms.cluster(req.group(1)));
         List<Object> vcs = req.body(List.class);
         for (Object v : vcs) {
            if (blank(map(v).get("hostname")) || blank(map(v).get("username")) || blank(map(v).get("password"))) {
               throw new OmsError(400, "vc.credentials.invalid", map(v).get("hostname"));
            }
         }
         for (Object v : vcs) {
            attrs.put("vcenter_user_" + map(v).get("hostname"), String.valueOf(map(v).get("username")));
         }
         return oms.task(req.group(1), "vcconf");
      });
   }

   /** A new node of a group, named as deployments name their nodes, with the first free index. */
   static Map<String, Object> newNode(String cluster, Map<String, Object> group, List<Map<String, Object>> taken) {
      Set<Object> names = new LinkedHashSet<Object>();
      taken.forEach(n -> names.add(n.get("name")));
      int i = 0;
      while (names.contains(cluster + "-" + group.get("name") + "-" + i)) {
         i++;
      }
      return DeploymentApi.node(cluster + "-" + group.get("name") + "-" + i, group);
   }

   /** Keeps the first n nodes of a group and adds new ready ones up to n. */
   static void size(String cluster, Map<String, Object> group, int n) {
      List<Map<String, Object>> nodes = nodes(group);
      while (nodes.size() > n) {
         nodes.remove(nodes.size() - 1);
      }
      while (nodes.size() < n) {
         Map<String, Object> node = newNode(cluster, group, nodes);
         // New nodes are marked ready the moment they are added, with no provisioning step; the
         // real OMS has to deploy each new node before it can serve.
         node.put("status", "Service Ready");
         nodes.add(node);
      }
      group.put("instanceNum", n);
   }

   @SuppressWarnings("unchecked")
   static Map<String, String> attributes(Map<String, Object> d) {
      return (Map<String, String>) d.computeIfAbsent("attributes", k -> new LinkedHashMap<String, String>());
   }

   @SuppressWarnings("unchecked")
   static List<Map<String, Object>> nodes(Map<String, Object> group) {
      return (List<Map<String, Object>>) group.computeIfAbsent("nodes", k -> new ArrayList<Object>());
   }

   /** The node whose key has the value, in the given group or else in any group of the deployment. */
   static Map<String, Object> node(Map<String, Object> d, Map<String, Object> group, String key, String value) {
      for (Object grp : group != null ? List.of(group) : list(d.get("nodeGroups"))) {
         for (Map<String, Object> n : nodes(map(grp))) {
            if (value.equals(n.get(key))) {
               return n;
            }
         }
      }
      throw new OmsError(404, "node.not.found", value);
   }

   static Map<String, Object> find(Map<String, Object> d, String name) {
      for (Object g : list(d.get("nodeGroups"))) {
         if (name.equals(map(g).get("name"))) {
            return map(g);
         }
      }
      return null;
   }

   static Map<String, Object> group(Map<String, Object> d, String name) {
      return OmsStandIn.found(find(d, name), "nodegroup", name);
   }

   /** The deployment's instance count: the sum over its node groups. */
   static void count(Map<String, Object> d) {
      int n = 0;
      for (Object g : list(d.get("nodeGroups"))) {
         n += ((Number) map(g).getOrDefault("instanceNum", 0)).intValue();
      }
      d.put("instanceNum", n);
   }

   static int positive(Object value) {
      if (!(value instanceof Number) || ((Number) value).intValue() < 1) {
         throw new OmsError(400, "value.not.positive", value);
      }
      return ((Number) value).intValue();
   }

   /** Adds or removes comma-separated names; removing a name not held is an error. */
   static String join(Object held, Object given, boolean add) {
      Set<String> names = new LinkedHashSet<String>();
      for (String s : String.valueOf(held == null ? "" : held).split(",")) {
         if (!s.trim().isEmpty()) {
            names.add(s.trim());
         }
      }
      if (blank(given)) {
         throw new OmsError(400, "datastore.name.empty");
      }
      for (String s : String.valueOf(given).split(",")) {
         if (add) {
            names.add(s.trim());
         } else if (!names.remove(s.trim())) {
            throw new OmsError(404, "datastore.not.found", s.trim());
         }
      }
      return String.join(",", names);
   }

   @SuppressWarnings("unchecked")
   static Map<String, Object> map(Object o) {
      return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
   }

   @SuppressWarnings("unchecked")
   static List<Object> list(Object o) {
      return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
   }
}
