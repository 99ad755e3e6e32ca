// Stand-in for the management server (OMS) that the plug-in drives: a small HTTPS server on
// 127.0.0.1:8443 with one self-signed certificate and in-memory state, answering from what it is
// sent. It also listens with TLS on 127.0.0.1:443, standing in for a vCenter's certificate endpoint.
package oms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.apitypes.NetworkAdd;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.ssl.SslContextFactory;

public class OmsStandIn {

   public static final ObjectMapper JSON = new ObjectMapper()
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   /** Settings, from system properties. */
   static final String HOST = System.getProperty("oms.host", "127.0.0.1");
   static final String USER = System.getProperty("oms.user", "admin");
   static final String PASSWORD = System.getProperty("oms.password", "oms-secret");
   static final String VC_SESSION = System.getProperty("oms.vcSession", "vc-session-1");
   static final String VERSION = System.getProperty("oms.version", "4.1.0");
   static final String BUILD = System.getProperty("oms.build", "8001");
   static final String KEYSTORE = System.getProperty("oms.keystore",
         System.getProperty("java.io.tmpdir") + File.separator + "oms-standin.p12");
   static final String STOREPASS = "changeit";

   /** One request: verb, path below /oms/, query parameters, body. */
   public static class Req {
      public String verb;
      public String path;
      public Matcher match;
      public Map<String, String> query = new LinkedHashMap<String, String>();
      public byte[] body;
      public HttpServletRequest request;

      /** A path part, form-decoded as the plug-in encodes names. */
      public String group(int i) {
         return URLDecoder.decode(match.group(i), StandardCharsets.UTF_8);
      }

      public <T> T body(Class<T> type) throws IOException {
         return JSON.readValue(body, type);
      }

      public String text() {
         return new String(body, StandardCharsets.UTF_8);
      }

      public Map<String, String> form() {
         return parseQuery(text());
      }
   }

   /** One answer: status, JSON or text body, optional Location of a task. */
   public static class Reply {
      public int status = 200;
      public Object body;
      public String location;
      public String cookie;

      public static Reply of(Object body) {
         Reply r = new Reply();
         r.body = body;
         return r;
      }

      public static Reply status(int status) {
         Reply r = new Reply();
         r.status = status;
         return r;
      }
   }

   /** An error sent as JSON {code, args}. */
   public static class OmsError extends RuntimeException {
      private static final long serialVersionUID = 1L;
      final int status;
      final Object[] args;

      public OmsError(int status, String code, Object... args) {
         super(code);
         this.status = status;
         this.args = args;
      }
   }

   public interface Handler {
      Reply handle(Req req) throws Exception;
   }

   private static class Route {
      String verb;
      Pattern pattern;
      Handler handler;
   }

   private final List<Route> routes = new ArrayList<Route>();
   private final Map<String, Boolean> sessions = new ConcurrentHashMap<String, Boolean>();
   private final AtomicInteger taskIds = new AtomicInteger();
   /** Tasks by id, as TaskRead-shaped maps. */
   public final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<String, Map<String, Object>>();
   /** Deployments by name, as ClusterRead-shaped maps. */
   public final Map<String, Map<String, Object>> clusters = new ConcurrentHashMap<String, Map<String, Object>>();
   /** Networks by name, as registered with api/networks. */
   final Map<String, NetworkAdd> networks = Collections.synchronizedMap(new LinkedHashMap<String, NetworkAdd>());
   private Server server;

   public static void main(String[] args) throws Exception {
      new OmsStandIn().start();
      System.out.println("OMS stand-in on https://" + HOST + ":8443/oms/, vCenter certificate endpoint on " + HOST + ":443");
   }

   public OmsStandIn() {
      route("POST", "j_spring_security_check", this::login);
      route("GET", "api/status", req -> Reply.of(health()));
      route("GET", "api/hello", req -> Reply.of("hello"));
      route("GET", "api/tasks", req -> Reply.of(new ArrayList<Object>(tasks.values())));
      route("GET", "api/task/([^/]+)", req -> Reply.of(found(tasks.get(req.group(1)), "task", req.group(1))));
      DeploymentApi.register(this);
      OperationApi.register(this);
      ResourceApi.register(this);
      IdentityApi.register(this);
      VcenterApi.register(this);
      UpgradeApi.register(this);
      SettingsApi.register(this);
   }

   /** A deployment held, as ClusterRead-shaped JSON; an unknown name gets the error JSON. */
   public Map<String, Object> cluster(String name) {
      return found(clusters.get(name), "cluster", name);
   }

