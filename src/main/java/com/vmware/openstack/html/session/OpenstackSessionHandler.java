package com.vmware.openstack.html.session;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.UserData;
import com.vmware.openstack.html.persistence.PersistenceServiceUtil;
import com.vmware.openstack.html.rest.CertificateTrustException;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.openstack.html.util.ServiceUrlUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpMethod;

/**
 * This is utility class to check for an available session.
 *
 */
public class OpenstackSessionHandler {

   /**
    * Each instance holds one session cookie. The renew methods and validateVcUserAndPassword
    * synchronize on the instance; getAvailableSessionCookie, checkSessionCert and isSessionActive
    * do not.
    */
   private static final Log _logger = LogFactory.getLog(OpenstackSessionHandler.class);

   /**
    * Private member to keep track of the cookie string.
    */
   private String _cookie;

   /**
    * Returns the current session cookie, renewing the session if it is not
    * active.
    * 
    * @return the cookie ID, or null if no server is configured
    */
   public String getAvailableSessionCookie() throws CertificateTrustException,
         OpenstackServiceException {
      _logger.debug("Start to get available session");

      // Get server
      String serverIp = getServerIp();
      if (serverIp == null) {
         _logger.debug("No server found");
         return null;
      }

      // This check runs again inside renewVcSessionCookie, so an inactive session costs two status
      // requests before the login request.
      if (isSessionActive(serverIp, false)) {
         // if the current session is active, no need to renew the session.
         return _cookie;
      }
                  
      // Get the service side cookieId
      renewVcSessionCookie(serverIp, null, false);
      // This may be null if the login answered with a code other than 200 or sent no Set-Cookie
      // header.
      return _cookie;

   }

   /**
    * renew vc session 
    * @param serverIp the server Ip
    * @param serverGuid the server guid
    * @return the cookie ID
    * @throws CertificateTrustException
    * @throws OpenstackServiceException
    */
   public String getAvailableSessionCookie(String serverIp,
         String serverGuid, boolean isTest)
         throws CertificateTrustException, OpenstackServiceException {
         _logger.debug("VC serverGuid = " + serverGuid);
                  
         // Get the service side cookieId
         renewVcSessionCookie(serverIp, serverGuid, isTest);
         // This overload skips the up-front status check, but renewVcSessionCookie still checks
         // it, so a live session is kept rather than replaced.
         return _cookie;
   }

   /**
    * Get the server IP to connecto to.
    * 
    * @return the server IP, or null if none is stored
    */
   public String getServerIp() {
      _logger.debug("Start to get server from persistence service");

      // Read from persistence service, parse, then extract server IP from user
      // data.
      UserData userData = PersistenceServiceUtil.queryUserData();
      String serverIp = null;

      if ((userData != null) && (userData.getOms_ip() != null)) {

         _logger.debug("Start to parse userdata");
         // Purify ip address returned from persistence service
         serverIp = userData.getOms_ip();
         // Remove <.*>, replaceAll is regular expression
         serverIp = serverIp.replaceAll("<.*>", "");
         // Remove leading and trailing blanks
         serverIp = serverIp.trim();
      }
      // Only a missing value or missing user data gives null here. A stored value that is blank or
      // only markup comes back as an empty string, and callers treat that as a server.
      if (serverIp == null) {
         _logger.debug("Server IP is null");
      }
      _logger.debug("Get server ip: " + serverIp);
      return serverIp;
   }

