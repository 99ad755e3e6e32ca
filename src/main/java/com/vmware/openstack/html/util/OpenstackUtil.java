/*
 * Static helpers for the plugin UI's calls to the management server. They build HTTPS connections
 * (headers, socket factory, session cookie), read and interpret health-status responses, and turn
 * failures into OpenstackServiceException messages. They also compare versions and build numbers,
 * and read X.509 certificates into display fields. Status parsing writes the server's patch
 * version, build number and UI version into static fields, so those getters hold values only after
 * a 200 response has been parsed. createUserSessionService must run before prepareToken or
 * prepareVcSession, which both read the session through it. Other helpers null out network or LDAP
 * attributes in a ClusterCreate spec, and keep an LDAP domain list in the "multi_ldap_domains"
 * store by reading, changing and rewriting the whole list.
 */
package com.vmware.openstack.html.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.vmware.openstack.apitypes.CertificateRead;
import com.vmware.openstack.apitypes.ClusterCreate;
import com.vmware.openstack.html.certificate.ComputeVcenterSSLTrustedManager;
import com.vmware.openstack.html.certificate.OmsSSLTrustedManager;
import com.vmware.openstack.html.certificate.TrustedManager;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.AvailabilityZoneRead;
import com.vmware.openstack.html.model.CertSpec;
import com.vmware.openstack.html.model.ClientErrorMessage;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.HealthStatus;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.UserData;
import com.vmware.openstack.html.model.VCAvailabilityZone;
import com.vmware.openstack.html.persistence.PersistenceServiceUtil;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.RestException;
import com.vmware.openstack.html.web.client.VIO_SSLSocketFactory;
import com.vmware.vise.usersession.ServerInfo;
import com.vmware.vise.usersession.UserSessionService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.xml.util.Base64;
import org.springframework.http.HttpMethod;

public class OpenstackUtil {

   private static final Log logger = LogFactory.getLog(OpenstackUtil.class);
   /**
    * Stays null until processConnectionResult or processStatusConnectionResult parses a
    * HealthStatus; each later parse overwrites it for every caller.
    */
   private static String managementServerPatchVersion = null;
   private static String managementServerPatchBuildNumber = null;

   /**
    * Starts empty but can become null if a parsed HealthStatus has no UI version, so readers must
    * allow both.
    */
   private static String uiversion = "";
   /**
    * Shared by refreshServerGuid, setServGuid and the non-test path of prepareVcSession, which
    * both reads and overwrites it.
    */
   private static String servGuid = "";

   /**
    * Left null if compilation fails, and matchUploadPatchFileName then rejects every name.
    */
   private static Pattern VALID_PATCH_FILE_NAME_PATTERN = null;

   private static UserSessionService _userSessionService;

