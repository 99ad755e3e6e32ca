// Stand-in for the host client that loads the plug-in: embedded Jetty on 127.0.0.1:8080, a parent
// Spring context with the host services the plug-in references by name (userSessionService,
// resourceTypeResolverRegistry), a DispatcherServlet on the plug-in's own bundle-context.xml, and
// one data route (/data) that calls the plug-in's data adapters.
package host;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.ResourceSpec;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.Response;
import com.vmware.vise.data.query.ResultSpec;
import com.vmware.vise.data.query.type;
import com.vmware.vise.data.uri.ResourceTypeResolverRegistry;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSession;
import com.vmware.vise.usersession.UserSessionService;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

public class HostExample {

   static final String HOST = System.getProperty("host.address", "127.0.0.1");
   static final int PORT = Integer.getInteger("host.port", 8080);
   static final String VC_GUID = System.getProperty("host.vcGuid", "vc-guid-1");
   static final String VC_SESSION = System.getProperty("host.vcSession", "vc-session-1");

   private static XmlWebApplicationContext plugin;

   /** The plug-in's own Spring context, whose services the host's UI calls directly. */
   public static XmlWebApplicationContext plugin() {
      return plugin;
   }

   public static void main(String[] args) throws Exception {
      if (args.length > 0 && args[0].equals("--with-oms")) {
         new oms.OmsStandIn().start();
      }
      start();
      System.out.println("Host example on http://" + HOST + ":" + PORT + "/");
   }

   /**
    * Unlike the real client, which loads plug-ins as OSGi bundles, this builds the plug-in's
    * Spring context straight from its bundle-context.xml, under a plain parent context that holds
    * only the two host beans the plug-in looks up by name.
    */
   public static Server start() throws Exception {
      GenericApplicationContext parent = new GenericApplicationContext();
      // The session's samlTokenXml is never set, so it stays null here, whereas a real client
      // session carries the logged-in user's SAML token.
      UserSession session = new UserSession();
      ServerInfo server = new ServerInfo();
      server.serviceGuid = VC_GUID;
      server.sessionCookie = VC_SESSION;
      session.serversInfo = new ServerInfo[] {server};
      UserSessionService userSessionService = () -> session;
      parent.registerBean("userSessionService", UserSessionService.class, () -> userSessionService);
      parent.registerBean("resourceTypeResolverRegistry", ResourceTypeResolverRegistry.class);
      parent.refresh();

      plugin = new XmlWebApplicationContext();
      plugin.setParent(parent);
      plugin.setConfigLocation("classpath:META-INF/spring/bundle-context.xml");

      Server jetty = new Server(new java.net.InetSocketAddress(HOST, PORT));
      ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
      context.addServlet(new ServletHolder(new DataServlet(plugin)), "/data");
      ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(plugin));
      dispatcher.setInitOrder(0);
      context.addServlet(dispatcher, "/");
      jetty.setHandler(context);
      jetty.start();
      return jetty;
   }

   /** GET /data?type=...&properties=a,b[&uri=...]: one query to the adapter of that type. */
   static class DataServlet extends HttpServlet {
      private static final long serialVersionUID = 1L;
      private final XmlWebApplicationContext plugin;

      DataServlet(XmlWebApplicationContext plugin) {
         this.plugin = plugin;
      }

      @Override
      protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
         String targetType = req.getParameter("type");
         String uri = req.getParameter("uri");
         Constraint constraint = new Constraint();
         if (uri != null) {
            ObjectIdentityConstraint identity = new ObjectIdentityConstraint();
            identity.target = URI.create(uri);
            constraint = identity;
         }
         constraint.targetType = targetType;
         PropertySpec properties = new PropertySpec();
         properties.propertyNames = req.getParameter("properties").split(",");
         QuerySpec query = new QuerySpec();
         query.resourceSpec = new ResourceSpec();
         query.resourceSpec.constraint = constraint;
         query.resourceSpec.propertySpecs = new PropertySpec[] {properties};
         query.resultSpec = new ResultSpec();
         RequestSpec request = new RequestSpec();
         request.querySpec = new QuerySpec[] {query};
         for (DataProviderAdapter adapter : plugin.getBeansOfType(DataProviderAdapter.class).values()) {
            type t = adapter.getClass().getAnnotation(type.class);
            if (t != null && t.value().equals(targetType)) {
               try {
                  Response response = adapter.getData(request);
                  resp.setContentType("application/json");
                  new ObjectMapper().writeValue(resp.getOutputStream(), response);
               } catch (Exception e) {
                  resp.sendError(500, e.getMessage());
               }
               return;
            }
         }
         resp.sendError(404, "no data adapter for " + targetType);
      }
   }
}