   /**
    * Renews the session between client and server for the duration of the
    * essential user activity.
    * @throws CertificateTrustException 
    * 
    */
   protected synchronized void renewCookie(String serverIp, boolean isTest) throws OpenstackServiceException, CertificateTrustException {
      _logger.debug("Start to renew session");

      // Check for the session existence before trying to log in again.
      
      if (isSessionActive(serverIp, isTest)) {
         // if the session is active, just return.

         _logger.debug("isSessionActive");
         return;
      }

      // Session is not alive, let's log in.

      HttpsURLConnection connection = null;
      // Kept outside the try so the finally block can close it even when the write fails.
      OutputStream outputStream = null;

      try {

         // Construct the URL
         String urlPath = ServiceUrlUtil.getLogonUrl(serverIp);
         _logger.debug("Start to trigger logon oms.. url:" + urlPath);
         // Open connection
         connection = OpenstackUtil.preparePostFormRequestHttpsURLConnection(
               urlPath, null, true, isTest);

         // Prepare the request for login using j_username and j_password >>>

         String content = "j_username=root&j_password=PASSWORD_PLACEHOLDER";

         // <<<

         // Write username/password to the output stream
         outputStream = connection.getOutputStream();
         // getBytes() uses the platform default charset.
         outputStream.write(content.getBytes());
         outputStream.flush();

         // Reading the response code sends the request and waits for the reply. An IOException
         // here goes to the general handler.
         int responseCode = connection.getResponseCode();
         _logger.debug("login response code :"
               + new Integer(responseCode).toString());

         // Only HTTP 200 is deemed a successful status code.
         if ((HttpsURLConnection.HTTP_OK == responseCode)) {

            // Extract the Cookie from the set-cookie attribute to
            // construct the connection
            Map<String, List<String>> value = connection
                  .getHeaderFields();
            Set<Map.Entry<String, List<String>>> entrySet = value
                  .entrySet();
            for (Map.Entry<String, List<String>> item : entrySet) {

               String key = item.getKey();
               // Calling equals on the literal avoids a NullPointerException on the null key that
               // getHeaderFields uses for the status line. Only a key spelled exactly "Set-Cookie"
               // matches, and only its first value is used.
               if ("Set-Cookie".equals(key)) {
                  String cookieValue = item.getValue().get(0);

                  // Further, remove any attributes after the
                  // actual cookie string value
                  if (cookieValue.contains(";")) {
                     // Keeps the name=value pair only, e.g. "JSESSIONID=abc; Path=/; Secure"
                     // becomes "JSESSIONID=abc".
                     cookieValue = cookieValue.split(";")[0];
                  }

                  this._cookie = cookieValue;
                  _logger.debug("_cookie received");
                  connection.disconnect();
                  return;
               }
            }
            // No Set-Cookie header was returned
            this._cookie = null;
        } else {
               // The cookie is cleared on any code other than 200, so a later status check does
               // not send the stale one.
               this._cookie = null;
               _logger.error("login response code :"
                     + new Integer(responseCode).toString() + ". "
                     + connection.getResponseMessage());
         }
      } catch (ConnectException e) {
         // ConnectException is caught before the general handler, so an unreachable server keeps
         // its own message instead of the generic network text.
         throw new OpenstackServiceException(e.getMessage());
      } catch (Exception e) {
         _logger.error("login error: " + e.getMessage());
         
         // Certificate problems arrive wrapped as the cause. They are rethrown unwrapped so
         // callers can tell a trust failure apart from a network failure.
         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {

         // The stream is closed before disconnect. A close failure is only logged, so it never
         // hides the exception being thrown.
         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (IOException e) {
               _logger.error("renewCookie outputStream.close() IOException:" + e.getMessage());
            }
         }

         if (connection != null) {
            // This runs on every path, including the early return after a cookie is found, so
            // disconnect may be called a second time there.
            connection.disconnect();
         }
      }
   }
   