   static {
      try {
         // Anchored at both ends and needs at least one character from letters, digits,
         // underscore, dot or hyphen. "patch-1.0_a.deb" passes, while "../x" and "a b" fail on the
         // slash and the space.
         VALID_PATCH_FILE_NAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_.-]+$", Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException ex) {
         // Syntax error in the regular expression
         logger.error("Unable to compile patch file name pattern", ex);
      }
   }

   /**
    * Set the UserSessionService.
    *
    * @param userSessionService the UserSessionService.
    */
   public static UserSessionService createUserSessionService(UserSessionService userSessionService) {
      // Stores the service in a static field shared by all callers; the last call wins, and the
      // same instance is returned.
      _userSessionService = userSessionService;
      return _userSessionService;
   }

   public static UserSessionService getUserSessionService() {
      return _userSessionService;
   }

   public static String getManagementServerBuildVersion() {
	   // Looked up in the UI message resources on each call and compared as a plain string by both
	   // status processors.
	   return UIMessageUtil.getKeyValue("build.version");
   }
   
   public static String getManagementServerPatchVersion() {
      return managementServerPatchVersion;
   }

   public static String getManagementServerPatchBuildNumber() {
      return managementServerPatchBuildNumber;
   }

   public static String getUiversion() {
      return uiversion;
   }

   public static String getServGuid() {
      return servGuid;
   }

   public static void setServGuid(String servGuid) {
      OpenstackUtil.servGuid = servGuid;
   }

   public static String getResponseInputStreamAsString(HttpsURLConnection connection) throws IOException {
      // Lines are appended without separators, so a body of "a\nb" comes back as "ab"; JSON bodies
      // parse the same either way.
      StringBuffer responseContent = new StringBuffer();
      InputStream inStream = null;
      InputStreamReader inputStreamReader = null;
      BufferedReader reader = null;
      try {
         // getResponseCode sends the request if it has not been sent yet. Any status other than
         // 200 skips reading and the method returns an empty string, so callers cannot tell an
         // error from an empty body.
         if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            inStream = connection.getInputStream();
            inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = reader.readLine()) != null) {
               responseContent.append(line);
            }
         }

      } catch (IOException e) {
         // Rethrown unchanged; the finally block still closes whatever was opened before the
         // failure.
         throw e;
      } finally {
         // Closing the reader also closes the wrapped streams; the later close calls then have no
         // effect, as Closeable requires.
         if (reader != null) {
            reader.close();
         }

         if (inputStreamReader != null) {
            inputStreamReader.close();
         }

         if (inStream != null) {
            inStream.close();
         }

      }
      return responseContent.toString();
   }

   public static void processConnectionResult(ConnectionResult result, String responseContent, int responseCode)
         throws JsonParseException, JsonMappingException, IOException {
      // Any status other than 200 is reported as a server connection error, and the body is not
      // parsed.
      if (responseCode != HttpsURLConnection.HTTP_OK) {
         result.setCode(Constants.CONNECTION_ERROR_SERVER);
         logger.error("Can not get the connection to the management server");
      } else {
         logger.debug("The response content to be converted :" + responseContent);
         HealthStatus serverStatus = JsonParseUtil.convertStringToObject(responseContent, HealthStatus.class);
         if (serverStatus != null) {
            managementServerPatchVersion = serverStatus.getVersion();
            managementServerPatchBuildNumber = serverStatus.getBuildNumber();
            uiversion = serverStatus.getUiVersion();
            // A mismatch is flagged when the server's UI version does not contain the plugin build
            // version. The check is skipped when the UI version is null or the build version is
            // the literal "#PLUGIN_UI_VERSION#". With build "4.1", a UI version of "4.0.1" fails
            // and "4.1.0" passes.
            if (uiversion != null && !uiversion.contains(getManagementServerBuildVersion())
                  && !getManagementServerBuildVersion().equals("#PLUGIN_UI_VERSION#")) {
               result.setCode(Constants.CONNECTION_ERROR_VERSION);
               result.setServerVersion(serverStatus.getVersion());
               result.setPluginVersion(serverStatus.getUiVersion());
               logger.error("The openstack server version is " + serverStatus.getVersion()
                     + ", the server version doesn't match required openstack server version");
            } else {
               // The VC-connection check runs only when versions agree. Both outcomes fall through
               // to setting the result to the server version.
               if (!serverStatus.isConnectToVc()) {
                  result.setCode(Constants.CONNECTION_ERROR_VC_TO_SERVER);
               } else {
                  result.setCode(Constants.TEST_CONNECTION_SUCCESS);
                  String misMatchBuildNumber = FileDbUtils.readDbFileContent("build_number_db_file.dbs");
                  // The stored build-number file content is appended after "#": server build 1234
                  // and file content X give "1234#X".
                  result.setServerBuildNumber(serverStatus.getBuildNumber() + "#" + misMatchBuildNumber);
                  logger.debug("ServerBuildNumber is " + serverStatus.getBuildNumber());
               }
               result.setResult(serverStatus.getVersion());
            }
         } else {
            // Reached when the 200 body parses to null; the static version fields keep their
            // earlier values.
            result.setCode(Constants.JSON_STRING_CONVERT_TO_OBJECT_ERROR);
            logger.debug("Json Converted exception in the test connection method of OpenstackServiceImpl.");
         }
      }
   }

   public static boolean processStatusConnectionResult(String responseContent, int responseCode,
                                                       String responseMessage)
         throws OpenstackServiceException, JsonParseException, JsonMappingException, IOException {
      // Unlike processConnectionResult, this reports problems by throwing rather than through a
      // result object. It returns true for any non-empty 200 body, even one that parses to null.
      if (responseCode == HttpsURLConnection.HTTP_OK) {
         if (responseContent != null && !responseContent.isEmpty()) {
            HealthStatus serverStatus = JsonParseUtil.convertStringToObject(responseContent, HealthStatus.class);
            if (serverStatus != null) {
               managementServerPatchVersion = serverStatus.getVersion();
               managementServerPatchBuildNumber = serverStatus.getBuildNumber();
               uiversion = serverStatus.getUiVersion();
               if (uiversion != null && !uiversion.contains(getManagementServerBuildVersion())
                     && !getManagementServerBuildVersion().equals("#PLUGIN_UI_VERSION#")) {
                  OpenstackServiceException ec =
                        new OpenstackServiceException(UIMessageUtil.getKeyValue("openstack.version.mismatch.error",
                              new String[] {serverStatus.getVersion()}));
                  // The exception carries the server's UI version so the caller can show which
                  // version was found.
                  ec.version = serverStatus.getUiVersion();
                  throw ec;
               } else if (!serverStatus.isConnectToVc()) {
                  OpenstackServiceException ec =
                        new OpenstackServiceException(UIMessageUtil.getKeyValue("connection.vc.error"), null);
                  // This exception carries the fixed marker "-7" in version instead of a server
                  // version.
                  ec.version = "-7";
                  throw ec;
               }
            }
            return true;
         } else {
            // A 200 with an empty or null body is treated as an API status error rather than
            // success.
            throw new OpenstackServiceException(UIMessageUtil.getKeyValue("oms.api.status.error"), null);
         }
      } else {
         logger.info("responseContent responseCode= "+responseCode+" responseCode="+responseContent);
         // A body is read as a server error only if "\"code\":" appears after its first character,
         // which holds for a JSON object starting with "{". A 401 never takes this path and always
         // returns false.
         if (responseCode != HttpsURLConnection.HTTP_UNAUTHORIZED && responseContent != null && !responseContent.isEmpty()
               && responseContent.indexOf("\"code\":") > 0) {
            ClientErrorMessage clientErrorMessage =
                  JsonParseUtil.convertStringToObject(responseContent, ClientErrorMessage.class);
            if (clientErrorMessage != null) {
               // Args are joined and re-split on "<@>", which turns non-string args into strings,
               // drops null ones, and gives null when there are none.
               String[] args =
                     transformObjectArrayToStringArray(clientErrorMessage.getArgs(), "<@>");
               throw new OpenstackServiceException(clientErrorMessage.getCode(), args);
            }
         }

         logger.error("Session activeness check is failed :" + responseMessage);
         return false;
      }
   }

   /**
    * Builds an SSL context with no key managers and the given trust manager. On failure it logs
    * and returns null, which setSSLSocketFactory passes on unchecked. The two builders below
    * differ only in the trust manager class.
    */
   public static javax.net.ssl.SSLSocketFactory buildTrustedSocketFactory() {
      javax.net.ssl.SSLSocketFactory factory = null;
      try {
         SSLContext ctx = SSLContext.getInstance("SSL");
         ctx.init(new KeyManager[0], new TrustManager[] {new TrustedManager()}, new java.security.SecureRandom());
         factory = ctx.getSocketFactory();
      } catch (NoSuchAlgorithmException e) {
         logger.error("SSL Algorithm error: " + e.getMessage());
      } catch (KeyManagementException e) {
         logger.error("SSL Certificate error: " + e.getMessage());
      }
      return factory;
   }

   public static javax.net.ssl.SSLSocketFactory buildOmsSSLTrustedSocketFactory() {
      javax.net.ssl.SSLSocketFactory factory = null;
      try {
         SSLContext ctx = SSLContext.getInstance("SSL");
         ctx.init(new KeyManager[0], new TrustManager[] {new OmsSSLTrustedManager()}, new java.security.SecureRandom());
         factory = ctx.getSocketFactory();
      } catch (NoSuchAlgorithmException e) {
         logger.error("SSL Algorithm error: " + e.getMessage());
      } catch (KeyManagementException e) {
         logger.error("SSL Certificate error: " + e.getMessage());
      }
      return factory;
   }

   public static javax.net.ssl.SSLSocketFactory buildComputeVcenterSSLTrustedSocketFactory() {
      javax.net.ssl.SSLSocketFactory factory = null;
      try {
         SSLContext ctx = SSLContext.getInstance("SSL");
         ctx.init(new KeyManager[0], new TrustManager[] {new ComputeVcenterSSLTrustedManager()},
               new java.security.SecureRandom());
         factory = ctx.getSocketFactory();
      } catch (NoSuchAlgorithmException e) {
         logger.error("SSL Algorithm error: " + e.getMessage());
      } catch (KeyManagementException e) {
         logger.error("SSL Certificate error: " + e.getMessage());
      }
      return factory;
   }

   public static String prepareToken() throws UnsupportedEncodingException {
      // Throws NullPointerException if createUserSessionService has not set a service; the SAML
      // XML is encoded as UTF-8 bytes, then Base64.
      String samlTokenXml = _userSessionService.getUserSession().samlTokenXml;
      return Base64.encodeBytes(samlTokenXml.getBytes("UTF-8"));
   }

   public static void refreshServerGuid() {
      // Changes servGuid only when the stored object reference has exactly three colon-separated
      // parts; "x:y:z" sets servGuid to "x", and any other shape leaves it as before.
      UserData userData = PersistenceServiceUtil.queryUserData();
      if (userData != null && userData.getOms_vc_objectRef() != null) {
         String serverObjectRef = userData.getOms_vc_objectRef();

         if (serverObjectRef != null && !serverObjectRef.isEmpty() && serverObjectRef.contains(":")) {
            String[] list = serverObjectRef.split(":");
            if (list.length == 3) {
               servGuid = list[0];
            }

         }
         logger.debug("serverObjectRef:" + serverObjectRef);
      }
      logger.debug("refresh servGuid:" + servGuid);
   }

   /**
    * In test mode the given guid is used once and not stored. Otherwise a non-null guid replaces
    * the shared servGuid, and a null guid falls back to whatever servGuid already holds. Returns
    * "" when no guid is available at all, and may return null when the session lists no servers.
    */
   public static String prepareVcSession(String serverGuid, boolean isTest) {
      String vimcookies = "";
      logger.debug("prepare VcSession servGuid:" + serverGuid);
      if (isTest) {
         vimcookies = getVcServerAuthenticationSessionID(serverGuid);
      } else {
         if (serverGuid != null) {
            servGuid = serverGuid;
         }
         if (servGuid != null && servGuid.length() > 0) {
            vimcookies = getVcServerAuthenticationSessionID(servGuid);
         }
      }

      logger.info("prepare VcSession cookies prepared:" + (vimcookies != null && !vimcookies.isEmpty()));
      logger.info("prepare VcSession servGuid:" + servGuid);
      return vimcookies;
   }

   private static String getVcServerAuthenticationSessionID(String serverGuid) {
      String sessionId = null;
      if (serverGuid != null) {
         // Throws NullPointerException if the user session service has not been set.
         ServerInfo[] serversInfo = _userSessionService.getUserSession().serversInfo;
         if (serversInfo != null && serversInfo.length > 0) {
            // The first server's cookie is the default, and a later guid match overrides it; the
            // last match wins. With servers A and B, guid "B" gives B's cookie and an unknown guid
            // "C" gives A's.
            sessionId = serversInfo[0].sessionCookie;
            for (int i = 0; i < serversInfo.length; i++) {
               ServerInfo serverInfo = serversInfo[i];
               if (serverInfo.serviceGuid.equals(serverGuid)) {
                  logger.info("prepare VcSession sessionId found for servGuid:" + serverGuid);
                  sessionId = serverInfo.sessionCookie;
               }
            }
         }
         logger.debug("prepare sessionId present:" + (sessionId != null));
      }
      return sessionId;
   }

   /**
    * Must run before the connection is opened, since request properties can't be set after
    * connecting. setRequestMethod throws ProtocolException for verbs HttpURLConnection does not
    * support, such as PATCH.
    */
   public static HttpsURLConnection prepareRequestHeader(HttpsURLConnection connection, HttpMethod method)
         throws ProtocolException {
      // reset the connection header
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
      connection.setRequestMethod(method.name());
      logger.info("prepare Request Method : " + method.toString());
      return connection;
   }

   /**
    * setDoOutput lets the caller write the form body through getOutputStream. No Accept or
    * User-Agent header is set here, unlike the JSON helpers.
    */
   public static HttpsURLConnection preparePostFormRequestHeader(HttpsURLConnection connection)
         throws ProtocolException {
      // reset the connection header
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=\"utf-8\"");
      connection.setRequestMethod(HttpMethod.POST.name());
      connection.setUseCaches(false);
      connection.setDoInput(true);
      connection.setDoOutput(true);
      return connection;
   }

   /**
    * Sets only headers and leaves the request method untouched, so the caller chooses it.
    */
   public static HttpsURLConnection appendHeader(HttpsURLConnection connection) {
      connection.setRequestProperty("Accept", "application/json");
      connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
      connection.setRequestProperty("Accept-Charset", "UTF-8");
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:19.0) Gecko/20100101 Firefox/19.0");
      return connection;
   }

   public static String[] getEnabledSSLProtocols() {
      // A new array each call, so a caller changing the returned array does not affect later
      // connections.
      return new String[] { "TLSv1", "TLSv1.1", "TLSv1.2" };
   }

   public static void setSSLSocketFactory(HttpsURLConnection connection, String cookie, boolean isTest) {
      // Test connections use the TrustedManager-based factory; all others use the OMS trust
      // manager.
      if (isTest) {
         connection.setSSLSocketFactory(
               new VIO_SSLSocketFactory(getEnabledSSLProtocols(), buildTrustedSocketFactory()));
      } else {
         connection.setSSLSocketFactory(
               new VIO_SSLSocketFactory(getEnabledSSLProtocols(), buildOmsSSLTrustedSocketFactory()));
      }

      // An empty cookie, such as the "" prepareVcSession returns when no guid is known, sends no
      // Cookie header at all.
      if (cookie != null && !cookie.isEmpty()) {
         connection.setRequestProperty("Cookie", cookie);
         logger.debug("Real Cookie is set");
      }
   }

   public static void setHostnameVerifier(HttpsURLConnection connection) {
      connection.setHostnameVerifier(new HostnameVerifier() {
         @Override
         public boolean verify(String hostname, SSLSession session) {
            return true;
         }
      });
   }

   /**
    * this method help to know how to get connection with oms server
    *
    * @param realUrl
    * @param cookie
    * @return
    */
   public static HttpsURLConnection buildHttpsURLConnection(String realUrl, String cookie, boolean header,
                                                            boolean isTest)
         throws IOException {
      // Opening the connection does no network work. Headers, socket factory, cookie and hostname
      // verifier are set first, and the caller then sends the request. The two builders below
      // follow the same order and differ only in the header step.
      URL url = new URL(realUrl);
      logger.debug("The Rest test conection api url is:" + url.toString());
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      // initialized the header
      if (header) {
         connection = appendHeader(connection);
      }

      setSSLSocketFactory(connection, cookie, isTest);

      setHostnameVerifier(connection);
      return connection;
   }

   public static HttpsURLConnection preparePostFormRequestHttpsURLConnection(String realUrl, String cookie,
                                                                             boolean header, boolean isTest)
         throws IOException {
      // Same as buildHttpsURLConnection, but with form-POST headers when header is true.
      URL url = new URL(realUrl);
      logger.debug("The Rest test conection api url is:" + url.toString());
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      // initialized the header
      if (header) {
         connection = preparePostFormRequestHeader(connection);
      }

      setSSLSocketFactory(connection, cookie, isTest);

      setHostnameVerifier(connection);
      return connection;
   }

   public static HttpsURLConnection prepareRequestHttpsURLConnection(String realUrl, String cookie, boolean header,
                                                                     boolean isTest, HttpMethod method)
         throws IOException {
      // Same as buildHttpsURLConnection, but with JSON headers and the given HTTP method when
      // header is true.
      URL url = new URL(realUrl);
      logger.debug("The Rest test conection api url is:" + url.toString());
      HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
      // initialized the header
      if (header) {
         connection = prepareRequestHeader(connection, method);
      }

      setSSLSocketFactory(connection, cookie, isTest);

      setHostnameVerifier(connection);
      return connection;
   }

   /**
    * get the taskid from the taskUrl.
    *
    * @param taskUrl
    * @return
    */
   public static String getTaskIdFromTaskUrl(String taskUrl) {
      String taskid = null;
      if (taskUrl != null && taskUrl.contains("/")) {
         taskid = taskUrl.substring(taskUrl.lastIndexOf("/") + 1, taskUrl.length());
      }
      return taskid;
   }

   public static String transformArrayToString(String[] objs, String separator) {
      // Null or empty input gives "", and ["a","b"] with "<@>" gives "a<@>b".
      if (objs != null && objs.length > 0) {
         return StringUtils.join(objs, separator);
      } else {
         return "";
      }
   }

   public static String[] transformObjectArrayToStringArray(Object[] objs, String separator) {
      // The separator is passed to String.split, so it is read as a regex; "<@>" holds no special
      // characters. StringUtils.join writes null elements as empty strings and split drops
      // trailing empties, so ["a", null] becomes "a<@>" and then ["a"].
      if (objs != null && objs.length > 0) {
         String body = StringUtils.join(objs, separator);
         return body.split(separator);
      } else {
         // Null, not an empty array, for null or empty input; OpenstackServiceException receives
         // that null as its args.
         return null;
      }
   }

   public static OpenstackServiceException getOpenstackServiceException(Exception e) {
      OpenstackServiceException openstackServiceException = null;

      // RestException, direct or as the immediate cause, is checked before
      // OpenstackServiceException; deeper causes are not examined. A null cause fails both
      // instanceof tests, so it needs no separate check.
      if (!(e.getCause() instanceof RestException) && !(e instanceof RestException)) {
         if ((!(e instanceof OpenstackServiceException) && !(e.getCause() instanceof OpenstackServiceException))) {
            openstackServiceException = new OpenstackServiceException(e.getMessage());
         } else {
            // The cast picks e itself when it has the type, otherwise its cause.
            OpenstackServiceException opServiceException = (OpenstackServiceException) (e instanceof OpenstackServiceException
                  ? e : e.getCause());

            if (opServiceException.getKey() != null) {
               if (opServiceException.getParams() != null && opServiceException.getParams().length > 0) {
                  // A key with params is packed as "key<->p1<@>p2"; key "err.x" with params
                  // ["a","b"] gives "err.x<->a<@>b".
                  openstackServiceException = new OpenstackServiceException(
                        opServiceException.getKey() + "<->" + transformArrayToString(
                              opServiceException.getParams(), "<@>"));
               } else {
                  openstackServiceException = new OpenstackServiceException(opServiceException.getKey());
               }
            } else {
               // Without a key, the original message is used, and it may be null.
               openstackServiceException = new OpenstackServiceException(e.getMessage());
            }
         }
      } else {
         // Mirrors the branch above, with the RestException code in place of the key.
         RestException restException = (RestException) (e instanceof RestException ? e : e.getCause());
         if (restException.getCode() != null) {
            if (restException.getArgs() != null && restException.getArgs().length > 0) {
               openstackServiceException = new OpenstackServiceException(
                     restException.getCode() + "<->" + transformArrayToString(
                           restException.getArgs(), "<@>"));
            } else {
               openstackServiceException = new OpenstackServiceException(restException.getCode());
            }
         } else {
            openstackServiceException = new OpenstackServiceException(e.getMessage());
         }
      }
      logger.info(" OpenstackServiceException message =" + openstackServiceException.getMessage());
      return openstackServiceException;
   }

   /**
    * 
    * @param currentVersion
    * @param oldVersion
    * @param deploymentType
    * @return 1 greater than oldVersion, 0 equals with oldVersion, -1 less than oldVersion, -2 unknow.
    */
   public static int compareVersion(String currentVersion, String oldVersion, String deploymentType) {
      // Both versions must be non-null and begin with a number, since the prefix tests read them
      // first and new Integer throws NumberFormatException otherwise. The prefix rules override
      // the major-number comparison, so "2.5.0" against "2.0.1" gives 1 instead of 0.
      int result = -2;
      if (currentVersion.startsWith("2.5")) {
         if (oldVersion.startsWith("2.0")) {
            return 1;
         }
         if (oldVersion.startsWith("1.0")) {
            return -1;
         }
      }
      if (currentVersion.startsWith("3.0")) {
         // A "3.0" current version with a "SINGLEVM" deployment type gives -1 whatever the old
         // version is.
         if (deploymentType != null && deploymentType.equals("SINGLEVM")) {
            return -1;
         }
         if (oldVersion.startsWith("1.0")) {
            return -1;
         }

      }
      if (currentVersion.startsWith("3.1")) {
         if (oldVersion.startsWith("3.0")) {
            return 1;
         }
         if (oldVersion.startsWith("1.0")) {
            return -1;
         }

      }
      // Only the major numbers are compared: "4.0.0" against "3.1.0" gives 1, and "4.1" against
      // "4.0" gives 0. Reaching -2 needs a null version or an empty split result, which the
      // earlier prefix calls and split make hard to hit.
      if (currentVersion != null && oldVersion != null) {
         String[] currentParts = currentVersion.split("\\.");
         String[] oldParts = oldVersion.split("\\.");
         if (currentParts.length > 0 && oldParts.length > 0) {
            if (new Integer(currentParts[0]) > new Integer(oldParts[0])) {
               return 1;
            } else if (new Integer(currentParts[0]) < new Integer(oldParts[0])) {
               return -1;
            } else {
               return 0;
            }
         }
      }
      return result;
   }

   /**
    * 
    * @param currBuildNumber
    * @param oldBuildNumber
    * @param currVersion
    * @param oldVersion
    * @param deploymentType
    * @return 1 greater than oldVersion, 0 equals with oldVersion, -1 less than oldVersion, -2 unknow.
    */
   public static int compareVersionAndBuild(String currBuildNumber, String oldBuildNumber, String currVersion,
                                            String oldVersion, String deploymentType) {
      int result = -2;
      // Any null argument gives -2. Build numbers and major parts must parse as ints, or
      // NumberFormatException escapes.
      if (currBuildNumber == null || oldBuildNumber == null || currVersion == null || oldVersion == null) {
         return result;
      }
      String[] currentParts = currVersion.split("\\.");
      String[] oldParts = oldVersion.split("\\.");

      if (!(currentParts.length > 0 && oldParts.length > 0)) {
         return result;
      }

      // From old major 3 up, build numbers decide the result and compareVersion is not used, so
      // this path never returns 0 or -2.
      if (Integer.parseInt(oldParts[0]) >= 3) {
         if (Integer.parseInt(currBuildNumber) > Integer.parseInt(oldBuildNumber)) {
            // A higher build still gives -1 for these pairs and for identical versions. For
            // example, builds 200 and 100 with "4.1.0" over "4.0.0" give -1, while "5.0.0" over
            // "4.1.0" gives 1.
            if (currVersion.startsWith("4.1.0") && oldVersion.startsWith("4.0.0")) {
               return -1;
            }
            if (currVersion.startsWith("5.1.0") && oldVersion.startsWith("5.0.0")) {
               return -1;
            }
            if (currVersion.equals(oldVersion)) {
               return -1;
            }
            return 1;
         } else if (Integer.parseInt(currBuildNumber) < Integer.parseInt(oldBuildNumber)) {
            // A lower build gives 1 only for a 5.x version over a 4.x one, such as build 90
            // "5.0.0" against build 100 "4.1.0"; equal builds always give -1.
            if (currVersion.startsWith("5") && oldVersion.startsWith("4")) {
               return 1;
            }
            return -1;
         } else {
            return -1;
         }
      } else {
         // Old major versions below 3 are compared by version string alone, and build numbers are
         // ignored.
         result = OpenstackUtil.compareVersion(currVersion, oldVersion, deploymentType);
      }
      return result;
   }

   public static String checkCertFile(CertSpec spec) throws CertificateException {
      // Malformed data throws CertificateException to the caller instead of yielding "false". The
      // result is the string "true" or "false", not a boolean.
      ByteArrayInputStream bain = new ByteArrayInputStream(spec.data);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      X509Certificate cert = (X509Certificate) cf.generateCertificate(bain);
      if (cert != null) {
         return "true";
      }
      return "false";
   }

   public static CertificateRead getCertObject(String certStr) {
      // genCert returns null when parsing fails, and this method then returns null as well.
      X509Certificate cert = genCert(certStr);
      if (cert == null) {
         return null;
      }
      MessageDigest sha1 = null;
      MessageDigest md5 = null;
      try {
         // Both digests cover the certificate's DER encoding. If a digest can't be created, its
         // fingerprint stays "".
         sha1 = MessageDigest.getInstance("SHA1");
         md5 = MessageDigest.getInstance("MD5");
         sha1.update(cert.getEncoded());
         md5.update(cert.getEncoded());
      } catch (NoSuchAlgorithmException e) {
         logger.info("X509Certificate NoSuchAlgorithmException message =" + e.getMessage());
      } catch (CertificateEncodingException e) {
         logger.info("X509Certificate CertificateEncodingException message =" + e.getMessage());
      }

      String md5Fingerprint = "";
      String sha1Fingerprint = "";
      // A new formatter per call keeps this static method free of shared SimpleDateFormat state,
      // which is not thread-safe. Dates are formatted in the JVM's default time zone.
      SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy/MM/dd");

      if (md5 != null) {
         md5Fingerprint = toHexString(md5.digest());
      }
      if (sha1 != null) {
         sha1Fingerprint = toHexString(sha1.digest());
      }

      CertificateRead certificate = new CertificateRead();
      certificate.setSubject(cert.getSubjectDN().toString());
      certificate.setIssuer(cert.getIssuerDN().toString());
      certificate.setSha1(sha1Fingerprint);
      certificate.setMd5(md5Fingerprint);
      certificate.setIssuedOn(dateFormate.format(cert.getNotBefore()));
      certificate.setExpiresOn(dateFormate.format(cert.getNotAfter()));
      // The signature is shown in the same colon-separated uppercase hex as the fingerprints.
      certificate.setSignature(toHexString(cert.getSignature()));
      return certificate;
   }

   public static final char[] HEXDIGITS = "0123456789abcdef".toCharArray();

   /**
    * Bytes {0x0A, 0xFF} give "0a:ff:", then "0a:ff" once the trailing colon is cut, then "0A:FF".
    * An empty array gives "".
    */
   public static String toHexString(byte[] bytes) {
      StringBuilder sb = new StringBuilder(bytes.length * 3);
      for (int b : bytes) {
         // A byte widened to int keeps its sign, so 0xFF arrives as -1. Masking makes it 255, and
         // b >> 4 is then a valid index into HEXDIGITS.
         b &= 0xff;
         sb.append(HEXDIGITS[b >> 4]);
         sb.append(HEXDIGITS[b & 15]);
         sb.append(':');
      }
      if (sb.length() > 0) {
         sb.delete(sb.length() - 1, sb.length());
      }
      return sb.toString().toUpperCase();
   }

   public static X509Certificate genCert(String certStr) {
      X509Certificate cert = null;
      InputStream inStream = null;
      try {
         // getBytes uses the platform charset, which matches for ASCII PEM text.
         // CertificateFactory accepts DER or Base64 between BEGIN/END markers.
         inStream = new ByteArrayInputStream(certStr.getBytes());
         CertificateFactory cf = CertificateFactory.getInstance("X.509");
         cert = (X509Certificate) cf.generateCertificate(inStream);
      } catch (CertificateException e) {
         logger.info("X509Certificate CertificateException message =" + e.getMessage());
         return null;
      } finally {
         try {
            inStream.close();
         } catch (IOException e) {
            logger.info("X509Certificate close inStream IOException message =" + e.getMessage());
         }
      }
      return cert;
   }

   public static boolean matchUploadPatchFileName(String filename) {
      // Null names, and every name when the pattern failed to compile, are rejected.
      if (VALID_PATCH_FILE_NAME_PATTERN != null && filename != null) {
         return VALID_PATCH_FILE_NAME_PATTERN.matcher(filename).matches();
      }
      return false;
   }

   /**
    * convert compute cross vcs format to group by vc format.
    *
    * @param zones
    * @return
    */
   public static VCAvailabilityZone[] convertToVCAvailabilityZone(Map<String, String> zones) {
      // Each key is a JSON string parsed into AvailabilityZoneRead, and its value is that entry's
      // zone name. Entries are grouped by vcenter_ip, so keys for host h1 mapped to "az1" and
      // "az2" become one item with host h1 and zones [az1, az2]. Null or empty input gives null,
      // not an empty array.
      if (zones != null && zones.keySet().size() > 0) {
         List<VCAvailabilityZone> results = new ArrayList<VCAvailabilityZone>();
         Set<String> zone_set = zones.keySet();
         Iterator<String> zone_it = zone_set.iterator();
         // The two maps share keys: map collects distinct zone names per host, and zoneMap
         // collects the matching parsed entries.
         Map<String, List<String>> map = new HashMap<String, List<String>>();
         Map<String, List<AvailabilityZoneRead>> zoneMap = new HashMap<String, List<AvailabilityZoneRead>>();
         while (zone_it.hasNext()) {
            String nova_cluster = zone_it.next();
            String zone_name = zones.get(nova_cluster);
            AvailabilityZoneRead read;
            try {
               read = JsonParseUtil.convertStringToObject(nova_cluster, AvailabilityZoneRead.class);
               read.setZoneName(zone_name);
            } catch (Exception e) {
               // Keys that fail to parse are skipped. So is a null parse result, because
               // setZoneName on null throws inside the same try.
               continue;
            }
            if (read != null) {
               String host = read.getVcenter_ip();
               if (map.containsKey(host)) {
                  List<String> hostZones = map.get(host);
                  List<AvailabilityZoneRead> reads = zoneMap.get(host);
                  // Repeated zone names for a host are kept once. Repeated entries are removed
                  // only as far as AvailabilityZoneRead's equals allows.
                  if (!hostZones.contains(zone_name)) {
                     hostZones.add(zone_name);
                  }
                  if (!reads.contains(read)) {
                     reads.add(read);
                  }
               } else {
                  List<String> hostZones = new ArrayList<String>();
                  List<AvailabilityZoneRead> reads = new ArrayList<AvailabilityZoneRead>();
                  if (!hostZones.contains(zone_name)) {
                     hostZones.add(zone_name);
                  }
                  if (!reads.contains(read)) {
                     reads.add(read);
                  }
                  map.put(host, hostZones);
                  zoneMap.put(host, reads);
               }
            }

         }
         // Items come out in HashMap key order, which is unspecified. Callers must not rely on
         // host order.
         Set<String> set = map.keySet();
         Iterator<String> it = set.iterator();
         while (it.hasNext()) {
            String host = it.next();
            List<String> hostZones = map.get(host);
            List<AvailabilityZoneRead> availabilityZoneReads = zoneMap.get(host);
            VCAvailabilityZone item = new VCAvailabilityZone();
            item.setHost(host);
            item.setAvailabilityZones(hostZones);
            item.setAvailabilityZoneReads(availabilityZoneReads);
            results.add(item);
         }
         return results.toArray(new VCAvailabilityZone[results.size()]);
      }
      return null;
   }

   /**
    * this method is get MO id from uid.
    *
    * @param uid
    * @return
    */
   public static String getMoid(String uid) {
      // Five parts give the fourth and three parts give the third: "a:b:c" gives "c", and
      // "a:b:c:d:e" gives "d". Any other count returns the input unchanged. split drops trailing
      // empties, so "a:b:" has two parts and comes back whole.
      if (uid != null && uid.contains(":")) {
         String[] list = uid.split(":");
         if (list.length == 5) {
            return list[3];
         } else if (list.length == 3) {
            return list[2];
         }
      }
      return uid;
   }

   
   public static String getProgressBarHtmlMarks(Double val) {
      String percent = "0%";
      if (val != null) {
         // The percent format multiplies by 100 and rounds to whole numbers in the default locale,
         // so 0.456 gives "In progress (46%)". A null value gives the bare "0%".
         NumberFormat fmt = NumberFormat.getPercentInstance();
         fmt.setMaximumFractionDigits(0);
         percent = fmt.format(val.doubleValue());
         return "In progress (" + percent + ")";
      }
      return "0%";
   }

   /**
    * Builds an HTML-escaped img tag whose onerror handler clears the parent's title and
    * clicks the second nav link after the given delay.
    */
   public static String getRefreshJavascriptMarks(int millisec) {
      // millisec is inserted as written and only delays the nav-link click; the title reset always
      // runs after a fixed 300 ms.
      return "&lt;img id&#61;&#39;refreshData&#39; style&#61;&#39;display:none;&#39; src&#61;&#39;x&#39; onerror&#61;&#39;javascript:"
            + "(function(){window.setTimeout(function remove() {document.getElementById(&quot;refreshData&quot;)."
            + "parentElement.setAttribute(&quot;title&quot;, &quot;&quot;);},300);window.setTimeout(function refresh"
            + "() {document.getElementsByClassName(&quot;nav-link&quot;)[1].click();}," + millisec + ");}())&#39;&gt;";
   }

   public static void resetDvsNsxNsxvValue(ClusterCreate spec, String type) {
      // clear the controller attributes that do not belong to the given network type.
      if (spec.getNodeGroups() != null) {
         // Only node groups with a role containing "Controller" are changed; keys are set to null,
         // not removed. "nsxv3" keeps the nsxv3 and dvs keys, "dvs" keeps only the dvs keys, and
         // "nsxv" keeps only the nsxv keys. Any other type nulls all three groups.
         for (int i = 0; i < spec.getNodeGroups().length; i++) {

            List<String> rolesArray = spec.getNodeGroups()[i].getRoles();
            for (int j = 0; j < rolesArray.size(); j++) {
               String role = rolesArray.get(j);
               if (role.indexOf("Controller") >= 0) {

                  // The dvs check is nested here, so "nsxv3" also keeps the dvs keys: only the
                  // nsxv keys are cleared for it.
                  if (!"nsxv3".equals(type)) {
                     if (!"dvs".equals(type)) {
                        spec.getNodeGroups()[i].getAttributes().put("dvs_default_name", null);
                        spec.getNodeGroups()[i].getAttributes().put("dvs_integration_bridge", null);
                        spec.getNodeGroups()[i].getAttributes().put("dvs_default_interface_name", null);
                     }
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_api_managers", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_api_username", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_api_password", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_overlay_tz", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_vlan_tz", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_tier0_router", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_md_proxy", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_dhcp_profile", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_md_shared_password", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_overlay_tz_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_tier0_router_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_default_vlan_tz_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_md_proxy_oms_create", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_dhcp_profile_oms_create", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_md_proxy_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_native_dhcp_profile_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_edge_cluster_uuid", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv3_edge_cluster_name", null);
                  }
                  if (!"nsxv".equals(type)) {
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_manager", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_username", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_password", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_vdn_scope_moref", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_dvs_moref", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_external_network_moref", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_edge_cluster_moref", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_edge_cluster_name", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_resource_pool_moref", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_exclusive_router_appliance_size", null);
                     spec.getNodeGroups()[i].getAttributes().put("nsxv_edge_ha", null);
                  }
               }
            }
         }
      }
   }

   public static void resetKeyStoneValue(ClusterCreate spec, boolean sql) {
      // clear the controller LDAP attributes when SQL identity is used.
      if (spec.getNodeGroups() != null) {
         // With sql false nothing changes. With sql true every Controller group has its LDAP and
         // AD keys set to null, and non-controller groups are left as they are.
         for (int i = 0; i < spec.getNodeGroups().length; i++) {
            List<String> rolesArray = spec.getNodeGroups()[i].getRoles();
            for (String role : rolesArray) {
               if (role.indexOf("Controller") >= 0) {
                  if (sql) {
                     spec.getNodeGroups()[i].getAttributes().put("ldap_url", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_use_tls", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_password", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_tree_dn", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_filter", null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_objectclass",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_id_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_name_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_mail_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_pass_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_tree_dn",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_filter",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_admin_user",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_objectclass",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_id_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_name_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_member_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_group_desc_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_user_enabled_attribute",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ad_domain_names",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ad_domain_controllers",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ad_site",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_certificates",
                           null);
                     spec.getNodeGroups()[i].getAttributes().put("ldap_keystone_domain_name",
                           null);
                  }
               }
            }
         }
      }
   }
   
   public static LdapValidatorInfo[] getTempLdapInfo() {
	   // Content that is empty or only whitespace, or that fails to parse, gives an empty array,
	   // never null; parse errors are dropped without logging.
	   String content = LdapMultiDomainStoreUtil.readContent("multi_ldap_domains");
	   if(content.trim().length() > 0) {
		   try {
			   return JsonParseUtil.convertStringToObject(content, LdapValidatorInfo[].class);
		   } catch (IOException e) { }
	   }
	   return new LdapValidatorInfo[0];
   }
   
   public static boolean addTempLdapListInfo(String itemArray) {
	   // The list is read, changed and saved back in full. Ids stay "id_0" to "id_n-1" in list
	   // order, and removeTempLdapInfo keeps that order by renumbering.
	   LdapValidatorInfo[] array = getTempLdapInfo();
	   ArrayList<LdapValidatorInfo> list = new ArrayList<LdapValidatorInfo>();
	   if (array.length > 0) {
		   Collections.addAll(list, array);
	   }
	   
	   try {
		   // Only input containing "[" is parsed as an array. Otherwise the existing list is saved
		   // unchanged and true is still returned.
		   if (itemArray != null && itemArray.length() > 0 && itemArray.contains("[")) {
			   LdapValidatorInfo[] temp_list = JsonParseUtil.convertStringToObject(itemArray, LdapValidatorInfo[].class);
			   for (int i=0; i<temp_list.length; i++) {
				   // New ids continue from the stored count: with two stored entries, two new ones
				   // get "id_2" and "id_3". They are marked "invalid" until updated.
				   temp_list[i].id = "id_" + String.valueOf(array.length + i);
				   temp_list[i].status = "invalid";
				   list.add(temp_list[i]);
			   }
		   }
		   String newContent = JsonParseUtil.convertObjectToString(list);
		   LdapMultiDomainStoreUtil.saveContentToStore("multi_ldap_domains", newContent, false);
		return true;
	} catch (IOException e) { }
	   
	   return false;
   }
   
   public static boolean addTempLdapInfo(LdapValidatorInfo item) {
	   LdapValidatorInfo[] array = getTempLdapInfo();
	   ArrayList<LdapValidatorInfo> list = new ArrayList<LdapValidatorInfo>();
	   if (array.length > 0) {
		   Collections.addAll(list, array);
	   }
	   
	   // The item itself is changed: it takes the next free id and the "valid" status before being
	   // appended.
	   item.id = "id_" + String.valueOf(array.length);
	   item.status = "valid";
	   list.add(item);
	   
	   try {
		   String newContent = JsonParseUtil.convertObjectToString(list);
		   LdapMultiDomainStoreUtil.saveContentToStore("multi_ldap_domains", newContent, false);
		   return true;
	   } catch (IOException e) { }
	   
	   return false;
   }
   
   public static boolean removeTempLdapInfo(String id) {
	   LdapValidatorInfo[] array = getTempLdapInfo();
	   ArrayList<LdapValidatorInfo> list = new ArrayList<LdapValidatorInfo>();
	   int k = 0;
	   // id is a comma-separated list compared exactly, with no trimming, so "id_0, id_1" removes
	   // only id_0; unknown ids are ignored.
	   List<String> listIds = Arrays.asList(id.split(","));
	   for (int i=0; i<array.length; i++) {
		   if (!listIds.contains(array[i].id)) {
			   // Survivors are renumbered from id_0: removing id_1 from id_0, id_1, id_2 turns
			   // id_2 into id_1, so ids held elsewhere become stale.
			   array[i].id = "id_" + k;
			   list.add(array[i]);
			   k++;
		   }
	   }
	   
	   try {
		   String newContent = JsonParseUtil.convertObjectToString(list);
		   LdapMultiDomainStoreUtil.saveContentToStore("multi_ldap_domains", newContent, false);
		   return true;
	   } catch (IOException e) { }
	   
	   return false;
   }
   
   public static boolean updateTempLdapInfo(String id, LdapValidatorInfo info) {
	   LdapValidatorInfo[] array = getTempLdapInfo();
	   ArrayList<LdapValidatorInfo> list = new ArrayList<LdapValidatorInfo>();
	   for (int i=0; i<array.length; i++) {
		   // Every entry with a matching id is replaced by info, which is forced to that id and
		   // the "valid" status. If nothing matches, the list is rewritten unchanged and true is
		   // still returned.
		   if (id.equals(array[i].id)) {
			   info.id = id;
			   info.status = "valid";
			   list.add(info);
		   } else {
			   list.add(array[i]);
		   }
	   }
	   
	   try {
		   String newContent = JsonParseUtil.convertObjectToString(list);
		   LdapMultiDomainStoreUtil.saveContentToStore("multi_ldap_domains", newContent, false);
		   return true;
	   } catch (IOException e) { }
	   
	   return false;
   }
}