   /** Adds a route; the pattern matches the path below /oms/. */
   public void route(String verb, String regex, Handler handler) {
      Route r = new Route();
      r.verb = verb;
      r.pattern = Pattern.compile(regex);
      r.handler = handler;
      routes.add(r);
   }

   public synchronized OmsStandIn start() throws Exception {
      server = new Server();
      SslContextFactory.Server ssl = sslContextFactory();
      HttpConfiguration https = new HttpConfiguration();
      SecureRequestCustomizer secure = new SecureRequestCustomizer();
      secure.setSniHostCheck(false);
      https.addCustomizer(secure);
      for (int port : new int[] {8443, 443}) {
         ServerConnector connector = new ServerConnector(server, ssl, new HttpConnectionFactory(https));
         connector.setHost(HOST);
         connector.setPort(port);
         server.addConnector(connector);
      }
      server.setHandler(new AbstractHandler() {
         @Override
         public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
               throws IOException {
            base.setHandled(true);
            if (request.getLocalPort() != 8443 || !target.startsWith("/oms/")) {
               send(response, 404, "{}".getBytes(), "application/json");
            } else {
               serve(request, response);
            }
         }
      });
      server.start();
      return this;
   }

   public synchronized void stop() throws Exception {
      server.stop();
   }

   /** The server's one self-signed certificate, made with the JDK's keytool when absent. */
   static SslContextFactory.Server sslContextFactory() throws Exception {
      File store = new File(KEYSTORE);
      if (!store.exists()) {
         String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
         Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "oms", "-keyalg", "RSA",
               "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST + ", O=OMS stand-in",
               "-ext", "SAN=ip:" + HOST, "-storetype", "PKCS12", "-keystore", store.getPath(),
               "-storepass", STOREPASS, "-keypass", STOREPASS).inheritIO().start();
         if (p.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
         }
      }
      SslContextFactory.Server ssl = new SslContextFactory.Server();
      ssl.setKeyStorePath(store.getPath());
      ssl.setKeyStoreType("PKCS12");
      ssl.setKeyStorePassword(STOREPASS);
      return ssl;
   }

   private Reply login(Req req) {
      Map<String, String> form = req.form();
      boolean ok = form.containsKey("sessionId") ? VC_SESSION.equals(form.get("sessionId"))
            : USER.equals(form.get("j_username")) && PASSWORD.equals(form.get("j_password"));
      if (!ok) {
         throw new OmsError(401, "login.failed");
      }
      String id = UUID.randomUUID().toString();
      sessions.put(id, Boolean.TRUE);
      Reply r = Reply.status(200);
      r.cookie = "JSESSIONID=" + id + "; Path=/oms; Secure";
      return r;
   }

   private Map<String, Object> health() {
      Map<String, Object> h = new LinkedHashMap<String, Object>();
      h.put("version", VERSION);
      h.put("buildNumber", BUILD);
      h.put("uiVersion", VERSION);
      h.put("connectToVc", true);
      return h;
   }

   /** Makes a finished task for a change, answered in the Location header. */
   public Reply task(String target, String operation) {
      // Every task is stored at once as COMPLETED with progress 1.0, whereas the real server
      // answers 202 with a task that then runs and reports its progress over time.
      String id = String.valueOf(taskIds.incrementAndGet());
      Map<String, Object> t = new LinkedHashMap<String, Object>();
      t.put("id", Long.valueOf(id));
      t.put("target", target);
      t.put("operation", operation);
      t.put("status", "COMPLETED");
      t.put("progress", 1.0);
      tasks.put(id, t);
      Reply r = Reply.status(202);
      r.location = "https://" + HOST + ":8443/oms/api/task/" + id;
      return r;
   }

   public static <T> T found(T value, String kind, String name) {
      if (value == null) {
         throw new OmsError(404, kind + ".not.found", name);
      }
      return value;
   }

   static Map<String, String> parseQuery(String s) {
      Map<String, String> m = new LinkedHashMap<String, String>();
      if (s != null) {
         for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
               int i = pair.indexOf('=');
               m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                     i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
         }
      }
      return m;
   }

   private boolean authorized(HttpServletRequest request) {
      String cookie = request.getHeader("Cookie");
      if (cookie != null) {
         for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && "JSESSIONID".equals(kv[0]) && sessions.containsKey(kv[1])) {
               return true;
            }
         }
      }
      return false;
   }

   private void serve(HttpServletRequest request, HttpServletResponse response) throws IOException {
      try {
         Req req = new Req();
         req.request = request;
         req.verb = request.getMethod();
         req.path = request.getRequestURI().substring("/oms/".length());
         req.query = parseQuery(request.getQueryString());
         req.body = request.getInputStream().readAllBytes();
         Reply reply = null;
         for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (r.verb.equals(req.verb) && m.matches()) {
               if (!req.path.equals("j_spring_security_check") && !req.path.equals("api/hello") && !authorized(request)) {
                  send(response, 401, new byte[0], "text/plain");
                  return;
               }
               req.match = m;
               reply = r.handler.handle(req);
               break;
            }
         }
         if (reply == null) {
            throw new OmsError(404, "resource.not.found", req.verb + " " + req.path);
         }
         if (reply.location != null) {
            response.setHeader("Location", reply.location);
         }
         if (reply.cookie != null) {
            response.setHeader("Set-Cookie", reply.cookie);
         }
         byte[] out = reply.body == null ? new byte[0]
               : reply.body instanceof String ? ((String) reply.body).getBytes(StandardCharsets.UTF_8)
               : JSON.writeValueAsBytes(reply.body);
         send(response, reply.status, out, reply.body instanceof String ? "text/plain" : "application/json");
      } catch (OmsError e) {
         Map<String, Object> err = new LinkedHashMap<String, Object>();
         err.put("code", e.getMessage());
         err.put("args", e.args);
         send(response, e.status, JSON.writeValueAsBytes(err), "application/json");
      } catch (Exception e) {
         Map<String, Object> err = new LinkedHashMap<String, Object>();
         err.put("code", "server.error");
         err.put("args", new Object[] {String.valueOf(e.getMessage())});
         send(response, 400, JSON.writeValueAsBytes(err), "application/json");
      }
   }

   private static void send(HttpServletResponse response, int status, byte[] body, String type) throws IOException {
      response.setStatus(status);
      response.setContentType(type);
      response.setContentLength(body.length);
      response.getOutputStream().write(body);
   }

   /** The certificates a server shows at host:port, read by a TLS handshake that trusts any. */
   static X509Certificate[] handshake(String host, int port) throws Exception {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, new TrustManager[] {new X509TrustManager() {
         public void checkClientTrusted(X509Certificate[] chain, String type) {
         }

         public void checkServerTrusted(X509Certificate[] chain, String type) {
         }

         public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
         }
      }}, null);
      try (SSLSocket socket = (SSLSocket) ctx.getSocketFactory().createSocket()) {
         socket.connect(new InetSocketAddress(host, port), 5000);
         socket.setSoTimeout(5000);
         socket.startHandshake();
         java.security.cert.Certificate[] chain = socket.getSession().getPeerCertificates();
         return java.util.Arrays.copyOf(chain, chain.length, X509Certificate[].class);
      }
   }

   /** A certificate as CertificateRead-shaped JSON. */
   static Map<String, Object> certificate(X509Certificate cert) throws Exception {
      SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd");
      Map<String, Object> r = new LinkedHashMap<String, Object>();
      r.put("subject", cert.getSubjectX500Principal().getName());
      r.put("issuer", cert.getIssuerX500Principal().getName());
      r.put("sha1", hex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())));
      r.put("md5", hex(MessageDigest.getInstance("MD5").digest(cert.getEncoded())));
      r.put("issuedOn", day.format(cert.getNotBefore()));
      r.put("expiresOn", day.format(cert.getNotAfter()));
      r.put("signature", hex(cert.getSignature()));
      return r;
   }

   static String hex(byte[] bytes) {
      StringBuilder sb = new StringBuilder();
      for (byte b : bytes) {
         sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
      }
      return sb.toString();
   }


   static long ip(String s) {
      String[] parts = String.valueOf(s).split("\\.");
      long v = 0;
      for (String p : parts) {
         int b = p.matches("\\d{1,3}") ? Integer.parseInt(p) : 256;
         if (parts.length != 4 || b > 255) {
            throw new OmsError(400, "ip.invalid", s);
         }
         v = v * 256 + b;
      }
      return v;
   }

   static String ip(long v) {
      return (v >> 24 & 255) + "." + (v >> 16 & 255) + "." + (v >> 8 & 255) + "." + (v & 255);
   }


   static boolean blank(Object o) {
      return o == null || String.valueOf(o).trim().isEmpty();
   }
}
