// Part of the OMS stand-in (see OmsStandIn).
package oms;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UpgradeApi {

   static final List<String> ACTIONS = Arrays.asList("provision", "provisionRetry", "configure", "switch",
         "switches", "restore", "reclaim", "status");

   /**
    * An upgrade action on a deployment: recorded in its attributes with a task. A switch moves the
    * deployment to the stand-in's own version and build; a restore moves it back.
    */
   static void register(OmsStandIn oms) {
      oms.route("PUT", "api/cluster/([^/]+)/upgrade/([^/]+)", req -> {
         Map<String, Object> c = oms.cluster(req.group(1));
         String action = req.group(2);
         if (!ACTIONS.contains(action)) {
            throw new OmsStandIn.OmsError(400, "upgrade.action.invalid", action);
         }
         @SuppressWarnings("unchecked")
         Map<String, Object> attrs = (Map<String, Object>) c.computeIfAbsent("attributes",
               k -> new LinkedHashMap<String, Object>());
         if (action.startsWith("switch") && !attrs.containsKey("upgrade_from_version")) {
            attrs.put("upgrade_from_version", String.valueOf(c.get("version")));
            attrs.put("upgrade_from_build", String.valueOf(c.get("buildNumber")));
            c.put("version", OmsStandIn.VERSION);
            c.put("buildNumber", OmsStandIn.BUILD);
         } else if (action.equals("restore") && attrs.containsKey("upgrade_from_version")) {
            c.put("version", attrs.remove("upgrade_from_version"));
            c.put("buildNumber", attrs.remove("upgrade_from_build"));
         }
         OmsStandIn.Reply task = oms.task(req.group(1), "upgrade " + action);
         attrs.put("upgrade_action", action);
         attrs.put("upgrade_data", req.text());
         attrs.put("upgrade_task", task.location.substring(task.location.lastIndexOf('/') + 1));
         return task;
      });
   }
}
