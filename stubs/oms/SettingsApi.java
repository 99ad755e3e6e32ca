// Part of the OMS stand-in (see OmsStandIn).
package oms;

import static oms.OmsStandIn.blank;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

final class SettingsApi {

   /** Debian file names: name_version[_arch].deb. */
   private static final Pattern DEB = Pattern.compile("([^_/]+)_([^_/]+)(_[^_/]+)?\\.deb");
   private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

   @SuppressWarnings("unchecked")
   static void register(OmsStandIn oms) {
      Map<String, Map<String, Object>> patches = new ConcurrentHashMap<String, Map<String, Object>>();
      Map<String, Object> syslog = new ConcurrentHashMap<String, Object>();
      syslog.put("version", OmsStandIn.VERSION);
      Map<String, String> ceip = new ConcurrentHashMap<String, String>();
      Map<String, List<Map<String, Object>>> horizon = new ConcurrentHashMap<String, List<Map<String, Object>>>();
      AtomicInteger bundles = new AtomicInteger();
      Map<String, Map<String, String>> dns = new ConcurrentHashMap<String, Map<String, String>>();

      oms.route("GET", "api/querypatches", req -> Reply.of(new ArrayList<Object>(patches.values())));
      oms.route("POST", "api/uploadpatch", req -> {
         Matcher f = FILENAME.matcher(new String(req.body, StandardCharsets.ISO_8859_1));
         String file = f.find() ? f.group(1) : "";
         Matcher deb = DEB.matcher(file);
         if (!deb.matches()) {
            throw new OmsError(400, "patch.file.invalid", file);
         }
         Map<String, Object> p = new ConcurrentHashMap<String, Object>();
         p.put("patchName", deb.group(1));
         p.put("patchVersion", deb.group(2));
         p.put("patchAction", "NONE");
         patches.put(deb.group(1) + "#" + deb.group(2), p);
         return oms.task(deb.group(1), "UPLOAD");
      });
      for (String action : new String[] {"APPLY", "REVERT"}) {
         oms.route("POST", "api/" + action.toLowerCase() + "patch", req -> {
            Map<?, ?> body = req.body(Map.class);
            Map<String, Object> p = OmsStandIn.found(patches.get(body.get("patchName") + "#" + body.get("patchVersion")),
                  "patch", body.get("patchName") + " " + body.get("patchVersion"));
            if (action.equals("REVERT") && !"APPLY".equals(p.get("patchAction"))) {
               throw new OmsError(400, "patch.not.applied", p.get("patchName"));
            }
            p.put("patchAction", action);
            return oms.task((String) p.get("patchName"), action);
         });
      }

      oms.route("GET", "api/conf", req -> Reply.of(syslog));
      oms.route("PUT", "api/conf", req -> {
         Map<?, ?> body = req.body(Map.class);
         if (blank(body.get("syslog_server")) || !String.valueOf(body.get("syslog_server_port")).matches("\\d{1,5}")) {
            throw new OmsError(400, "syslog.server.invalid", body.get("syslog_server"), body.get("syslog_server_port"));
         }
         for (Map.Entry<?, ?> e : body.entrySet()) {
            syslog.put((String) e.getKey(), String.valueOf(e.getValue()));
         }
         return oms.task("syslog", "CONFIG");
      });
      oms.route("POST", "api/conf/validateSyslogServerConfig", req -> {
         Map<?, ?> body = req.body(Map.class);
         try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(String.valueOf(body.get("host")),
                  Integer.parseInt(String.valueOf(body.get("port")))), 3000);
            return Reply.of("true");
         } catch (Exception e) {
            return Reply.of("false");
         }
      });

      oms.route("POST", "api/bundles", req -> {
         String name = (String) oms.cluster(String.valueOf(req.body(Map.class).get("deployment_name"))).get("name");
         return Reply.of("https://" + OmsStandIn.HOST + ":8443/oms/api/bundles/" + name + "-" + bundles.incrementAndGet()
               + ".tar.gz");
      });

      oms.route("PUT", "api/datacollector", req -> {
         String flag = req.text().trim();
         if (!flag.equals("true") && !flag.equals("false")) {
            throw new OmsError(400, "datacollector.invalid", flag);
         }
         ceip.put("enabled", flag);
         return Reply.status(200);
      });
      oms.route("GET", "api/datacollector", req -> Reply.of(ceip.getOrDefault("enabled", "false")));
      oms.route("GET", "api/datacollector/phauditfile", req -> {
         if (!"true".equals(ceip.get("enabled"))) {
            throw new OmsError(404, "datacollector.audit.not.found");
         }
         return Reply.of("https://" + OmsStandIn.HOST + ":8443/oms/api/datacollector/audit-" + bundles.incrementAndGet()
               + ".log");
      });

      oms.route("GET", "api/cluster/([^/]+)/horizon", req -> {
         oms.cluster(req.group(1));
         return Reply.of(horizon.getOrDefault(req.group(1), new ArrayList<Map<String, Object>>()));
      });
      oms.route("POST", "api/cluster/([^/]+)/horizon", req -> {
         oms.cluster(req.group(1));
         Map<String, Object> item = req.body(Map.class);
         if (blank(item.get("title")) || blank(item.get("endpoint"))) {
            throw new OmsError(400, "horizon.invalid", item.get("title"), item.get("endpoint"));
         }
         List<Map<String, Object>> items = horizon.computeIfAbsent(req.group(1), k -> new ArrayList<Map<String, Object>>());
         synchronized (items) {
            if (items.stream().anyMatch(i -> i.get("title").equals(item.get("title")))) {
               throw new OmsError(409, "horizon.exists", item.get("title"));
            }
            items.add(item);
         }
         return Reply.status(201);
      });
      oms.route("DELETE", "api/cluster/([^/]+)/horizon/([^/]+)", req -> {
         oms.cluster(req.group(1));
         List<Map<String, Object>> items = horizon.getOrDefault(req.group(1), new ArrayList<Map<String, Object>>());
         synchronized (items) {
            if (!items.removeIf(i -> i.get("title").equals(req.group(2)))) {
               throw new OmsError(404, "horizon.not.found", req.group(2));
            }
         }
         return Reply.status(200);
      });

      oms.route("PUT", "api/cluster/([^/]+)/async", req -> {
         Map<String, Object> c = oms.cluster(req.group(1));
         Map<String, String> servers = req.body(Map.class);
         for (String v : servers.values()) {
            if (v != null && !v.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
               throw new OmsError(400, "dns.invalid", v);
            }
         }
         for (List<String> names : ((Map<String, List<String>>) c.getOrDefault("networkConfig", Map.of())).values()) {
            names.forEach(n -> dns.put(n, servers));
         }
         return Reply.status(200);
      });
      oms.route("PUT", "api/cluster/([^/]+)/designate", req -> {
         Map<String, Object> attributes = (Map<String, Object>) oms.cluster(req.group(1)).get("attributes");
         Map<String, String> spec = req.body(Map.class);
         if ("enable_designate".equals(req.query.get("action"))) {
            if (!List.of("bind9", "powerdns", "infoblox").contains(spec.get("designate_type"))
                  || blank(spec.get("designate_dns_server"))) {
               throw new OmsError(400, "designate.invalid", spec.get("designate_type"), spec.get("designate_dns_server"));
            }
         } else if ("unconfig_designate".equals(req.query.get("action"))) {
            attributes.keySet().removeIf(k -> k.startsWith("designate_"));
         } else {
            throw new OmsError(400, "action.invalid", req.query.get("action"));
         }
         attributes.putAll(spec);
         return Reply.status(200);
      });
   }
}