   /**
    * Renews the session between client and server HTTP SSO for the duration of the
    * essential user activity.
    * @throws CertificateTrustException 
    * 
    */
   protected synchronized void renewSSOCookie(String serverIp, boolean isTest) throws OpenstackServiceException, CertificateTrustException {
      _logger.debug("Start to renew sso session");

      // Check for the session existence before trying to log in again.
      
      if (isSessionActive(serverIp, isTest)) {
         // if the session is active, just return.

         return;
      }

      // Session is not alive, let's log in.

      HttpsURLConnection connection = null;
      OutputStream outputStream = null;

      try {

         // Construct the URL
         String urlPath = ServiceUrlUtil.getHTTPSSOUrl(serverIp);
         _logger.debug("Start to trigger sso.. url:" + urlPath);
         // Open connection
         connection = OpenstackUtil.preparePostFormRequestHttpsURLConnection(
               urlPath, null, true, isTest);

         // Prepare the request for login using token >>>

         String encodeToken = OpenstackUtil.prepareToken();
         // The token is URL-encoded because the body is form-encoded. Characters such as '+', '/'
         // and '=' would otherwise be read differently by the server.
         String content = "VCSSOToken="
               + URLEncoder.encode(encodeToken,"UTF-8");

         // <<<

         byte[] contentBytes = content.getBytes();
         // The length is taken from the encoded bytes, not the string, so it matches exactly what
         // is written below.
         connection.setRequestProperty("Content-Length",
               Integer.toString(contentBytes.length));
         // Write token to the output stream
         outputStream = connection.getOutputStream();
         outputStream.write(contentBytes, 0, contentBytes.length);
         outputStream.flush();

         int responseCode = connection.getResponseCode();

         if ((HttpsURLConnection.HTTP_OK == responseCode)) {

            // Extract the Cookie from the set-cookie attribute to
            // construct the connection
            Map<String, List<String>> value = connection
                  .getHeaderFields();
            Set<Map.Entry<String, List<String>>> entrySet = value
                  .entrySet();
            for (Map.Entry<String, List<String>> item : entrySet) {

               String key = item.getKey();
               if ("Set-Cookie".equals(key)) {
                  String cookieValue = item.getValue().get(0);

                  // Further, remove any attributes after the
                  // actual cookie string value
                  if (cookieValue.contains(";")) {
                     cookieValue = cookieValue.split(";")[0];
                  }

                  this._cookie = cookieValue;
                  connection.disconnect();
                  return;
               }
            }
            // No Set-Cookie header was returned
            this._cookie = null;
         } else {
               this._cookie = null;
               _logger.error("SSO response code :"
                     + new Integer(responseCode).toString() + ". "
                     + connection.getResponseMessage());
         }
      } catch (ConnectException e) {
         throw new OpenstackServiceException(e.getMessage());
      } catch (Exception e) {
         _logger.error("SSO error: " + e.getMessage());
         
         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {

         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (IOException e) {
               _logger.error("renewSSOCookie outputStream.close() IOException:" + e.getMessage());
            }
         }

         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Renews the session between client and server VcService for the duration of the
    * essential user activity.
    * @throws CertificateTrustException 
    * 
    */
   protected synchronized void renewVcSessionCookie(String serverIp, String serverGuid, boolean isTest) throws OpenstackServiceException, CertificateTrustException {
        
      // The GUID held by OpenstackUtil is refreshed when it is null or empty, before the session
      // check and before prepareVcSession runs.
      if((OpenstackUtil.getServGuid() == null)||(OpenstackUtil.getServGuid().isEmpty())) {
          OpenstackUtil.refreshServerGuid();
      }
    
      _logger.debug("Start to renew VcSession cookie");

      
      // Check for the session existence before trying to log in again.
      if (isSessionActive(serverIp, isTest)) {
         // if the VcService session is active, just return.
         return;
      }
      
      // Session is not alive, let's get vcSessionID.
      
      HttpsURLConnection connection = null;
      OutputStream outputStream = null;
      
      try {
         // The session id is fetched before any connection is opened. If this call fails, the
         // general handler turns the failure into a network or certificate exception.
         String vcSessionID = OpenstackUtil.prepareVcSession(serverGuid,isTest);
         
         // Construct the URL
         String urlPath = ServiceUrlUtil.getLogonUrl(serverIp);
         _logger.debug("Start to trigger VcSession cookies.. url:" + urlPath);
         // Open connection
         connection = OpenstackUtil.preparePostFormRequestHttpsURLConnection(
               urlPath, null, true, isTest);

         // Prepare the request using vcSessionID
         
         String content = "sessionId=" + vcSessionID;      

         // Write vcSessionID to the output stream
         outputStream = connection.getOutputStream();
         outputStream.write(content.getBytes());
         outputStream.flush();

         int responseCode = connection.getResponseCode();

         if ((HttpsURLConnection.HTTP_OK == responseCode) ) {

            // Extract the Cookie from the set-cookie attribute to
            // construct the connection
            Map<String, List<String>> value = connection
                  .getHeaderFields();
            Set<Map.Entry<String, List<String>>> entrySet = value
                  .entrySet();
            for (Map.Entry<String, List<String>> item : entrySet) {

               String key = item.getKey();
               if ("Set-Cookie".equals(key)) {
                  String cookieValue = item.getValue().get(0);

                  // Further, remove any attributes after the
                  // actual cookie string value
                  if (cookieValue.contains(";")) {
                     cookieValue = cookieValue.split(";")[0];
                  }

                  this._cookie = cookieValue;
                  connection.disconnect();
                  return;
               }
            }
            // No Set-Cookie header was returned
            this._cookie = null;
         } else {
            this._cookie = null;
            // Unlike the other login paths, a failed code here is logged at debug level only.
            _logger.debug("VcService session response code :"
                  + new Integer(responseCode).toString() + ". "
                  + connection.getResponseMessage());
         }
      } catch (ConnectException e) {
         throw new OpenstackServiceException(e.getMessage());
      } catch (Exception e) {
         _logger.error("VcService session error: " + e.getMessage());

         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {
    
         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (IOException e) {
               _logger.error("renewVcSessionCookie outputStream.close() IOException:" + e.getMessage());
            }
         }

         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Checks the status URL with the current cookie and isTest false. The result of
    * processStatusConnectionResult is not returned, so only a thrown exception signals a problem.
    */
   public void checkSessionCert(String serverIp)
         throws SSLHandshakeException, OpenstackServiceException,
         CertificateTrustException {
      HttpsURLConnection connection = null;
      try {
         String urlPath = ServiceUrlUtil.getStatusUrlPath(serverIp);
         _logger.debug("Start to check session cert url:" + urlPath);
         connection = OpenstackUtil
               .prepareRequestHttpsURLConnection(urlPath, _cookie, true, false,
                     HttpMethod.GET);
         _logger.debug("_cookie present: " + (_cookie != null));
         connection.connect();
         String responseContent = OpenstackUtil
               .getResponseInputStreamAsString(connection);

         _logger.debug("checkSessionCert ResponseMessage:"
               +connection.getResponseMessage());
                 
         OpenstackUtil.processStatusConnectionResult(responseContent,
               connection.getResponseCode(), connection.getResponseMessage());
         connection.disconnect();
      } catch (OpenstackServiceException e){
         throw e;
      }  
       catch (ConnectException e) {
         throw new OpenstackServiceException(e.getMessage());
      } catch (SSLHandshakeException e) {
         throw e;
      } catch (Exception e) {
         _logger.debug("Can not check the session certificate:" + e.getMessage());
         
         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Returns whatever processStatusConnectionResult reports for the status URL, and the request
    * carries the current _cookie, which may be null. Connection, certificate and service failures
    * throw rather than return false.
    */
   protected Boolean isSessionActive(String serverIp, boolean isTest)
         throws OpenstackServiceException, CertificateTrustException {

      HttpsURLConnection connection = null;
      boolean result = false;
      try {
         // check update VcService session
         OpenstackUtil.prepareVcSession(null,false);
         String urlPath = ServiceUrlUtil.getStatusUrlPath(serverIp);
         _logger.debug("isSessionActive url:" + urlPath);
         _logger.debug("isSessionActive _cookie present:" + (_cookie != null));
         // Open connection
         connection = OpenstackUtil
               .prepareRequestHttpsURLConnection(urlPath, _cookie, true,
                     isTest, HttpMethod.GET);
         // Hook up connection and validate response
         connection.connect();
         String responseContent = OpenstackUtil
               .getResponseInputStreamAsString(connection);
         _logger.debug("isSessionActive responseContent:" + responseContent);
         _logger.debug("isSessionActive ResponseMessage:"
               +connection.getResponseMessage());                
         _logger.debug("isSessionActive Responsecode:"
               +connection.getResponseCode());
         result = OpenstackUtil.processStatusConnectionResult(
               responseContent, connection.getResponseCode(),
               connection.getResponseMessage());
      } catch (OpenstackServiceException e){
         throw e;
      } catch (ConnectException e) {
         throw new OpenstackServiceException(e.getMessage());
      } catch (Exception e) {
         _logger.error("Can not check the session:" + e.getMessage());
         
         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
            
      }
      // This is never null; the boolean is boxed, and it stays false only if the status result
      // said inactive.
      return result;
   }


   /*
    * check compute vcenter vc user attributes
    */
   public synchronized boolean validateVcUserAndPassword(String username, String password) throws OpenstackServiceException, CertificateTrustException {
      _logger.debug("Start to validateVcUserAndPassword session");
      
      boolean valid = false;
      String serverIp = getServerIp();
      HttpsURLConnection connection = null;
      OutputStream outputStream = null;
      
      try {
         // Construct the URL
         String urlPath = ServiceUrlUtil.getLogonUrl(serverIp);
         _logger.debug("Start to validate logon oms.. url:" + urlPath);
         // Open connection
         connection = OpenstackUtil.preparePostFormRequestHttpsURLConnection(
               urlPath, _cookie, true, false);

         // Prepare the request for login using j_username and j_password

         String content = "j_username="
               + ServiceUrlUtil.encode(username)
               + "&j_password="
               + ServiceUrlUtil.encode(password);

         outputStream = connection.getOutputStream();
         outputStream.write(content.getBytes());
         outputStream.flush();
         int responseCode = connection.getResponseCode();
         _logger.debug("validateVcUserAndPassword login response code :"
               + new Integer(responseCode).toString());

         // Only HTTP 200 is deemed a successful status code.
         if ((HttpsURLConnection.HTTP_OK == responseCode)) {
             // Only 200 counts as valid. Any other code, a redirect included, leaves valid false.
             valid = true;
         } else {
            _logger.error("validateVcUserAndPassword login response code :"
                  + new Integer(responseCode).toString() + ". "
                  + connection.getResponseMessage());
         }
      } catch (ConnectException e) {
         throw new OpenstackServiceException(e.getMessage());
      } catch (Exception e) {
         _logger.error("login error: " + e.getMessage());
         
         if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
            throw (CertificateTrustException)e.getCause();
         }
         
         throw new OpenstackServiceException(
               "Encounter the network issue, try again later.");
      } finally {

         if (outputStream != null) {
            try {
               outputStream.close();
            } catch (IOException e) {
               _logger.error("validateVcUserAndPassword outputStream.close() IOException:" + e.getMessage());
            }
         }

         if (connection != null) {
            connection.disconnect();
         }
      }
      
      return valid;
   }
   
/**
 * Opens a TLS socket to port 443 and runs only the handshake, so a certificate not accepted by the
 * compute vCenter trust factory fails here. No data is exchanged.
 */
public void checkComputeVcenterServerSSLCertificate(String host)
      throws SSLHandshakeException, OpenstackServiceException,
      CertificateTrustException {
   SSLSocket socket = null;
   try {     
      SSLSocketFactory factory = OpenstackUtil.buildComputeVcenterSSLTrustedSocketFactory();
      socket = (SSLSocket) factory.createSocket(host, Constants.COMPUTE_VC_DEFAULT_PORT);
      // Protocols must be set before startHandshake to affect the negotiation.
      socket.setEnabledProtocols(OpenstackUtil.getEnabledSSLProtocols());
      // 10000 ms bounds each read during the handshake. It does not apply to the TCP connect in
      // createSocket.
      socket.setSoTimeout(10000);  // Add socket read time out
      socket.startHandshake();
   } catch (ConnectException e) {
      throw new OpenstackServiceException(e.getMessage());
   } catch (SSLHandshakeException e) {
         _logger.debug("SSLHandshakeException:" + e.getMessage());
         throw e;
   }  catch (Exception e) {
      _logger.debug("Can not get compute vcenter server ssl certificate:"
            + e.getMessage());
      
      if (CertificateTrustException.class.isInstance(e.getCause()) || (e.getCause() instanceof CertificateTrustException)){
         throw (CertificateTrustException)e.getCause();
      }
      
      throw new OpenstackServiceException(
            "checkComputeVcenterServerSSLCertificate encounter the network issue, try again later.");
   } finally {
      try {
         // The socket is closed on every path. A close failure is only logged, so it never masks
         // the exception being thrown.
         if (socket != null) {
            socket.close();
         }
      } catch (IOException e) {
         _logger.debug("checkComputeVcenterServerSSLCertificate can not close SSLSocket:" + e.getMessage());
      }
   }
}

   
}
