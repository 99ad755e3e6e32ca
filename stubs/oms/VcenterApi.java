// Part of the OMS stand-in (see OmsStandIn): the vCenters it reaches (vcenters.json: credentials and
// inventory; the one without a hostname is the management vCenter at the stand-in's own host), their
// certificates read by a TLS handshake, and the compute vCenters added through vc/{host}.
package oms;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

final class VcenterApi {

   static void register(OmsStandIn oms) {
      Map<String, Map<String, Object>> vcs = load();
      Map<String, Map<String, Object>> added = new ConcurrentHashMap<String, Map<String, Object>>();
      for (Map<String, Object> vc : vcs.values()) {
         if (Boolean.TRUE.equals(vc.get("management"))) {
            Map<String, Object> body = new LinkedHashMap<String, Object>(vc);
            body.put("username", users(vc).keySet().iterator().next());
            added.put((String) vc.get("hostname"), server((String) vc.get("hostname"), body));
         }
      }
      oms.route("GET", "api/vc-certificate", req -> Reply.of(certificate(req.query.get("host"),
            Integer.parseInt(req.query.getOrDefault("port", "443")))));
      oms.route("GET", "api/checkvccert", req -> {
         Map<String, Object> vc = login(vcs, req.query.get("host"), req.query.get("username"), req.query.get("password"), null);
         return Reply.of(certificate(req.query.get("host"), Integer.parseInt((String) vc.get("port"))).get("sha1"));
      });
      oms.route("POST", "api/vcip", req -> {
         Map<?, ?> b = req.body(Map.class);
         Map<String, Object> vc = vcs.get(b.get("host"));
         return Reply.of(vc != null && b.get("password") != null && b.get("password").equals(users(vc).get(b.get("username"))));
      });
      oms.route("GET", "api/vcip", req -> Reply.of(OmsStandIn.HOST));
      oms.route("POST", "api/vcinfo", req -> {
         Map<?, ?> b = req.body(Map.class);
         return Reply.of(login(vcs, b.get("hostname"), b.get("username"), b.get("password"), b.get("port")).get("about"));
      });
      oms.route("POST", "api/authvc", req -> {
         Map<?, ?> b = req.body(Map.class);
         login(vcs, b.get("host"), b.get("username"), b.get("password"), b.get("port"));
         return Reply.status(200);
      });
      oms.route("PUT", "api/vc/([^/]+)", req -> {
         Map<String, Object> b = req.body(Map.class);
         login(vcs, req.group(1), b.get("username"), b.get("password"), b.get("port"));
         added.put(req.group(1), server(req.group(1), b));
         return Reply.status(200);
      });
      oms.route("DELETE", "api/vc/([^/]+)", req -> {
         OmsStandIn.found(added.remove(req.group(1)), "vc", req.group(1));
         return Reply.status(200);
      });
      oms.route("GET", "api/queryComputeVcenterServers", req -> Reply.of(new ArrayList<Object>(added.values())));
      oms.route("GET", "api/vc/([^/]+)/datacenters", req -> {
         List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
         for (Map<String, Object> dc : datacenters(vcs, added, req.group(1))) {
            List<Map<String, Object>> clusters = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : list(dc.get("clusters"))) {
               clusters.add(ref(c));
            }
            Map<String, Object> d = ref(dc);
            d.put("clusters", clusters);
            out.add(d);
         }
         return Reply.of(out);
      });
      oms.route("GET", "api/vc/([^/]+)/(datastores|networks)", req -> {
         Map<Object, Object> all = new LinkedHashMap<Object, Object>();
         for (Map<String, Object> dc : datacenters(vcs, added, req.group(1))) {
            for (Map<String, Object> c : list(dc.get("clusters"))) {
               for (Map<String, Object> item : list(c.get(req.group(2)))) {
                  all.put(item.get("moref"), item);
               }
            }
         }
         return Reply.of(new ArrayList<Object>(all.values()));
      });
      oms.route("GET", "api/vc/([^/]+)/cluster/([^/]+)/(datastores|networks|dvs)", req -> {
         for (Map<String, Object> dc : datacenters(vcs, added, req.group(1))) {
            for (Map<String, Object> c : list(dc.get("clusters"))) {
               if (c.get("moref").equals(req.group(2))) {
                  return Reply.of(c.get(req.group(3)));
               }
            }
         }
         throw new OmsError(404, "vc.cluster.not.found", req.group(1), req.group(2));
      });
   }

   private static Map<String, Map<String, Object>> load() {
      try (InputStream in = VcenterApi.class.getResourceAsStream("vcenters.json")) {
         Map<String, Map<String, Object>> vcs = new LinkedHashMap<String, Map<String, Object>>();
         for (Map<String, Object> vc : OmsStandIn.JSON.readValue(in, new TypeReference<List<Map<String, Object>>>() {})) {
            vc.putIfAbsent("hostname", OmsStandIn.HOST);
            vcs.put((String) vc.get("hostname"), vc);
         }
         return vcs;
      } catch (Exception e) {
         throw new IllegalStateException("vcenters.json", e);
      }
   }

   @SuppressWarnings("unchecked")
   private static Map<String, String> users(Map<String, Object> vc) {
      return (Map<String, String>) vc.get("users");
   }

   @SuppressWarnings("unchecked")
   private static List<Map<String, Object>> list(Object value) {
      return (List<Map<String, Object>>) value;
   }

   private static Map<String, Object> ref(Map<String, Object> item) {
      Map<String, Object> r = new LinkedHashMap<String, Object>();
      r.put("moref", item.get("moref"));
      r.put("name", item.get("name"));
      return r;
   }

   /** A vCenter reached with the credentials (and port, when given) sent. */
   private static Map<String, Object> login(Map<String, Map<String, Object>> vcs, Object host, Object username,
         Object password, Object port) {
      Map<String, Object> vc = OmsStandIn.found(vcs.get(host), "vc", String.valueOf(host));
      if (password == null || !password.equals(users(vc).get(username))) {
         throw new OmsError(400, "vc.login.failed", host, username);
      }
      if (port != null && !"".equals(port) && !String.valueOf(port).equals(vc.get("port"))) {
         throw new OmsError(400, "vc.connect.failed", host, port);
      }
      return vc;
   }

   private static Map<String, Object> server(String host, Map<String, Object> body) {
      Map<String, Object> s = new LinkedHashMap<String, Object>();
      s.put("hostname", host);
      for (String k : new String[] {"username", "port", "thumbprint", "management"}) {
         s.put(k, body.get(k));
      }
      return s;
   }

   /** The inventory of a vCenter the OMS holds (the management one or one added). */
   private static List<Map<String, Object>> datacenters(Map<String, Map<String, Object>> vcs,
         Map<String, Map<String, Object>> added, String host) {
      OmsStandIn.found(added.get(host), "vc", host);
      return list(vcs.get(host).get("datacenters"));
   }

   /** The certificate a server shows at host:port, read by a TLS handshake that trusts any. */
   static Map<String, Object> certificate(String host, int port) {
      try {
         return OmsStandIn.certificate(OmsStandIn.handshake(host, port)[0]);
      } catch (Exception e) {
         throw new OmsError(400, "certificate.unreachable", host + ":" + port, String.valueOf(e.getMessage()));
      }
   }
}
