// Part of the OMS stand-in (see OmsStandIn).
package oms;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oms.OmsStandIn.OmsError;
import oms.OmsStandIn.Reply;

final class IdentityApi {

   @SuppressWarnings("unchecked")
   static void register(OmsStandIn oms) {
      Map<String, List<Map<String, Object>>> domains = new ConcurrentHashMap<String, List<Map<String, Object>>>();
      oms.route("GET", "api/nsx-certificate", req -> Reply.of(certificates(req.query.get("host"), 443).get(0)));
      oms.route("GET", "api/ldap-certificate", req -> {
         String host = req.query.get("host");
         if (host != null && host.contains("://")) {
            URI u = URI.create(host);
            return Reply.of(certificates(u.getHost() + (u.getPort() < 0 ? "" : ":" + u.getPort()),
                  "ldaps".equals(u.getScheme()) ? 636 : 389));
         }
         return Reply.of(certificates(host, 636));
      });
      oms.route("POST", "api/validators/idp", req -> {
         Map<String, Object> m = checked(req.body(Map.class));
         String url = String.valueOf(m.get("ldap_url"));
         if (!url.startsWith("ldap://") && !url.startsWith("ldaps://")) {
            throw new OmsError(400, "idp.ldap_url.invalid", url);
         }
         if ("ad".equals(m.get("validation_type")) && m.get("ad_domain_names") == null) {
            throw new OmsError(400, "validator.field.empty", "ad_domain_names");
         }
         m.remove("type");
         m.remove("ldap_password");
         m.put("keystone_backend", "ldap");
         m.put("status", "valid");
         return Reply.of(m);
      });
      // Only rejects missing or empty fields and answers valid, whereas the real server connects
      // to the manager named in the request to check the address and credentials.
      oms.route("POST", "api/validators/(nsxv|nsxt)", req -> Reply.of(valid(req.group(1), checked(req.body(Map.class)))));
      oms.route("POST", "api/validators/designate", req -> {
         Map<String, Object> spec = req.body(Map.class);
         return Reply.of(valid("designate", checked((Map<String, Object>) spec.get("attributes"))));
      });
      oms.route("POST", "api/nsxtNodeVersion", req -> {
         checked(req.body(Map.class));
         Map<String, Object> r = new LinkedHashMap<String, Object>();
         r.put("node_version", nsxt().get("version"));
         return Reply.of(r);
      });
      oms.route("POST", "api/edgeClusters", req -> {
         checked(req.body(Map.class));
         return Reply.of(nsxt().get("edge_clusters"));
      });

      oms.route("GET", "api/cluster/([^/]+)/keystonedomains", req -> Reply.of(domains(oms, domains, req.group(1))));
      oms.route("POST", "api/cluster/([^/]+)/keystonedomains", req -> {
         List<Map<String, Object>> list = domains(oms, domains, req.group(1));
         synchronized (list) {
            Map<String, Object> d = new LinkedHashMap<String, Object>(checked(req.body(Map.class)));
            int next = 1;
            for (Map<String, Object> e : list) {
               next = Math.max(next, Integer.parseInt((String) e.get("id")) + 1);
            }
            d.put("id", String.valueOf(next));
            d.put("status", "valid");
            list.add(d);
         }
         return Reply.status(201);
      });
      oms.route("PUT", "api/cluster/([^/]+)/keystonedomains/([^/]+)", req -> {
         List<Map<String, Object>> list = domains(oms, domains, req.group(1));
         synchronized (list) {
            domain(list, req.group(2)).putAll(checked(req.body(Map.class)));
         }
         return Reply.status(200);
      });
      oms.route("DELETE", "api/cluster/([^/]+)/keystonedomains/([^/]+)", req -> {
         List<Map<String, Object>> list = domains(oms, domains, req.group(1));
         synchronized (list) {
            list.remove(domain(list, req.group(2)));
         }
         return Reply.status(200);
      });
      oms.route("PUT", "api/cluster/([^/]+)/configkeystonedomains", req -> {
         domains(oms, domains, req.group(1));
         return oms.task(req.group(1), "configure_keystone_domains");
      });

      oms.route("POST", "api/clusters/([^/]+)/csr", req -> Reply.of(csr(oms.cluster(req.group(1)), req.body(Map.class))));
      oms.route("POST", "api/clusters/([^/]+)/cert", req -> {
         Map<String, Object> cluster = oms.cluster(req.group(1));
         X509Certificate cert;
         try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                  .generateCertificate(new ByteArrayInputStream(part(req, "certificatefile")));
         } catch (Exception e) {
            throw new OmsError(400, "certificate.invalid", req.group(1));
         }
         synchronized (cluster) {
            Map<String, Object> attributes = (Map<String, Object>) cluster.get("attributes");
            if (attributes == null) {
               cluster.put("attributes", attributes = new LinkedHashMap<String, Object>());
            }
            attributes.put("certificate_subject", cert.getSubjectX500Principal().getName());
            attributes.put("certificate_sha1", OmsStandIn.certificate(cert).get("sha1"));
         }
         return oms.task(req.group(1), "update_certificate");
      });
   }

   /** Rejects a field given with an empty value; fields not given (null) are left alone. */
   static Map<String, Object> checked(Map<String, Object> fields) {
      if (fields == null || fields.isEmpty()) {
         throw new OmsError(400, "validator.fields.missing");
      }
      for (Map.Entry<String, Object> e : fields.entrySet()) {
         if (e.getValue() != null && e.getValue().toString().trim().isEmpty()) {
            throw new OmsError(400, "validator.field.empty", e.getKey());
         }
      }
      return fields;
   }

   static Map<String, Object> valid(String type, Map<String, Object> fields) {
      Map<String, Object> r = new LinkedHashMap<String, Object>();
      r.put("type", type);
      r.put("valid", true);
      r.put("checked", new ArrayList<String>(fields.keySet()));
      return r;
   }

   static Map<String, Object> nsxt() throws Exception {
      return OmsStandIn.JSON.readValue(IdentityApi.class.getResourceAsStream("/oms/nsxt.json"), Map.class);
   }

   /**
    * A deployment's keystone domains: entry "0" is the SQL backend, then the LDAP domains it was
    * created with (node group attributes ldap_url, ldap_url_2, ... and their fellows).
    */
   @SuppressWarnings("unchecked")
   static List<Map<String, Object>> domains(OmsStandIn oms, Map<String, List<Map<String, Object>>> all, String name) {
      Map<String, Object> cluster = oms.cluster(name);
      return all.computeIfAbsent(name, n -> {
         Map<String, Map<String, Object>> bySuffix = new TreeMap<String, Map<String, Object>>();
         Map<String, Object> sql = new LinkedHashMap<String, Object>();
         sql.put("id", "0");
         sql.put("keystone_backend", "sql");
         sql.put("ldap_keystone_domain_name", "Default");
         Pattern key = Pattern.compile("((?:ldap|ad)_[a-z_]+?)(_\\d+)?");
         for (Map<String, Object> g : (List<Map<String, Object>>) cluster.getOrDefault("nodeGroups", List.of())) {
            Map<String, Object> attributes = (Map<String, Object>) g.getOrDefault("attributes", Map.of());
            attributes.forEach((k, v) -> {
               Matcher m = key.matcher(k);
               if (m.matches() && v != null) {
                  bySuffix.computeIfAbsent(m.group(2) == null ? "" : m.group(2), x -> new LinkedHashMap<String, Object>())
                        .put(m.group(1), v);
               }
            });
         }
         List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(List.of(sql));
         for (Map<String, Object> d : bySuffix.values()) {
            if (d.get("ldap_url") != null) {
               d.put("id", String.valueOf(list.size()));
               d.put("keystone_backend", "ldap");
               d.put("status", "valid");
               list.add(d);
            }
         }
         return list;
      });
   }

   static Map<String, Object> domain(List<Map<String, Object>> list, String id) {
      for (Map<String, Object> d : list) {
         if (id.equals(d.get("id"))) {
            return d;
         }
      }
      throw new OmsError(404, "keystonedomain.not.found", id);
   }

   /** The certificates that whatever listens on host[:port] shows in a TLS handshake. */
   static List<Map<String, Object>> certificates(String host, int defaultPort) {
      if (host == null || host.isEmpty()) {
         throw new OmsError(400, "certificate.host.empty");
      }
      int i = host.lastIndexOf(':');
      String name = i < 0 ? host : host.substring(0, i);
      int port = i < 0 ? defaultPort : Integer.parseInt(host.substring(i + 1));
      try {
         List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
         for (X509Certificate c : OmsStandIn.handshake(name, port)) {
            list.add(OmsStandIn.certificate(c));
         }
         return list;
      } catch (Exception e) {
         throw new OmsError(400, "certificate.fetch.failed", host, String.valueOf(e.getMessage()));
      }
   }

   /** A signing request for the subject sent, with a new key made by the JDK's keytool. */
   static String csr(Map<String, Object> cluster, Map<String, Object> subject) throws Exception {
      StringBuilder dname = new StringBuilder("CN=" + cluster.get("name"));
      String[][] parts = {{"OU", "organizationUnitName"}, {"O", "organizationName"}, {"L", "localityName"},
            {"ST", "stateName"}, {"C", "countryName"}};
      for (String[] p : parts) {
         Object v = subject.get(p[1]);
         if (v != null && !v.toString().isEmpty()) {
            dname.append(", ").append(p[0]).append('=').append(v.toString().replace(",", "\\,"));
         }
      }
      File store = File.createTempFile("oms-csr", ".p12");
      store.delete();
      String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
      String[] common = {"-alias", "deployment", "-storetype", "PKCS12", "-keystore", store.getPath(),
            "-storepass", OmsStandIn.STOREPASS};
      try {
         run(keytool, new String[] {"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-dname", dname.toString(),
               "-keypass", OmsStandIn.STOREPASS}, common);
         return run(keytool, new String[] {"-certreq"}, common);
      } finally {
         store.delete();
      }
   }

   static String run(String keytool, String[] args, String[] common) throws Exception {
      List<String> cmd = new ArrayList<String>();
      cmd.add(keytool);
      cmd.addAll(List.of(args));
      cmd.addAll(List.of(common));
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      if (p.waitFor() != 0) {
         throw new OmsError(400, "csr.failed", out.trim());
      }
      return out;
   }

   /** The bytes of one multipart/form-data part. */
   static byte[] part(OmsStandIn.Req req, String name) {
      Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(req.request.getContentType()));
      String body = new String(req.body, StandardCharsets.ISO_8859_1);
      int at = b.find() ? body.indexOf("name=\"" + name + "\"") : -1;
      if (at < 0) {
         throw new OmsError(400, "upload.part.missing", name);
      }
      int start = body.indexOf("\r\n\r\n", at) + 4;
      int end = body.indexOf("\r\n--" + b.group(1), start);
      return body.substring(start, end < 0 ? body.length() : end).getBytes(StandardCharsets.ISO_8859_1);
   }
}
