/*
 * Serves a UI-facing service layer for a management server. serviceCall forwards raw requests over
 * HTTPS with the session cookie and copies back status, headers and body. testConnection and the
 * certificate methods check reachability and certificate trust. Most other public methods wrap one
 * call on ClusterRestClient or NetworkRestClient in a ConnectionResult carrying a code, a result
 * text or object, and an error key, params and message; they do not throw. State is shared across
 * calls in three places: the static openstackcertificate, set by checkSSLCertificate and consumed
 * by saveSSLCertificate or testConnection; the static certificateList of thumbprints accepted in
 * test mode; and small FileDbUtils files that keep a task id between the call that starts a patch
 * or syslog change and the calls that poll it later. The session handler, REST clients and upgrade
 * provider arrive through setters and must be set before the methods that use them run.
 */
package com.vmware.openstack.html.services.impl;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.apitypes.CertificateRead;
import com.vmware.openstack.apitypes.ClusterCreate;
import com.vmware.openstack.apitypes.ClusterRead;
import com.vmware.openstack.apitypes.NetConfigInfo;
import com.vmware.openstack.apitypes.NetworkRead;
import com.vmware.openstack.apitypes.NodeGroup;
import com.vmware.openstack.apitypes.NodeRead;
import com.vmware.openstack.apitypes.ResourcePoolRead;
import com.vmware.openstack.apitypes.TaskRead;
import com.vmware.openstack.html.adapter.ModelObjectUriResolver;
import com.vmware.openstack.html.adapter.mutation.ClusterMutationProvider;
import com.vmware.openstack.html.adapter.mutation.ClusterUpgradeMutationProvider;
import com.vmware.openstack.html.adapter.mutation.OperationResult;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.AboutInfo;
import com.vmware.openstack.html.model.CertSpec;
import com.vmware.openstack.html.model.CertificateInfo;
import com.vmware.openstack.html.model.Cluster;
import com.vmware.openstack.html.model.ClusterPlanNodes;
import com.vmware.openstack.html.model.ClusterUpgrade;
import com.vmware.openstack.html.model.ComputeVcenterServer;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.Designate;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.NetworkAdd;
import com.vmware.openstack.html.model.NodeGroupCreate;
import com.vmware.openstack.html.model.NodeReadInfo;
import com.vmware.openstack.html.model.ParmSpec;
import com.vmware.openstack.html.model.PatchData;
import com.vmware.openstack.html.model.ServiceRequest;
import com.vmware.openstack.html.model.ServiceResponse;
import com.vmware.openstack.html.model.SysLogServer;
import com.vmware.openstack.html.model.UserData;
import com.vmware.openstack.html.model.VCAvailabilityZone;
import com.vmware.openstack.html.model.ValidationResult;
import com.vmware.openstack.html.model.VcClusterRead;
import com.vmware.openstack.html.model.VcDatacenterRead;
import com.vmware.openstack.html.model.VcDatastoreRead;
import com.vmware.openstack.html.model.VcenterServerRead;
import com.vmware.openstack.html.persistence.PersistenceServiceUtil;
import com.vmware.openstack.html.rest.CertificateTrustException;
import com.vmware.openstack.html.rest.ClusterRestClient;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.NetworkRestClient;
import com.vmware.openstack.html.rest.RestException;
import com.vmware.openstack.html.services.OpenstackService;
import com.vmware.openstack.html.session.OpenstackSessionHandler;
import com.vmware.openstack.html.specs.ClusterUpgradeSpec;
import com.vmware.openstack.html.specs.HyperItem;
import com.vmware.openstack.html.specs.NetworkSpec;
import com.vmware.openstack.html.util.FileDbUtils;
import com.vmware.openstack.html.util.JsonParseUtil;
import com.vmware.openstack.html.util.LdapMultiDomainStoreUtil;
import com.vmware.openstack.html.util.NetAddressUtilities;
import com.vmware.openstack.html.util.OmsServerUtil;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.openstack.html.util.ServiceUrlUtil;
import com.vmware.openstack.html.util.ShellUtil;
import com.vmware.openstack.html.util.UIMessageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance uses its own injected collaborators, but the certificate fields are static, so
 * every instance in the process sees the same pending certificate and accepted thumbprints.
 */
public class OpenstackServiceImpl implements OpenstackService
{
    private static final Log logger = LogFactory.getLog(OpenstackServiceImpl.class);
    
    /**
     * Shared by wrapCluster and wrapClusterUpgrade to build each model object's resource id from
     * SERVER_ID and the cluster name.
     */
    private static final ModelObjectUriResolver uriResolver = new ModelObjectUriResolver();
    
    /**
     * Passed to the resolver for every cluster id built here, so all of those ids share this
     * prefix.
     */
    private static final String SERVER_ID = "openstack";
    
    /**
     * SHA-1 thumbprints the user accepted in test mode. checkSSLCertificate creates the list
     * lazily, saveSSLCertificate(true) appends to it, and checkSSLCertificate consults it so that
     * an already accepted certificate is not offered again. Nothing in this class removes entries.
     */
    private static ArrayList<String> certificateList = null;
    
    
    /**
     * Supplies the server IP and session cookies and runs the certificate checks; it must be set
     * before serviceCall, testConnection or the certificate methods are called.
     */
    private OpenstackSessionHandler _sessionHandler;
   
    /**
     * Client behind most REST calls in this class, including the deployment count check that the
     * LDAP methods use to choose between the server and the temporary store.
     */
    private ClusterRestClient clusterRestClient;
    
    private NetworkRestClient networkRestClient;
    
    /**
     * Used only by clusterUpgradeProvider(ParmSpec), which hands it the parsed upgrade spec.
     */
    private ClusterUpgradeMutationProvider clusterUpgradeProvider;
    
    /**
     * Certificate captured by checkSSLCertificate from a handshake failure. It is held until
     * saveSSLCertificate stores its thumbprint and clears it. checkSSLCertificate resets it to
     * null first, so only the latest check's certificate can be saved.
     */
    private static CertificateInfo openstackcertificate;
    
    public void setOpenstackSessionHandler(OpenstackSessionHandler handler)
    {
        _sessionHandler = handler;
    }
    
    
    public OpenstackSessionHandler getOpenstackSessionHandler(){
    	return _sessionHandler;
    }
    
    
    public ClusterRestClient getClusterRestClient() {
		return clusterRestClient;
	}

	public void setClusterRestClient(ClusterRestClient clusterRestClient) {
		this.clusterRestClient = clusterRestClient;
	}
	
	public NetworkRestClient getNetworkRestClient() {
		return networkRestClient;
	}

	public void setNetworkRestClient(NetworkRestClient networkRestClient) {
		this.networkRestClient = networkRestClient;
	}

	public void setClusterUpgradeMutationProvider(ClusterUpgradeMutationProvider clusterUpgradeProvider) {
		this.clusterUpgradeProvider = clusterUpgradeProvider;
	}
	
	/**
	 * Proxies a UI request to the management server: it points the URL at the current server IP,
	 * sends the request with the session cookie, and returns the server's status, headers and body
	 * in a ServiceResponse. Failures inside the request block come back as status 500 with the
	 * exception message as the body, not as an exception.
	 */
	@Override
    public ServiceResponse serviceCall(ServiceRequest request) throws Exception
    {
        logger.debug("Start to do a serviceCall..");
        // These defaults describe an empty successful answer. A caller receives exactly this when
        // the request is cut short below.
        ServiceResponse response = new ServiceResponse();
        response.status = Integer.toString(Constants.CONNECTION_SUCCESS);
        response.headers = "";
        response.body = "{}";
        HttpsURLConnection connection = null;
        OutputStream outputStream = null;
        try
        {
            // Without a server IP nothing can be forwarded. GET requests still get the empty
            // success response, while other methods get a server error status and a localized
            // message id in the headers.
            String serverIP = _sessionHandler.getServerIp();
            if (serverIP == null)
            {
                logger.debug("Didn't find a valid IP for oms server, user need to do the import process first");
                if (!request.requestType.equals("GET"))
                {
                    response.headers = "localMessageId:OpenstackApp|general.error.noExtensionsServer\r"; 
                    response.status = Integer.toString(Constants.CONNECTION_SERVER_ERROR);
                }
                return response;
            }
            logger.debug("serviceCall serverIP:" + serverIP);
            // For non-GET requests a missing cookie sets a login failure status and headers, but
            // the request is still built and sent below with a null cookie.
            // constructResponseByConnection later replaces status, headers and body once it reads
            // a response code.
            String cookie = _sessionHandler.getAvailableSessionCookie(); 
            if (cookie==null)
            {
                logger.debug("Didn't find a valid session for specific openstack server");
                if (!request.requestType.equals("GET"))
                {
                    response.status = Integer.toString(Constants.CONNECTION_SERVER_ERROR);
                    response.headers = "localMessageId:OpenstackApp|general.error.loginExtensionsServerFailed\r";                
                }
            }
            logger.debug("serviceCall current cookie available:" + (cookie != null));
            String realUrl = "";
            if(request.url.startsWith("http")){
            	realUrl = request.url.replaceFirst("//[^/]*:", "//" + serverIP + ":");
            	realUrl = realUrl.replaceFirst("http://", "https://");
            }else{
            	// A relative URL is appended to the Constants prefix, server IP, default port and
            	// login suffix after one leading './' is dropped. For example, './api/x' becomes
            	// prefix + ip + port + suffix + 'api/x'.
            	realUrl = Constants.HTTPS_CONNECTION_PREFIX + serverIP + Constants.DEFAULT_PORT + Constants.HTTPS_CONNECTION_LOGIN_SUFFIX + request.url.replaceFirst("^\\./", "");
            }
            logger.debug("serviceCall url:" + realUrl);
            // the security check URL is answered locally and not forwarded to the server
            if (realUrl.contains("j_spring_security_check")){
            	return response;
            }
            // The connection is created with the current cookie, which may be null as described
            // above.
            connection = OpenstackUtil.buildHttpsURLConnection(realUrl, cookie, true, false);
            // The request type is compared case-sensitively, so 'get' or 'put' fall through to the
            // POST branch.
            if (request.requestType.equals("GET"))
            {
                connection.setRequestMethod("GET");
            }
            else if (request.requestType.equals("DELETE"))
            {
                connection.setRequestMethod("DELETE");
            }
            else if (request.requestType.equals("PUT"))
            {
                connection.setRequestMethod("PUT");
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            else //default POST
            {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            // A non-null parameter is written as the body using the platform default charset, and
            // opening the output stream also opens the connection. For GET or DELETE, doOutput
            // stays false, so a parameter makes getOutputStream throw and the caller receives
            // status 500.
            if (request.parameter != null)
            {
            	outputStream = connection.getOutputStream();
                byte[] b = request.parameter.getBytes();
                outputStream.write(b,0,b.length);
                outputStream.flush();
            }else{
            	connection.connect();
            }
            
            // Status, headers and body are replaced by what the server returned. The response
            // object may be a new instance if null was passed in.
            response = constructResponseByConnection(response, connection);
        }
        
        catch (Exception e)
        {
            // Any failure above, such as a connect, write or read error, becomes a 500 response
            // whose body is the exception message, which may itself be null.
            logger.error("Exception happend in serviceCall, the reason is" + e.getMessage());
            response.status = "500";
            response.body = e.getMessage();
            return response;
        }
        finally{
        	if(connection != null){
        		connection.disconnect();
        	}
        	if(outputStream != null){
        		outputStream.close();
        	}
        }
        return response;
    }
	
	/**
	 * Checks that a management server answers its status URL with a valid session, and maps each
	 * kind of failure to a distinct ConnectionResult code. serverIP may hold several
	 * comma-separated addresses; the first that answers becomes the active IP reported back.
	 * isTest is passed to the cookie lookup and the connection builder, and it also decides
	 * whether a pending certificate is saved first.
	 */
	@Override
	public ConnectionResult testConnection(String serverIP,String serverGuid, boolean isTest)throws Exception{
		logger.debug("Start to test connection..");
		ConnectionResult result = new ConnectionResult();
		String urlPath = "";
		try	{
			String[] IPArray = serverIP.split(",");
			String activeIP = getActiveIP(IPArray);
			result.setActiveIP(activeIP);
			urlPath = ServiceUrlUtil.getStatusUrlPath(activeIP);
			
			// Outside test mode, a certificate still pending from checkSSLCertificate is persisted
			// before the status call. If that fails, the generic handler below reports
			// CONNECTION_ERROR_OTHER with this message.
			if(!isTest && openstackcertificate !=null){
				
				ConnectionResult savedConnectionResult = saveSSLCertificate(false);
				if(savedConnectionResult.getCode() == Constants.CONNECTION_ERROR){
					logger.debug("The SSL certificate does not exist.");
					throw new Exception("The SSL certificate does not exist.");
				}
			}
			
			logger.debug("Cannot get the cookie with the activeIP = <"+activeIP+">");
			logger.debug("Cannot get the cookie with the serverGuid = <"+serverGuid+">");
			
			// An empty or missing cookie stops the test with CONNECTION_ERROR_VC_SESSION before
			// any status request is made.
			String cookie = this._sessionHandler.getAvailableSessionCookie(activeIP, serverGuid, isTest);
			if(cookie==null || cookie.isEmpty()){
				result.setCode(Constants.CONNECTION_ERROR_VC_SESSION);
				logger.debug("Cannot get the cookie.Please check vcseesion server configuration in VIO management server.");
				return result;
			}
			HttpsURLConnection conn = OpenstackUtil.buildHttpsURLConnection(urlPath, cookie, false, isTest);
			// Reading the body before asking for the response code sends the request, so connect
			// and handshake errors surface here and reach the matching handler below.
			String responseContent = OpenstackUtil.getResponseInputStreamAsString(conn);
			
			// OpenstackUtil derives the result code from the body text and the HTTP status
			// together.
			OpenstackUtil.processConnectionResult( result, responseContent, conn.getResponseCode());
			
		}catch(MalformedURLException e) {
			// A MalformedURLException is itself an IOException, so it has to be caught ahead of
			// the IOException handler to keep its own URL error code.
			result.setCode(Constants.CONNECTION_ERROR_URL);
			logger.error("Unable to connect to URL: " + urlPath +"\n"+e.getMessage());
		}catch(SSLHandshakeException e){
			//this can be used to identify if the exception is thrown by certificate validating process.
			if (CertificateTrustException.class.isInstance(e.getCause()) || e.getCause() instanceof CertificateTrustException ){
				// SSLHandshakeException is an IOException too and is caught before that handler,
				// so certificate failures stay separate from dropped connections.
				result.setCode(Constants.CONNECTION_ERROR_CERTIFICATE);
				logger.error("SSLHandshakeException error: " + urlPath +"\n"+e.getMessage());
			}
		}catch (CertificateTrustException e){
			
			// The certificate exception can also arrive directly rather than as the cause of a
			// handshake failure, and it maps to the same certificate code.
			result.setCode(Constants.CONNECTION_ERROR_CERTIFICATE);
			logger.error("CertificateTrustException error: " + urlPath +"\n"+e.getMessage());
		}catch(IOException e){
			result.setCode(Constants.CONNECTION_ERROR_SERVER);
			logger.error("VC connection dropped\n" +  e.getMessage());	
		}catch (OpenstackServiceException e){
			// The exception's version field selects the code: "-1" maps to the SSO error, "-7" to
			// the VC-to-server error, any other value to a version mismatch that also reports the
			// server and plugin versions, and null to a generic server error.
			if(e.version!=null){
				if(e.version.equals("-1")){
					result.setCode(Constants.CONNECTION_ERROR_SSO);
				}else if(e.version.equals("-7")){
					result.setCode(Constants.CONNECTION_ERROR_VC_TO_SERVER);
				}else{
					result.setCode(Constants.CONNECTION_ERROR_VERSION);
					result.setServerVersion(OpenstackUtil.getManagementServerPatchVersion());
					result.setPluginVersion(OpenstackUtil.getUiversion());
					logger.error("Openstack server version is mismatch with openstack plugin version!");
				}
			}else{
				result.setCode(Constants.CONNECTION_ERROR_SERVER);
				logger.error("Can not get server side version");
			}
		}catch(Exception e) {
			// The catch-all keeps the message text so the UI can show failures that have no
			// dedicated code, such as a failed certificate save above.
			result.setCode(Constants.CONNECTION_ERROR_OTHER);		
			result.setErrorMessage(e.getMessage());
			logger.error("Exception when connecting to URL: " + urlPath +"\n"+e.getMessage());
		}
		return result;
	}
	
	
	
	private String getActiveIP(String[] IPArray)throws Exception{
		String activeIP = IPArray[0];
		// Only a list of more than one address is probed, so a single configured server costs no
		// extra request.
		if(IPArray.length!=1){
			for(String ipItem : IPArray){
				HttpsURLConnection conn = null;
				Boolean needContinue = false;
				String ipPath = ipItem;
				if (NetAddressUtilities.isIPv6Address(ipItem)) {
					ipPath = "[" + ipItem + "]";
				}
				try {
					logger.debug("Test ip is connectable:" + ipPath);
					String path = ServiceUrlUtil.getSayHelloUrl(ipPath);
					logger.debug("Real path is:" + path);
					// No cookie is sent because the probe only needs an answer, and the connect
					// timeout bounds how long an unreachable address can stall the loop.
					conn = OpenstackUtil.buildHttpsURLConnection(path, null, false, true);
					conn.setConnectTimeout(Constants.HTTPS_CONNECTION_TIME_OUT_MILLS);
	 				conn.connect();
					// getInputStream throws for HTTP error statuses, so an address that connects
					// but returns an error status is skipped like an unreachable one.
					conn.getInputStream();
				}catch(ConnectException e){
					logger.error("Connection timeout for the ip: " + ipItem);
					needContinue = true;
				}catch(Exception otherException){
					logger.error("Get expection in connection: " + otherException.getMessage());
					needContinue = true;
				}finally{
					if(conn != null){
						conn.disconnect();
					}
				}
				// The loop stops at the first working address, so later entries are never
				// contacted once one succeeds.
				if(!needContinue){
					activeIP = ipPath;
					break;
				}
			}
		}else{
			activeIP = IPArray[0];
			// The single-address branch applies the same IPv6 bracketing as the probing loop, so
			// callers can put the result straight into a URL.
			if (NetAddressUtilities.isIPv6Address(activeIP)) {
				activeIP = "[" + activeIP + "]";
			}
		}
		return activeIP;
	}
	
	/**
	 * Copies status, headers and body from a finished connection into the response. Headers are
	 * flattened into 'name:firstValue\r' pairs. The body comes from the input stream for 2xx
	 * codes, from the error stream for other codes except 401, and stays null for 401.
	 */
	private ServiceResponse constructResponseByConnection(ServiceResponse response,HttpsURLConnection connection)throws Exception{
		if(response == null){
			response = new ServiceResponse();
		}
        // Only the first value of each header is kept. The status line appears under a null key,
        // so it is rendered as 'null:HTTP/1.1 200 OK\r'.
        Map<String, List<String>> value = connection.getHeaderFields();
        String headers = ""; 
        for(Map.Entry<String, List<String>> item : value.entrySet()){
        	headers = headers + item.getKey() +":" + item.getValue().get(0)+"\r";
        }
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader rd = null;
        String responseContent = null;
        try{
        	int respcode = connection.getResponseCode();
        	// Lines are joined with the platform line separator, so the body gains a separator
        	// after its last line and its original line endings are not preserved.
        	if (respcode>=200 && respcode<300){
        		in = connection.getInputStream();
        		inputStreamReader = new InputStreamReader(in, "UTF-8");
        		rd =  new BufferedReader(inputStreamReader);
        		String tempLine = rd.readLine();
        		StringBuffer temp = new StringBuffer();
        		String crlf = System.getProperty("line.separator");
        		while (tempLine != null){
        			temp.append(tempLine);
	                temp.append(crlf);
	                tempLine = rd.readLine();
        		}
        		responseContent = temp.toString();
        	}else if(respcode!=HttpsURLConnection.HTTP_UNAUTHORIZED){
        		in = connection.getErrorStream();
        	   	// The error body is read the same way as a success body, so callers see the
        	   	// server's error text with the same line handling.
        	   	inputStreamReader = new InputStreamReader(in, "UTF-8");
        		rd =  new BufferedReader(inputStreamReader);
        		String errorTempLine = rd.readLine();
    	        StringBuffer errortemp = new StringBuffer();
    	        String crlf = System.getProperty("line.separator");
    	        while (errorTempLine != null){
    	        	errortemp.append(errorTempLine);
    	            errortemp.append(crlf);
    	            errorTempLine = rd.readLine();
    	        }
    	        responseContent = errortemp.toString();
        	}
        	// Status, headers and body are set together only after the body has been read, so a
        	// read failure leaves all three as they were.
        	response.status = String.valueOf(respcode);
	        response.headers = headers;
	        response.body = responseContent;
        }catch(IOException e){
        	logger.error("IOException connection.getResponseCode: " +e.getMessage());
        	return response;
        }finally{
        	if (rd != null)
            {
                rd.close();
            }
        	if (inputStreamReader != null)
            {
                inputStreamReader.close();
            }
        	if (in != null)
            {
                in.close();
            }
        }
        return response;
	}
	
	/**
	 * Looks up the certificate presented by the management server so the UI can ask the user to
	 * trust it. A trusted server leaves the result object null. An untrusted one is reported
	 * through the CertificateTrustException raised by the handler. A certificate found through a
	 * handshake failure is also stored in openstackcertificate so saveSSLCertificate can persist
	 * it.
	 */
	@Override
	public ConnectionResult checkSSLCertificate(String serverIP) throws Exception{
		// Clearing first means a certificate from an earlier check cannot be saved after a later
		// check that found none.
		openstackcertificate = null;
		ConnectionResult result = new ConnectionResult();
		if (certificateList == null){
			certificateList = new ArrayList<String>();
		}
		
		try{
			logger.debug("Server IP value is "+serverIP);
			// Several comma-separated addresses are reduced to the first reachable one, just as
			// testConnection does.
			String activeIp = getActiveIP(serverIP.split(","));
			logger.debug("activeIp  value is "+activeIp);
			this._sessionHandler.checkSessionCert(activeIp);
			logger.debug("_sessionHandler.checkSessionCert invoked");
		}catch(CertificateTrustException e){
			// On this path the certificate goes to the UI but openstackcertificate stays null, so
			// a saveSSLCertificate call right after finds nothing to save.
			logger.debug("e.certInfo invoked");
			//ui don't deal with the CertificateInfo, just return it to ui side if it is not null.
			result.setResultObj(e.certInfo);
		}catch (SSLHandshakeException e){
			logger.debug("SSLHandshakeException invoked");
			// A certificate whose SHA-1 thumbprint is already in certificateList was accepted
			// earlier in test mode. The result object is reset to null so the UI does not ask
			// again, while openstackcertificate still holds it.
			if(CertificateTrustException.class.isInstance(e.getCause()) || e.getCause() instanceof CertificateTrustException){
                openstackcertificate = ((CertificateTrustException)e.getCause()).certInfo;
                result.setResultObj(openstackcertificate);
                for( int i=0; i<certificateList.size(); i++ ){
                	if(openstackcertificate.getSha1().equals(certificateList.get(i))){
                		logger.debug("reset checkSSLCertificate result with null");
                		result.setResultObj(null);
                	}
                }
			} else{
				logger.debug("checkSSLCertificate SSLHandshakeException error: " + e.getMessage());
				result.setResultObj(null);
				result.setErrorMessage(e.getMessage());
			}
		}catch (OpenstackServiceException e){
			// Errors carrying a message key are passed on as key and params for localized display,
			// while other failures go out as a plain message.
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}
		catch(Exception e){
			logger.debug("checkSSLCertificate function error: "+ e.getMessage());
			result.setErrorMessage(e.getMessage());
		}
		
		return	result;
	}

	/**
	 * Fetches the certificate at the given address after removing every space. Any failure is
	 * converted by OpenstackUtil into an OpenstackServiceException, whose key, params and message
	 * fill the error fields.
	 */
	@Override
	public ConnectionResult checkNSXVCertificate(String serverIP) {
		CertificateRead certificate = null;
		ConnectionResult result = new ConnectionResult();
		try{
			logger.debug("IP value is "+serverIP);
			certificate = this.clusterRestClient.getCertificate(serverIP.replaceAll(" ", "").trim());
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResultObj(certificate);
		}
		catch(Exception e){
			logger.debug("check Certificate function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
		}
		
		return	result;
	}
	
	/**
	 * Follows the same flow as checkNSXVCertificate but goes through getLDAPCertificate, so the
	 * result object is an array of certificates.
	 */
	@Override
	public ConnectionResult checkLdapCertificate(String serverIP) {
		CertificateRead[] certificate = null;
		ConnectionResult result = new ConnectionResult();
		try{
			logger.debug("IP value is "+serverIP);
			certificate = this.clusterRestClient.getLDAPCertificate(serverIP.replaceAll(" ", "").trim());
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResultObj(certificate);
		}
		catch(Exception e){
			logger.debug("check Ldap Certificate function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
		}
		
		return	result;
	}
	
	/**
	 * Unlike the other checks, failures are rethrown as OpenstackServiceException instead of being
	 * placed in the result, so callers must handle the exception. The third argument to
	 * getVcCertificate is passed as null.
	 */
	@Override
	public ConnectionResult checkVcServerCertificate(String host, String port) throws OpenstackServiceException{
		ConnectionResult result = new ConnectionResult();
		CertificateRead certificate = null;
		try{
			certificate = this.clusterRestClient.getVcCertificate(host, port, null);
		}catch(RestException e){
			logger.error("check VC Certificate function error: "+e.getMessage());
			throw OpenstackUtil.getOpenstackServiceException(e);
		}catch(OpenstackServiceException e){
			logger.error("check VC Certificate function error: "+ e.getMessage());
			throw OpenstackUtil.getOpenstackServiceException(e);
		}
		result.setCode(Constants.CONNECTION_SUCCESS);
		result.setResultObj(certificate);
		return	result;
	}
	
	/**
	 * Sends the host, the encoded credentials and the compute flag as a string map. The success
	 * code is set first and is overwritten only when a RestException or OpenstackServiceException
	 * is caught.
	 */
	@Override
	public ConnectionResult validateVcServerCertificate(String host, String username, String password, boolean iscomputevc){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			HashMap<String, String> map = new HashMap<String, String>();
		    map.put("host", host);
		    // Username and password pass through ServiceUrlUtil.encode before going into the map,
		    // while the host is sent unchanged.
		    map.put("username", ServiceUrlUtil.encode(username));
		    map.put("password", ServiceUrlUtil.encode(password));
		    // The compute flag travels as the text 'true' or 'false'.
		    map.put("iscomputevc", new Boolean(iscomputevc).toString());
		    result.setResult(this.clusterRestClient.validateVcServerCertificate(map));
		}catch(RestException e){
			logger.debug("validateVcServerCertificate RestException ", e);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(ose.getMessage());
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
		}catch(OpenstackServiceException e){
			logger.debug("validateVcServerCertificate  OpenstackServiceException ", e);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(ose.getMessage());
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
		}
		return	result;
	}
	
	/**
	 * Builds the map for validateLdap from the spec's fields, tagged with type 'idp'. A non-null
	 * answer becomes the result object with a success code, while a null answer gives
	 * CONNECTION_ERROR with no message.
	 */
	@Override
	public ConnectionResult checkLdapInput(LdapValidatorInfo spec){
		ConnectionResult result = new ConnectionResult();
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "idp");
			map.put("ldap_url", spec.ldap_url);
			map.put("ldap_user", spec.ldap_user);
			map.put("ldap_admin_user", spec.ldap_admin_user);
			map.put("ldap_password", spec.ldap_password);
			map.put("ldap_certificate", spec.ldap_certificate);
			// TLS use is sent as 'true' or 'false' text, while the other values pass through
			// unchanged, nulls included, since HashMap accepts null values.
			map.put("ldap_use_tls", Boolean.toString(spec.ldap_use_tls));
			map.put("ldap_query_scope", spec.ldap_query_scope);
			map.put("ldap_user_filter", spec.ldap_user_filter);
			map.put("ldap_user_id_attribute", spec.ldap_user_id_attribute);
			map.put("ldap_user_mail_attribute", spec.ldap_user_mail_attribute);
			map.put("ldap_user_name_attribute", spec.ldap_user_name_attribute);
			map.put("ldap_user_objectclass", spec.ldap_user_objectclass);
			map.put("ldap_user_pass_attribute", spec.ldap_user_pass_attribute);
			map.put("ldap_user_tree_dn", spec.ldap_user_tree_dn);
			map.put("ldap_group_desc_attribute", spec.ldap_group_desc_attribute);
			map.put("ldap_group_filter", spec.ldap_group_filter);
			map.put("ldap_group_id_attribute", spec.ldap_group_id_attribute);
			map.put("ldap_group_member_attribute", spec.ldap_group_member_attribute);
			map.put("ldap_group_name_attribute", spec.ldap_group_name_attribute);
			map.put("ldap_group_objectclass", spec.ldap_group_objectclass);
			map.put("ldap_group_tree_dn", spec.ldap_group_tree_dn);
			map.put("ldap_keystone_domain_name", spec.ldap_keystone_domain_name);
			// The AD fields and the certificate list are sent only when validation_type is set, so
			// a spec without it omits those keys entirely.
			if(spec.validation_type!=null){
				map.put("validation_type", spec.validation_type);
				map.put("ad_domain_names", spec.ad_domain_names);
				map.put("ad_domain_controllers", spec.ad_domain_controllers);
				map.put("ad_site", spec.ad_site);
				map.put("ldap_certificates", spec.ldap_certificates);
			}
			LdapValidatorInfo idpRst = this.clusterRestClient.validateLdap(map);
			if(idpRst!=null){
				result.setResultObj(idpRst);
				result.setCode(Constants.CONNECTION_SUCCESS);
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
			}
			
		}catch(OpenstackServiceException e){
			logger.debug("checkLdapInput function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(RestException e){
			result.setCode(Constants.CONNECTION_ERROR);
			logger.debug("checkLdapInput function error: "+ e.getMessage());
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}
		return	result;
	}
	
	
	/**
	 * Stores the thumbprint of the certificate captured by checkSSLCertificate. In test mode the
	 * SHA-1 goes only into the in-memory certificateList; otherwise it is persisted as the user's
	 * OMS thumbprint. With no captured certificate the call returns CONNECTION_ERROR.
	 */
	@Override
	public ConnectionResult saveSSLCertificate(boolean isTest) throws Exception
	{
		ConnectionResult result = new ConnectionResult();
		try{
			if (openstackcertificate == null){
				logger.error("Certificate error: the certificate we are saving is null");
				result.setCode(Constants.CONNECTION_ERROR);
				return result;
			}
			
			if (isTest) {
				// certificateList is created by checkSSLCertificate, so this branch depends on
				// that method having run earlier in this process.
				certificateList.add(openstackcertificate.getSha1());
			} else {
				UserData userdata = new UserData();
				userdata.setOms_thumbprint(openstackcertificate.getSha1());
		    	PersistenceServiceUtil.saveOrUpdateUserData(userdata);
			}
			// Clearing after a successful store means each captured certificate is saved once. On
			// failure it stays captured, so the caller can try again.
			openstackcertificate = null;
		}catch(Exception e){
			logger.debug("saveSSLCertificate error: " + e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			return result;
		}
		logger.debug("Save certificate sucessfully!");
		result.setCode(Constants.CONNECTION_SUCCESS);
		return result;
	}
	
	
	@Override
	public ValidationResult validateJSONStr(String jsonStr) {
		ValidationResult result = new ValidationResult();
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
		try {
			JsonNode jsonNode = mapper.readTree(jsonStr);
			result.setCode(0);
			result.setResult(jsonNode.toString());
			return result;
		} catch (Exception e) {
			result.setCode(-1);
			result.setResult(e.getMessage());
			return result;
		}
	}
	
	/**
	 * Reads the management extension key, reference id and server GUID. It returns code 30 when
	 * all three are present and -30 otherwise. In both cases activeIP carries the extension key
	 * and the result is the fixed prefix plus refId and guid joined by ':', so a missing part
	 * shows up as the text 'null'.
	 */
	@Override
	public ConnectionResult doAutoConnectionOmsServer() throws Exception{
		ConnectionResult result = new ConnectionResult();
		
		String mgmtExtensionKey = null;
		String mgmtRefId = null;
		String serverGuid = null;
		try{
			mgmtExtensionKey = OmsServerUtil.getKeyValue(Constants.OMS_MGMT_EXTENSION_KEY);
			// Backslashes are removed from the reference id before it goes into the URN. If an
			// earlier lookup throws, the later values stay null and the code below becomes -30.
			mgmtRefId = OmsServerUtil.getKeyValue(Constants.OMS_MGMT_REF_ID).replace("\\", "");
			serverGuid  = OmsServerUtil.getKeyValue(Constants.OMS_SERVER_GUID);
		}catch (Exception e){
			// missing values are reported through the result code below
		}

		if(mgmtExtensionKey != null && mgmtRefId != null && serverGuid!=null){
			result.setCode(30);
			result.setActiveIP(mgmtExtensionKey);
			result.setResult("urn:vmomi:"+mgmtRefId+":"+serverGuid);
		}else{
			result.setCode(-30);
			result.setActiveIP(mgmtExtensionKey);
			result.setResult("urn:vmomi:"+mgmtRefId+":"+serverGuid);
		}
		return result;
	}
	
	/**
	 * Converts the plan spec into a ClusterCreate and asks the REST client for the proposed
	 * configuration of every planned node. The client's answer becomes the result object with
	 * result 'true', and exceptions propagate to the caller.
	 */
	@Override
	public ConnectionResult doNodeReadsList(ClusterPlanNodes spec) throws Exception{
		ConnectionResult result = new ConnectionResult();
		ClusterCreate cluster = specPlanClusterCreate(spec);
		result.setResultObj(this.clusterRestClient.getAllPlanProposedConfiguration(cluster, false));
		result.setResult("true");
		return result;
	}
	
	/**
	 * Maps the UI's plan spec to an API ClusterCreate. The management network is always set, even
	 * when its name is null. Replication, data and external networks are added only when their
	 * names are non-empty, each as a one-element list keyed by traffic type. For example,
	 * networkName 'mgmt' with dataNetworkName 'data' gives {MGT_NETWORK:[mgmt],
	 * DATA_NETWORK:[data]}.
	 */
	private ClusterCreate specPlanClusterCreate(ClusterPlanNodes spec){
		ClusterCreate cluster = new ClusterCreate();
		cluster.setName(spec.name);
		Map<NetConfigInfo.NetTrafficType, List<String>> networkConfig = new HashMap<NetConfigInfo.NetTrafficType, List<String>>();
		ArrayList<String> networkNames = new ArrayList<String>(); 
		networkNames.add(spec.networkName);
		networkConfig.put(NetConfigInfo.NetTrafficType.MGT_NETWORK, networkNames);
		if(spec.replicationNetworkName!=null && spec.replicationNetworkName.length()>0){
			ArrayList<String> replicationNetworkNames = new ArrayList<String>(); 
			replicationNetworkNames.add(spec.replicationNetworkName);
			networkConfig.put(NetConfigInfo.NetTrafficType.REPL_NETWORK, replicationNetworkNames);
		}
		if(spec.dataNetworkName!=null && spec.dataNetworkName.length()>0){
			ArrayList<String> dataNetworkNames = new ArrayList<String>(); 
			dataNetworkNames.add(spec.dataNetworkName);
			networkConfig.put(NetConfigInfo.NetTrafficType.DATA_NETWORK, dataNetworkNames);
		}
		if(spec.externalNetworkName!=null && spec.externalNetworkName.length()>0){
			ArrayList<String> externalNetworkNames = new ArrayList<String>(); 
			externalNetworkNames.add(spec.externalNetworkName);
			networkConfig.put(NetConfigInfo.NetTrafficType.EXTERNAL_NETWORK, externalNetworkNames);
		}
		cluster.setNetworkConfig(networkConfig);
		cluster.setSpecFile(spec.specFile);
		
		//resolve node group
		NodeGroupCreate[] nodeGroups = new NodeGroupCreate[spec.nodeGroups.size()];
		for(int i=0;i<spec.nodeGroups.size();i++){
			// spec.nodeGroups must be non-null. Its entries are copied in order into the array
			// that specProposedNodeGroupCreate takes.
			nodeGroups[i] = spec.nodeGroups.get(i);
		}
		cluster.setNodeGroups(specProposedNodeGroupCreate(nodeGroups));
		cluster.setVcClusters(spec.vcClusters);
		return cluster;
	}
	
	/**
	 * Copies each NetworkSpec field by field into a NetworkAdd, keeping order. A null or empty
	 * input gives an empty list rather than null.
	 */
	@SuppressWarnings("unused")
	private List<NetworkAdd> getServerNetworkAddList(List<NetworkSpec> networkings){
		List<NetworkAdd> list = new ArrayList<NetworkAdd>();
		if(networkings!=null && networkings.size()>0){
			for(int i=0;i<networkings.size();i++){
				NetworkSpec spec = networkings.get(i);
				NetworkAdd network = new NetworkAdd();
				network.setName(spec.name);
				network.setDhcp(spec.dhcp);
				network.setIpBlocks(spec.ipBlocks);
				network.setNetmask(spec.netmask);
				network.setGateway(spec.gateway);
				network.setPortGroup(spec.portGroup);
				network.setDns1(spec.dns1);
				network.setDns2(spec.dns2);
				list.add(network);
			}
		}
		return list;
	}
	
	/**
	 * Converts UI node groups to API node groups one to one, keeping their order and positions in
	 * the array.
	 */
	private com.vmware.openstack.apitypes.NodeGroupCreate[] specProposedNodeGroupCreate(NodeGroupCreate[] resources){
		com.vmware.openstack.apitypes.NodeGroupCreate[] nodegroups 
			= new com.vmware.openstack.apitypes.NodeGroupCreate[resources.length];
		for (int i=0; i<resources.length; i++) {
			NodeGroupCreate item = resources[i];
			com.vmware.openstack.apitypes.NodeGroupCreate nodegroup 
				= new com.vmware.openstack.apitypes.NodeGroupCreate();
			// The instance type must match an enum constant name exactly, case included. An
			// unknown value is logged and the group is sent without an instance type instead of
			// failing the whole conversion.
			if(item.getInstanceType()!=null && item.getInstanceType().length()>0){
				try{
					nodegroup.setInstanceType(NodeGroup.InstanceType.valueOf(item.getInstanceType()));
				}catch(Exception e){
					logger.error("Invalid instance type:" + item.getInstanceType() + e.getMessage());
				}
			}
			nodegroup.setAttributes(item.getAttributes());
			nodegroup.setHaFlag(item.getHaFlag());
			nodegroup.setInstanceNum(item.getInstanceNum());
			// CPU count and memory are set only when positive, so a value of 0 leaves the field
			// null in the request instead of sending 0.
			if (item.getCpuNum()>0) {
				nodegroup.setCpuNum(new Integer(item.getCpuNum()));
			}
			if (item.getMemCapacityMB()>0) {
				nodegroup.setMemCapacityMB(new Integer(item.getMemCapacityMB()));
			}
			nodegroup.setName(item.getName());
			nodegroup.setRoles(item.getRoles());
			nodegroup.setRpNames(item.getRpNames());
			nodegroup.setSwapRatio(item.getSwapRatio());
			nodegroup.setVcClusters(item.getVcClusters());
			// Storage is converted through convertToStorageRead only when present, leaving the API
			// field unset otherwise.
			if (item.getStorage() != null){
				nodegroup.setStorage(item.getStorage().convertToStorageRead());
			}
			nodegroups[i] = nodegroup;
		}
		return nodegroups;
	}
	
	/**
	 * Fetches the syslog server settings and returns them as JSON in result. The object's version
	 * fills both the server and plugin version fields. Any failure, including a null answer that
	 * fails on the first field access, gives CONNECTION_ERROR with the exception message as
	 * result.
	 */
	@Override
	public ConnectionResult doLogInsightServerInfo(){
		ObjectMapper objectMapper = new ObjectMapper();
		ConnectionResult result = new ConnectionResult();
		try{
			logger.debug("getLogInsightServerInfo start");
			SysLogServer obj = this.clusterRestClient.getLogInsightServerInfo(null);
			logger.debug("obj.syslog_server ="+obj.syslog_server);
			result.setResult(objectMapper.writeValueAsString(obj));
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setServerVersion(obj.version);
			result.setPluginVersion(obj.version);
			logger.debug("getLogInsightServerInfo content ="+objectMapper.writeValueAsString(obj));
			logger.debug("getLogInsightServerInfo content2 ="+objectMapper.writeValueAsString(result));
		}catch (Exception e){
			logger.debug("we getLogInsightServerInfo Exception ");
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage("Connect error with oms conf api to get logserver info.");			
		}
		return result;
	}
	
	/**
	 * Requests a log bundle link for a deployment. When any deployment exists, the first one's
	 * name replaces the name argument, so the argument is used only when there are none. A null
	 * link becomes an empty result.
	 */
	@Override
	public ConnectionResult fetchServerLogFileLink(String name){
		ObjectMapper objectMapper = new ObjectMapper();
		ConnectionResult result = new ConnectionResult();
		try{
			ClusterRead[] clusterReadlist = this.clusterRestClient.getAll(false);
			if(clusterReadlist!=null && clusterReadlist.length>0){
				name = clusterReadlist[0].getName();
			}
			logger.debug("fatchServerLogFileLink start");
			Map<String, String> map = new HashMap<String, String>();
			map.put("deployment_name", name);
			String link = this.clusterRestClient.fetchServerLogFileLink(map);
			result.setResult(link==null ? "" : link);
			result.setCode(Constants.CONNECTION_SUCCESS);
			logger.debug("fatchServerLogFileLink content ="+objectMapper.writeValueAsString(link));
			logger.debug("fatchServerLogFileLink content2 ="+objectMapper.writeValueAsString(result));
		}catch (Exception e){
			logger.debug("fatchServerLogFileLink Exception ");
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage("Connect error with oms bundles api to collection server log files.");			
		}
		return result;
	}
	
	/**
	 * Sends the new syslog address, port, protocol and tag. On success, result is 'true' and
	 * activeIP echoes ip.
	 */
	@Override
	public ConnectionResult modifyLogInsightServerInfo(String ip,String port,String protocol,String msgtag,String clusterName){
		ConnectionResult result = new ConnectionResult();
		try{
			String taskId = this.clusterRestClient.modifyLogInsightServerInfo(null,ip,port,protocol,msgtag);
			
			// keep the task id so the task can be polled later
			if((clusterName==null || clusterName.trim().equals(""))
					&& taskId!=null ){
				FileDbUtils.saveDbFileContent("openstack_syslog_db_file.tmp", taskId, false);
			}
			result.setResult("true");
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setActiveIP(ip);
			logger.debug("modifyLogInsightServerInfo taskId ="+taskId);
			logger.debug("modifyLogInsightServerInfo ="+result.getResult());
		}catch (Exception e){
			// Any failure, whatever its type, is normalized through OpenstackUtil so the UI always
			// receives a key, params and message.
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setResult(ose.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.params);
			result.setErrorMessage(ose.getMessage());
		}
		return result;
	}
	
	/**
	 * Asks the session handler whether the credentials are valid. A false answer and any exception
	 * both give CONNECTION_ERROR, the latter with its message.
	 */
	@Override
	public ConnectionResult validateVcUserAndPassword(String username,String password) throws Exception{
		 ConnectionResult result = new ConnectionResult();
		 boolean valid = false;
		 try{
			 logger.debug("validateVcUserAndPassword start");
			 valid = this._sessionHandler.validateVcUserAndPassword(username, password);
			 if(valid){
				 result.setCode(Constants.CONNECTION_SUCCESS);
			 }else{
				 result.setCode(Constants.CONNECTION_ERROR);
			 }
			 logger.debug("validateVcUserAndPassword  ="+valid);
		 }catch (Exception e){
			 result.setCode(Constants.CONNECTION_ERROR);
			 result.setErrorMessage(e.getMessage());
		 }
		 return result;
	}
	
	/**
	 * Validates the address and credentials through the REST client. A false answer and any
	 * exception both give CONNECTION_ERROR, with the message only in the exception case.
	 */
	@Override
	public ConnectionResult validateVcIP(String vcip,String username,String password) throws Exception{
		 ConnectionResult result = new ConnectionResult();
		 boolean valid = false;
		 try{
			 logger.debug("validate Vc IP start"+vcip+username);
			 valid = this.clusterRestClient.validateVcIP(vcip, username, password);
			 if(valid){
				 result.setCode(Constants.CONNECTION_SUCCESS);
			 }else{
				 result.setCode(Constants.CONNECTION_ERROR);
			 }
			 logger.debug("validate Vc IP end  ="+valid);
		 }catch (Exception e){
			 logger.debug("validate Vc IP RestException ", e);
			 result.setCode(Constants.CONNECTION_ERROR);
			 result.setErrorMessage(e.getMessage());
		 }
		 return result;
	}
	
	/**
	 * Success means only that the REST call finished without a RestException or
	 * OpenstackServiceException. Other exceptions propagate to the caller.
	 */
	@Override
	public ConnectionResult validateComputeVcenterServerIp(String vcip,String username,String password,String port) throws Exception{
		 ConnectionResult result = new ConnectionResult();
		 try{
			 logger.debug("validate Compute Vcenter Server Ip start");
			 this.clusterRestClient.validateComputeVcenterServerIp(vcip, username, password ,port);
			 result.setCode(Constants.CONNECTION_SUCCESS);
		 }catch (RestException e){
			 logger.debug("validateComputeVcenterServerIp  RestException ", e);
			 result.setCode(Constants.CONNECTION_ERROR);
			 result.setErrorMessage(e.getMessage());
			 result.setErrorKey(e.getCode());
			 result.setErrorParams(e.getArgs());
		 }catch (OpenstackServiceException e){
			 logger.debug("validateComputeVcenterServerIp  OpenstackServiceException ", e);
			 result.setCode(Constants.CONNECTION_ERROR);
			 result.setErrorMessage(e.getMessage());
			 result.setErrorKey(e.getKey());
			 result.setErrorParams(e.getParams());
		 }
		
		 return result;
	}
	
	@Override
	public ConnectionResult lookupServerIpByHostname(String hostname){
		 ConnectionResult result = new ConnectionResult();
		 String address = null;
		 try{
			 logger.debug("lookupServerIpByHostname start");
			 address = ShellUtil.nsLookUp(hostname);
			 if(address!=null && address.indexOf(".")>0){
				 result.setResult(address==null ? "" : address);
				 result.setCode(Constants.CONNECTION_SUCCESS);	
			 }else{
				 result.setCode(Constants.CONNECTION_ERROR);
				 result.setErrorMessage(address);
			 }
			 logger.info("lookupServerIpByHostname ip ="+address);
		}catch (Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		 return result;
	}
	
	/**
	 * Loads a cluster's creation profile and returns it as JSON. If its attributes hold a 'plan',
	 * that JSON array of NodeRead is rewritten in place as NodeReadInfo JSON via
	 * ClusterMutationProvider. A plan that fails to parse is logged and left as it was.
	 */
	@Override
	public ConnectionResult fetchClusterCreateProfile(String clusterName){
		ObjectMapper objectMapper = new ObjectMapper();
		ConnectionResult result = new ConnectionResult();
		try{
			logger.debug("fetchClusterCreateProfile start");
			ClusterCreate profile = this.clusterRestClient.fetchClusterCreateProfile(null,clusterName);
			if(profile!=null && profile.getAttributes()!=null){
				if(profile.getAttributes().containsKey("plan")){
					try{
						NodeRead[] list = objectMapper.readValue(profile.getAttributes().get("plan") , NodeRead[].class);
						List<NodeReadInfo> rlist = ClusterMutationProvider.transformNodeReadToNodeReadInfo(list);
						profile.getAttributes().put("plan", objectMapper.writeValueAsString(rlist));
					
					} catch (JsonGenerationException e) {
						logger.debug("" ,e );
					} catch (JsonMappingException e) {
						logger.debug("" ,e );
					} catch (IOException e) {
						logger.debug("" ,e );
					}
				}
				result.setCode(Constants.CONNECTION_SUCCESS);
				result.setResult(objectMapper.writeValueAsString(profile));
			}else{
				// A null profile or a profile without attributes ends with CONNECTION_ERROR, the
				// first through the generic handler below.
				profile.setAttributes(new HashMap<>());
				result.setCode(Constants.CONNECTION_ERROR);
			}
			logger.debug("fetchClusterCreateProfile  ="+profile);
		}catch (Exception e){
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage("fetchClusterCreateProfile error");			
		}
		return result;
	}
	
	/**
	 * A null address becomes an empty result. On failure, the error key comes from UIMessageUtil
	 * rather than from the exception.
	 */
	@Override
	public ConnectionResult fetchVcServerIp() {
		ConnectionResult result = new ConnectionResult();
		try {
			
			String vcip = this.clusterRestClient.fetchVcServerIp(null);
			result.setResult(vcip==null ? "" : vcip);
			result.setCode(Constants.CONNECTION_SUCCESS);
		} catch (Exception e) {
			logger.debug("fetchVcServerIp Exception ",e);
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("load.vcserver.ip.error"));
		}
		return result;
	}
	
	/**
	 * Returns the server's AboutInfo as JSON, or an empty string when the client returns null. It
	 * reuses the address-loading error key of fetchVcServerIp.
	 */
	@Override
	public ConnectionResult fetchVcServerInfo(ComputeVcenterServer vcserver){
		ConnectionResult result = new ConnectionResult();
		AboutInfo aboutInfo = null;
		try {
			aboutInfo = this.clusterRestClient.fetchVcServerInfo(vcserver);
			result.setResult(aboutInfo==null ? "" : JsonParseUtil.convertObjectToString(aboutInfo));
			result.setCode(Constants.CONNECTION_SUCCESS);
		} catch (Exception e) {
			logger.debug("fetchVcServerIp Exception ",e);
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("load.vcserver.ip.error"));
		}
		return result;
	}
	
	
	@Override
	public ConnectionResult validatingSyslogServerAddressAndPort(String host,String port){
		ConnectionResult result = new ConnectionResult();
		String rst = null;
		try {
			rst = this.clusterRestClient.validatingSyslogServerAddressAndPort(host,port);
			if("true".equalsIgnoreCase(rst)){
				result.setResult(rst);
				result.setCode(Constants.CONNECTION_SUCCESS);
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
				result.setErrorKey(UIMessageUtil.getKeyValue("syslog.server.address.validate.error"));
				result.setErrorParams(new String[]{host+":"+port});
			}
		} catch (Exception e) {
			logger.debug("checkAccessibilityToIpAndPort Exception ",e);
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("syslog.server.address.validate.error"));
			result.setErrorParams(new String[]{host+":"+port});
		}
		return result;
	}
	
	/**
	 * Lists the patches known to the management server and attaches the progress of the pending
	 * patch task. ui_openstack_db_file.dbs holds 'taskId#patchName#patchVersion', written by
	 * patchApply or patchRevert. For 't-1#p#1.0', task t-1 is attached to the patch named p with
	 * version 1.0.
	 */
	@Override
	public ConnectionResult fetchPatchList() throws Exception{
		String content = FileDbUtils.readDbFileContent("ui_openstack_db_file.dbs");
		String patchName = null;
		String patchVersion = null;
		String taskid = null;
		// Without a '#' the three values stay null, so no patch gets task data and the list is
		// returned as the server sent it.
		if(content!=null && content.contains("#")){
			taskid = content.split("#")[0];
			patchName = content.split("#")[1];
			patchVersion = content.split("#")[2];
		}
		ConnectionResult result = new ConnectionResult();
		try {
			PatchData[] datalist = this.clusterRestClient.queryPatchList();
			ArrayList<PatchData> resultList = syncPatchListWithTask(datalist, taskid, patchName, patchVersion);
			result.setResult(JsonParseUtil.convertObjectToString(resultList));
			result.setResultObj(resultList);
			result.setCode(Constants.CONNECTION_SUCCESS);
		} catch (Exception e) {
			logger.debug("fetchPatchList Exception ",e);
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("get.patch.list.error"));
		}
		return result;
	}
	
	/**
	 * Returns the patches in their original order. Only an entry whose name and version both equal
	 * the stored ones gets task JSON, which is null when the task has finished or cannot be read.
	 * A null datalist gives an empty list.
	 */
	public ArrayList<PatchData> syncPatchListWithTask(PatchData[] datalist,String taskid,String patchName,String patchVersion) throws Exception{
		ArrayList<PatchData> result = new ArrayList<PatchData>();
		if(datalist!=null){
			for(int i=0;i<datalist.length;i++){
				PatchData da = datalist[i];
				if(patchName!=null && da.getPatchName().equals(patchName)
						&& patchVersion!=null && da.getPatchVersion().equals(patchVersion)){
					String taskJson = this.getTaskReadJsonByTaskId(taskid,da.getPatchAction());
					da.setTaskJson(taskJson);
				}
				result.add(da);
			}
		}
		return result;
	}
	
	/**
	 * Returns the task as JSON only while it is still pending. A task whose progress prints as
	 * '1.0' or whose status is COMPLETED, or a REVERT that reports an error message, clears
	 * ui_openstack_db_file.dbs and returns null, so the next fetchPatchList sees no pending task.
	 * An APPLY with an error message is still returned as JSON and the file is kept. Lookup
	 * failures are logged and return null.
	 */
	private  String getTaskReadJsonByTaskId(String taskid,String patchAction){
		String result = null;
		if(taskid!=null){
			try {
				TaskRead task = this.clusterRestClient.getTaskByID(taskid);
				if(task!=null){
					if(task.getProgress().toString().equals("1.0") 
						|| task.getStatus().name().equals(TaskRead.Status.COMPLETED.toString())){
						FileDbUtils.removeDbFileContent("ui_openstack_db_file.dbs");
					}else if(patchAction.equals("REVERT") && task.getErrorMessage()!=null){
						FileDbUtils.removeDbFileContent("ui_openstack_db_file.dbs");
					}else{
						result = JsonParseUtil.convertObjectToString(task);
					}
				}
			} catch (Exception e) {
				logger.debug("getTaskReadJsonByTaskId("+taskid+") Exception ",e);
				return result;
			}
		}
		return result;
	}
	
	/**
	 * Uploads a patch file staged under OpenstackPatchFileTemp/. The name must end in '.deb' and
	 * pass OpenstackUtil.matchUploadPatchFileName, otherwise the format error key is returned. A
	 * missing staged file gets the same key.
	 */
	@Override
	public ConnectionResult uploadPatchFile(String name) throws Exception{
		ConnectionResult result = new ConnectionResult();
		File file = null;
		try {
			if(name==null || !name.endsWith(".deb") || !OpenstackUtil.matchUploadPatchFileName(name)){
				throw new OpenstackServiceException("get.patch.file.invliad.format.error");
			}
			// The relative path resolves against the process working directory, so the staged file
			// must be placed there under OpenstackPatchFileTemp.
			file = new File("OpenstackPatchFileTemp/"+name);
			if(file.exists()){
				String back = this.clusterRestClient.uploadPatchFile(file);
				logger.debug("uploadPatchFile result = "+back);
				result.setResult(back);
				result.setCode(Constants.CONNECTION_SUCCESS);
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
				result.setErrorKey(UIMessageUtil.getKeyValue("get.patch.file.invliad.format.error"));
			}
		}catch (OpenstackServiceException e){
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("get.patch.file.invliad.format.error"));
			return result;
		} catch (Exception e) {
			logger.debug("uploadPatchFile Exception ",e);
			result.setResult(e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("get.patch.file.invliad.format.error"));
			return result;
		}finally{
			// The staged file is deleted after any upload attempt, successful or not. When the
			// name check fails, file is still null and nothing is deleted.
			if(file!=null && file.exists()){
				file.delete();// remove the temporary upload file
			}
		}
		return result;
	}
	
	/**
	 * Starts applying a patch. The returned task id is stored with name and version as
	 * 'taskId#name#version' so fetchPatchList can attach its progress. A null task id gives
	 * CONNECTION_ERROR, and exceptions from the client propagate.
	 */
	@Override
	public ConnectionResult patchApply(String patchName,String patchVersion,String realFileName) throws Exception{
		ConnectionResult result = new ConnectionResult();
		Map<String,String> mapParams = new HashMap<String, String>();
		mapParams.put("patchName", patchName);
		mapParams.put("patchVersion", patchVersion);
		String taskid = this.clusterRestClient.patchApply(mapParams);
		if(taskid!=null){
			String content = taskid+"#"+patchName+"#"+patchVersion;
			FileDbUtils.saveDbFileContent("ui_openstack_db_file.dbs", content, false);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}else{
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("query.apply.task.not.find.error"));
		}
		return result;
	}
	
	/**
	 * Mirrors patchApply for a revert and writes the same file in the same format, so
	 * fetchPatchList tracks either kind of task. getTaskReadJsonByTaskId treats the action
	 * 'REVERT' specially when an error is reported.
	 */
	@Override
	public ConnectionResult patchRevert(String patchName,String patchVersion,String realFileName) throws Exception{
		ConnectionResult result = new ConnectionResult();
		Map<String,String> mapParams = new HashMap<String, String>();
		mapParams.put("patchName", patchName);
		mapParams.put("patchVersion", patchVersion);
		String taskid = this.clusterRestClient.patchRevert(mapParams);
		if(taskid!=null){
			String content = taskid+"#"+patchName+"#"+patchVersion;
			FileDbUtils.saveDbFileContent("ui_openstack_db_file.dbs", content, false);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}else{
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(UIMessageUtil.getKeyValue("query.revert.task.not.find.error"));
		}
		return result;
	}
	
	/**
	 * Writes buildNumber to build_number_db_file.dbs and reports success once the write returns.
	 */
	@Override
	public ConnectionResult saveMismatchBuildNumber(String buildNumber){
		ConnectionResult result = new ConnectionResult();
		FileDbUtils.saveDbFileContent("build_number_db_file.dbs", buildNumber, false);
		result.setCode(Constants.CONNECTION_SUCCESS);
		return result;
	}
	
	/**
	 * Success depends only on the version being non-null; the build number is passed on even when
	 * it is null.
	 */
	@Override
	public ConnectionResult fetchPatchVersion(){
		ConnectionResult result = new ConnectionResult();
		String version = OpenstackUtil.getManagementServerPatchVersion();
		String buildNumber = OpenstackUtil.getManagementServerPatchBuildNumber();
		if(version !=null){
			result.setServerVersion(version);
			result.setServerBuildNumber(buildNumber);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}else{
			result.setCode(Constants.CONNECTION_ERROR);
		}
		return result;
	}
	
	
	/**
	 * The Boolean is sent as text, so a null argument is sent as 'null'.
	 */
	@Override
	public ConnectionResult saveCEIPConfig(Boolean config){
		ConnectionResult result = new ConnectionResult();
		try {
			this.clusterRestClient.saveCEIPConfig(String.valueOf(config));
			result.setResult("true");
			result.setCode(Constants.CONNECTION_SUCCESS);
		} catch (Exception e) {
			logger.debug("saveCEIPConfig Exception ",e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns a JSON object with 'status', plus 'address' from getAuditFile when flag is true. A
	 * null flag fails on unboxing and ends as CONNECTION_ERROR.
	 */
	@Override
	public ConnectionResult queryCEIPConfig(Boolean flag){
		ConnectionResult result = new ConnectionResult();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String status = this.clusterRestClient.queryCEIPConfig();
			HashMap<String,String> rst = new HashMap<String,String>();
			rst.put("status",status);
			if(flag){
				String address = this.clusterRestClient.getAuditFile();
				rst.put("address",address);
			}
			result.setResult(objectMapper.writeValueAsString(rst));
			result.setCode(Constants.CONNECTION_SUCCESS);
		} catch (Exception e) {
			logger.debug("queryCEIPConfig Exception ",e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}

	/**
	 * Calls unconfigCeilometer for the named cluster. REST and service errors are reported through
	 * the result, while other exceptions propagate.
	 */
	@Override
	public ConnectionResult removeCeilometer(String clusterName) {
		ConnectionResult result = new ConnectionResult();
		try {
			 this.clusterRestClient.unconfigCeilometer(clusterName);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("startStopCeilo  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("startStopCeilo  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Returns the client's deployment items as a JSON array. Unlike the add and delete calls, it
	 * also catches other exceptions, such as a JSON write failure, and takes their key from
	 * OpenstackUtil.
	 */
	@Override
	public ConnectionResult listHorizonDeployment(String clusterName) {
		ConnectionResult result = new ConnectionResult();
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			List<HyperItem> list = this.clusterRestClient.listHorizonDeployment(clusterName);
			result.setResult(objectMapper.writeValueAsString(list));
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("list Horizon Deployment  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("list Horizon Deployment  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}catch (Exception e){
			logger.debug("list Horizon Deployment  Exception ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(OpenstackUtil.getOpenstackServiceException(e).getKey());
		}
		
		return result;
	}

	/**
	 * Registers a title and endpoint for the cluster. Success only means the client did not throw.
	 */
	@Override
	public ConnectionResult addHorizonDeployment(String clusterName, String title, String endPoint) {
		ConnectionResult result = new ConnectionResult();
		try {
			 this.clusterRestClient.addHorizonDeployment(clusterName, title, endPoint);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("add Horizon Deployment  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("add Horizon Deployment  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Removes the entry with the given title from the cluster. Errors fill the same fields as in
	 * addHorizonDeployment.
	 */
	@Override
	public ConnectionResult delHorizonDeployment(String clusterName, String title) {
		ConnectionResult result = new ConnectionResult();
		try {
			 this.clusterRestClient.delHorizonDeployment(clusterName, title);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("delete Horizon Deployment  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("delete Horizon Deployment  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Passes both DNS servers and the name straight to the client; only success or the error
	 * fields come back.
	 */
	@Override
	public ConnectionResult changeDNS(String dns1, String dns2, String name) {
		ConnectionResult result = new ConnectionResult();
		try {
			 this.clusterRestClient.changeDNS(dns1, dns2, name);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("changeDNS  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("changeDNS  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
		
	/**
	 * Checks each ';'-separated group of addresses and reports, per group, the keys the client
	 * flagged. For input 'a;b' where b's check returns keys x and y, resultObj is {obj1:'',
	 * obj2:'x, y'} and result is '1'. Result is '0' only when every group came back empty.
	 */
	@Override
	public ConnectionResult checkipstatus(String ipstrs) {
		ConnectionResult result = new ConnectionResult();
		try {
			String[] ipstr = ipstrs.split(";");
			HashMap<String,String> rst = new HashMap<String,String>();
			Boolean retval = true;
			for(int i = 0; i < ipstr.length ; i++){
				HashMap<String,String> ret = this.clusterRestClient.checkipstatus(ipstr[i]);
				String retStr = "";
				for (String key : ret.keySet()) {
					retStr = retStr + ", " + key;
				}
				// The loop builds ', x, y' in the map's iteration order. Dropping the first two
				// characters removes the leading separator, and a string of length two or less
				// means nothing was flagged.
				rst.put("obj"+(i+1), retStr.length()>2 ? retStr.substring(2):"");
				if(retStr.length()>2) retval = false;
			}
			result.setResultObj(rst);
			if(retval) {
				result.setResult("0");
			} else {
				result.setResult("1");
			}
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("checkipstatus  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("checkipstatus  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Delegates the check to OpenstackUtil.checkCertFile. Only the text 'true' means valid, and
	 * any other text is returned as result for the UI. The spec is echoed back as the result
	 * object, and a CertificateException leaves result and object unset.
	 */
	@Override
	public ConnectionResult certValidation(CertSpec sslspec){
		ConnectionResult result = new ConnectionResult();
		try {
			String rst = OpenstackUtil.checkCertFile(sslspec);
			if("true".equals(rst)){
				result.setCode(Constants.CONNECTION_SUCCESS);
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
			}
			result.setResult(rst);
			result.setResultObj(sslspec);
		}catch (CertificateException e){
			logger.debug("certValidation CertificateException: ", e);
			result.setCode(Constants.CONNECTION_ERROR);
		}
		return result;
	}
	
	
	/**
	 * Polls the syslog change task whose id modifyLogInsightServerInfo stored. With no stored id
	 * the result is 'noTask'. Otherwise the task is returned as JSON, and the file is cleared once
	 * the task has completed, shows progress '1.0', reports an error message or lists failed
	 * nodes, so the next poll answers 'noTask'. A lookup failure returns the default result.
	 */
	@Override
	public ConnectionResult fetchChangeLogInsightServerInfoTask(){
		ConnectionResult result = new ConnectionResult();
		String taskId = FileDbUtils.readDbFileContent("openstack_syslog_db_file.tmp");
		result.setCode(Constants.CONNECTION_SUCCESS);
		result.setResult("noTask");
		if(taskId !=null && !taskId.trim().equals("")){
			try {
				TaskRead task = this.clusterRestClient.getTaskByID(taskId);
			     if(task!=null){
			    	 if(task.getProgress().toString().equals("1.0") 
				        	|| task.getStatus().name().equals(TaskRead.Status.COMPLETED.toString()) ){
			    		 FileDbUtils.removeDbFileContent("openstack_syslog_db_file.tmp");
			        }else if(task.getErrorMessage()!=null && task.getErrorMessage().trim().length()>0){
			        	FileDbUtils.removeDbFileContent("openstack_syslog_db_file.tmp");
			        }else if(task.getFailNodes()!=null && task.getFailNodes().size()>0){
			        	FileDbUtils.removeDbFileContent("openstack_syslog_db_file.tmp");
			        }
			    	 result.setResult(JsonParseUtil.convertObjectToString(task));
			     }else {
			    	 FileDbUtils.readDbFileContent("openstack_syslog_db_file.tmp");	
			     }
			 } catch (Exception e) {
					logger.debug("fetchChangeLogInsightServerInfoTask("+taskId+") Exception ",e);
					return result;
			 }
		}
		return result;
	}
	
	
	/**
	 * Adds, edits or removes a compute VC server according to getAction(). A null server or any
	 * other action does nothing and still reports success. Add and edit both go through
	 * addOrUpdateComputeVcServer with the same map, while remove sends only the hostname.
	 */
	@Override
	public ConnectionResult configureComputeVcenterServer(ComputeVcenterServer vcserver){
		ConnectionResult result = new ConnectionResult();
		result.setCode(Constants.CONNECTION_SUCCESS);
		if(vcserver!=null){
			try {
				if(vcserver.getAction().equals("add") || vcserver.getAction().equals("edit") ){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("hostname", vcserver.getHostname());
					map.put("username", vcserver.getUsername());
					map.put("password", vcserver.getPassword());
					map.put("port", vcserver.getPort());
					map.put("thumbprint",vcserver.getThumbprint() );
					// Values keep their own types in this map, so the management flag is not
					// turned into text, unlike the flags in the string maps elsewhere.
					map.put("management", vcserver.isManagement());
					this.clusterRestClient.addOrUpdateComputeVcServer(map);
				}else if(vcserver.getAction().equals("remove")){
					logger.info("configureComputeVcenterServer remove compute vcenter server: "+vcserver.getHostname());
					this.clusterRestClient.removeComputeVcServer(vcserver.getHostname());
				}
			} catch (Exception e){
				result.setCode(Constants.CONNECTION_ERROR);
				logger.debug("configureComputeVcenterServer Exception ",e);
			} 
		}
		return result;
	}
	
	/**
	 * Returns the client's server array as the result object, whatever its length. Any failure
	 * gives CONNECTION_ERROR with no message or key.
	 */
	@Override
	public ConnectionResult queryComputeVcenterServers(){
		ConnectionResult result = new ConnectionResult();
		result.setCode(Constants.CONNECTION_SUCCESS);
		try{
			
			VcenterServerRead[] lists = this.clusterRestClient.queryComputeVCenterServerList();
			if(lists!=null && lists.length>0){
				result.setResultObj(lists);
			}else{
				result.setResultObj(lists);
			}
		}catch (Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			logger.debug("queryComputeVcenterServers Exception ",e);
		}
		
		return result;
	}
	
	/**
	 * Unlike checkSSLCertificate, an untrusted certificate counts as success here: the code is
	 * CONNECTION_SUCCESS and the certificate is the result object for the UI to confirm. Nothing
	 * is stored for a later save, and when the handler returns normally no code or object is set.
	 */
	@Override
	public ConnectionResult checkComputeVcenterServerSSLCertificate(String host) {
		ConnectionResult result = new ConnectionResult();
		try{
			this._sessionHandler.checkComputeVcenterServerSSLCertificate(host);
		}catch(CertificateTrustException e){
			result.setCode(Constants.CONNECTION_SUCCESS);
			//ui don't deal with the CertificateInfo, just return it to ui side if it is not null.
			result.setResultObj(e.certInfo);
		}catch (SSLHandshakeException e){
			if(CertificateTrustException.class.isInstance(e.getCause()) || e.getCause() instanceof CertificateTrustException ){
                CertificateInfo vccert = ((CertificateTrustException)e.getCause()).certInfo;
                result.setResultObj(vccert);
                result.setCode(Constants.CONNECTION_SUCCESS);
			} else{
				logger.info("checkComputeVcenterServerSSLCertificate SSLHandshakeException error: " + e.getMessage());
				result.setResultObj(null);
				result.setErrorMessage(e.getMessage());
				result.setCode(Constants.CONNECTION_ERROR);
			}
		}catch (OpenstackServiceException e){
			logger.info("checkComputeVcenterServerSSLCertificate function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}
		catch(Exception e){
			logger.info("checkComputeVcenterServerSSLCertificate function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
			
		return	result;
	}
	
	/**
	 * Returns one server's data centers as JSON after processVcDatacenterRead stamps each cluster
	 * with its data center's moref and name. A null or empty answer becomes '[]'.
	 */
	@Override
	public ConnectionResult queryDataCenters(String host) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			VcDatacenterRead[] centers = this.clusterRestClient.queryDataCenters(host);
			if(centers!=null && centers.length>0){
				processVcDatacenterRead(centers);
				result.setResult(JsonParseUtil.convertObjectToString(centers));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryDataCenters function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryDataCenters function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Mutates the given clusters in place so each carries its parent data center's moref and name.
	 * Data centers without a cluster list are skipped.
	 */
	private void processVcDatacenterRead(VcDatacenterRead[] centers){
		if(centers!=null && centers.length>0){
			for(int i=0;i<centers.length;i++){
				VcDatacenterRead center = centers[i];
				if(center.getClusters()!=null){
					for(int j=0;j<center.getClusters().size();j++){
						VcClusterRead cluster = center.getClusters().get(j);
						cluster.setDataCenterMoref(center.getMoref());
						cluster.setDataCenterName(center.getName());
					}
				}
			}
		}
	}
	
	/**
	 * Queries each ';'-separated host in order and returns a JSON array of {host, data} entries,
	 * where data is the host's data center array as returned, possibly null. For 'a;b' the output
	 * holds two entries. A null hosts value adds no entries, and one failing host fails the whole
	 * call.
	 */
	@Override
	public ConnectionResult queryDataCentersByVcenterHosts(String hosts){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String[] hostsdata = null;
			if(hosts!=null){
				if(hosts.indexOf(";")>=0){
					hostsdata = hosts.split(";");
				}else{
					hostsdata = new String[]{hosts};
				}
			}
			
			if(hostsdata!=null && hostsdata.length>0){
				for(int i=0;i<hostsdata.length;i++){
					VcDatacenterRead[] datacenters = this.clusterRestClient.queryDataCenters(hostsdata[i]);
					if(datacenters!=null && datacenters.length>0){
						processVcDatacenterRead(datacenters);
					}
					Map<String, Object> mapData = new HashMap<String, Object>();
					mapData.put("host", hostsdata[i]);
					mapData.put("data", datacenters);
					list.add(mapData);
				}
			}
			result.setResult(JsonParseUtil.convertObjectToString(list.toArray()));
		}catch (OpenstackServiceException e){
			logger.info("queryDataCenters function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryDataCenters function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Collects the datastores of every cluster in every data center of one host, deduplicated by
	 * moref. The first cluster reporting a datastore fills its data center and cluster fields, and
	 * later clusters only append their moref to allClusterMorefs. For example, ds-1 shared by c-1
	 * and c-2 appears once with clusterMoref 'c-1' and allClusterMorefs 'c-1,c-2'.
	 */
	@Override
	public ConnectionResult queryDatastoresByVcenter(String host) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			VcDatastoreRead[] datastores = null;
			Map<String, VcDatastoreRead> map = new HashMap<String, VcDatastoreRead>();
			VcDatacenterRead[] centers = this.clusterRestClient.queryDataCenters(host);
			if(centers!=null && centers.length>0){
				for(int i=0;i<centers.length;i++){
					VcDatacenterRead center = centers[i];
					if(center.getClusters()!=null){
						for(int j=0;j<center.getClusters().size();j++){
							VcClusterRead cluster = center.getClusters().get(j);
							// One REST call is made per cluster, so the cost grows with the number
							// of clusters across all data centers.
							VcDatastoreRead[] cluster_datastores = this.clusterRestClient.queryDatastoresByVcenterAndCluster(host, cluster.getMoref());
							if(cluster_datastores!=null){
								for(int k=0;k<cluster_datastores.length;k++){
									VcDatastoreRead ds = cluster_datastores[k];
									if(!map.containsKey(ds.getMoref())){
										ds.setDataCenterMoref(center.getMoref());
										ds.setDataCenterName(center.getName());
										ds.setClusterMoref(cluster.getMoref());
										ds.setAllClusterMorefs(cluster.getMoref());
										ds.setClusterName(cluster.getName());
										map.put(ds.getMoref(), ds);
									}else{
										VcDatastoreRead map_ds = map.get(ds.getMoref());
										map_ds.setAllClusterMorefs(map_ds.getAllClusterMorefs()+","+cluster.getMoref());
										map.put(map_ds.getMoref(), map_ds);
									}
								}
							}
						}
					}
				}
				// Values come out in HashMap order, so datastores have no fixed order in the
				// result.
				datastores = map.values().toArray(new VcDatastoreRead[map.values().size()]);
			}else{
				// Without data centers, the host-wide datastore query is returned as is, without
				// the data center and cluster fields set here.
				datastores = this.clusterRestClient.queryDatastoresByVcenter(host);
				
			}
			if(datastores!=null && datastores.length>0){
				result.setResult(JsonParseUtil.convertObjectToString(datastores));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryDatastoresByVcenter function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryDatastoresByVcenter function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Runs the per-host datastore merge of queryDatastoresByVcenter for each ';'-separated host
	 * and returns a JSON array of {host, data}. Unlike the single-host method there is no fallback
	 * query, so a host without data centers gets an empty datastore array.
	 */
	@Override
	public ConnectionResult queryDatastoresByVcenterAddresses(String hosts) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String[] hostsdata = null;
			if(hosts!=null){
				if(hosts.indexOf(";")>=0){
					hostsdata = hosts.split(";");
				}else{
					hostsdata = new String[]{hosts};
				}
			}
			if(hostsdata!=null && hostsdata.length>0){
				for(int p=0;p<hostsdata.length;p++){
					VcDatastoreRead[] datastores = null;
					// A fresh map per host keeps the datastores of different hosts apart even when
					// their morefs are equal.
					Map<String, VcDatastoreRead> map = new HashMap<String, VcDatastoreRead>();
					VcDatacenterRead[] centers = this.clusterRestClient.queryDataCenters(hostsdata[p]);
					if(centers!=null && centers.length>0){
						for(int i=0;i<centers.length;i++){
							VcDatacenterRead center = centers[i];
							if(center.getClusters()!=null){
								for(int j=0;j<center.getClusters().size();j++){
									VcClusterRead cluster = center.getClusters().get(j);
									VcDatastoreRead[] cluster_datastores = this.clusterRestClient.queryDatastoresByVcenterAndCluster(hostsdata[p], cluster.getMoref());
									if(cluster_datastores!=null){
										for(int k=0;k<cluster_datastores.length;k++){
											VcDatastoreRead ds = cluster_datastores[k];
											if(!map.containsKey(ds.getMoref())){
												ds.setDataCenterMoref(center.getMoref());
												ds.setDataCenterName(center.getName());
												ds.setClusterMoref(cluster.getMoref());
												ds.setAllClusterMorefs(cluster.getMoref());
												ds.setClusterName(cluster.getName());
												map.put(ds.getMoref(), ds);
											}else{
												VcDatastoreRead map_ds = map.get(ds.getMoref());
												map_ds.setAllClusterMorefs(map_ds.getAllClusterMorefs()+","+cluster.getMoref());
												map.put(map_ds.getMoref(), map_ds);
											}
										}
									}
								}
							}
						}
					}
					datastores = map.values().toArray(new VcDatastoreRead[map.values().size()]);
					Map<String, Object> mapData = new HashMap<String, Object>();
					mapData.put("host", hostsdata[p]);
					mapData.put("data", datastores);
					list.add(mapData);
				}
			}
			result.setResult(JsonParseUtil.convertObjectToString(list.toArray()));
		}catch (OpenstackServiceException e){
			logger.info("queryDatastoresByVcenter function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryDatastoresByVcenter function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Performs the same merge as queryDatastoresByVcenter but only for the cluster whose moref
	 * equals clusterMoref. An unknown moref gives '[]', and a host without data centers falls back
	 * to the direct cluster query.
	 */
	@Override
	public ConnectionResult queryDatastoresByVcenterAndCluster(String host,String clusterMoref) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			VcDatastoreRead[] datastores = null;
			Map<String, VcDatastoreRead> map = new HashMap<String, VcDatastoreRead>();
			VcDatacenterRead[] centers = this.clusterRestClient.queryDataCenters(host);
			if(centers!=null && centers.length>0){
				for(int i=0;i<centers.length;i++){
					VcDatacenterRead center = centers[i];
					if(center.getClusters()!=null){
						for(int j=0;j<center.getClusters().size();j++){
							VcClusterRead cluster = center.getClusters().get(j);
							// clusterMoref is the argument of equals, so a cluster with a null
							// moref is skipped rather than failing.
							if(cluster.getMoref().equals(clusterMoref)){
								VcDatastoreRead[] cluster_datastores = this.clusterRestClient.queryDatastoresByVcenterAndCluster(host, cluster.getMoref());
								if(cluster_datastores!=null){
									for(int k=0;k<cluster_datastores.length;k++){
										VcDatastoreRead ds = cluster_datastores[k];
										if(!map.containsKey(ds.getMoref())){
											ds.setDataCenterMoref(center.getMoref());
											ds.setDataCenterName(center.getName());
											ds.setClusterMoref(cluster.getMoref());
											ds.setAllClusterMorefs(cluster.getMoref());
											ds.setClusterName(cluster.getName());
											map.put(ds.getMoref(), ds);
										}else{
											VcDatastoreRead map_ds = map.get(ds.getMoref());
											map_ds.setAllClusterMorefs(map_ds.getAllClusterMorefs()+","+cluster.getMoref());
											map.put(ds.getMoref(), map_ds);
										}
									}
								}
								// The break ends the search in this data center only; later data
								// centers are still scanned for the same moref.
								break;
							}
						}
					}
				}
				datastores = map.values().toArray(new VcDatastoreRead[map.values().size()]);
				
			}else{
				datastores = this.clusterRestClient.queryDatastoresByVcenterAndCluster(host, clusterMoref);
				
			}
			
			if(datastores!=null && datastores.length>0){
				result.setResult(JsonParseUtil.convertObjectToString(datastores));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryDatastoresByVcenterAndCluster function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryDatastoresByVcenterAndCluster function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns the host's networks as a JSON array, or '[]' when there are none.
	 */
	@Override
	public ConnectionResult queryNetworksByVcenter(String host) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			Object[] networks = this.clusterRestClient.queryNetworksByVcenter(host);
			if(networks!=null && networks.length>0){
				result.setResult(JsonParseUtil.convertObjectToString(networks));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryNetworksByVcenter function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryNetworksByVcenter function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Follows the same shape as queryNetworksByVcenter, limited to the networks of one cluster.
	 */
	@Override
	public ConnectionResult queryNetworksByVcenterAndCluster(String host,String cluster) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			Object[] networks = this.clusterRestClient.queryNetworksByVcenterAndCluster(host,cluster);
			if(networks!=null && networks.length>0){
				result.setResult(JsonParseUtil.convertObjectToString(networks));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryNetworksByVcenterAndCluster function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("queryNetworksByVcenterAndCluster function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Follows the same shape as queryNetworksByVcenterAndCluster, returning switches instead of
	 * networks.
	 */
	@Override
	public ConnectionResult querySwitchesByVcenterAndCluster(String host,String cluster) {
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			Object[] switches = this.clusterRestClient.querySwitchesByVcenterAndCluster(host,cluster);
			if(switches!=null && switches.length>0){
				result.setResult(JsonParseUtil.convertObjectToString(switches));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("querySwitchesByVcenterAndCluster function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch(Exception e){
			logger.info("querySwitchesByVcenterAndCluster function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns the client's template text for deploymentType as result. Any failure is reported by
	 * message only, with no key.
	 */
	@Override
	public ConnectionResult getDeploymentTemplate(String deploymentType){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResult(this.clusterRestClient.getDeploymentTemp(deploymentType));
		}catch(Exception e){
			logger.info("getDeploymentTemplate function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	/**
	 * Adds an LDAP identity source. When at least one deployment exists, it is sent to the server
	 * for clusterName with keystone_backend 'ldap'. When none exists, it is kept through
	 * OpenstackUtil.addTempLdapInfo. In both cases result echoes clusterName.
	 */
	@Override
	public ConnectionResult addLDAPInfo(String clusterName,LdapValidatorInfo spec){
		ConnectionResult result = new ConnectionResult();
		try{
			// The deployment count alone decides where the source goes, and it is fetched again on
			// every add, update, delete or read.
			if(this.clusterRestClient.getAll(false).length>0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("keystone_backend", "ldap");
				// Spaces are stripped from the URL and the change is written back into spec. In
				// the temporary-store branch the URL is kept as given.
				if(spec.ldap_url!=null) spec.ldap_url = spec.ldap_url.replaceAll(" ", "").trim();
				map.put("ldap_url", spec.ldap_url);
				map.put("ldap_user", spec.ldap_user);
				map.put("ldap_admin_user", spec.ldap_admin_user);
				map.put("ldap_password", spec.ldap_password);
				map.put("ldap_use_tls",Boolean.toString(spec.ldap_use_tls));
				map.put("ldap_query_scope", spec.ldap_query_scope);
				map.put("ldap_user_filter", spec.ldap_user_filter);
				map.put("ldap_user_id_attribute", spec.ldap_user_id_attribute);
				map.put("ldap_user_mail_attribute", spec.ldap_user_mail_attribute);
				map.put("ldap_user_name_attribute", spec.ldap_user_name_attribute);
				map.put("ldap_user_objectclass", spec.ldap_user_objectclass);
				map.put("ldap_user_enabled_attribute", spec.ldap_user_enabled_attribute);
				map.put("ldap_user_pass_attribute", spec.ldap_user_pass_attribute);
				map.put("ldap_user_tree_dn", spec.ldap_user_tree_dn);
				map.put("ldap_group_desc_attribute", spec.ldap_group_desc_attribute);
				map.put("ldap_group_filter", spec.ldap_group_filter);
				map.put("ldap_group_id_attribute", spec.ldap_group_id_attribute);
				map.put("ldap_group_member_attribute", spec.ldap_group_member_attribute);
				map.put("ldap_group_name_attribute", spec.ldap_group_name_attribute);
				map.put("ldap_group_objectclass", spec.ldap_group_objectclass);
				map.put("ldap_group_tree_dn", spec.ldap_group_tree_dn);
				map.put("ldap_keystone_domain_name", spec.ldap_keystone_domain_name);
				// Unlike checkLdapInput, this map always carries the AD fields and the enabled
				// attribute but no certificate values.
				map.put("ad_domain_names", spec.ad_domain_names);
				map.put("ad_domain_controllers", spec.ad_domain_controllers);
				map.put("ad_site", spec.ad_site);
				this.clusterRestClient.addLDAPInfo(clusterName, map);
			}else{
				OpenstackUtil.addTempLdapInfo(spec);
			}
			
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResult(clusterName);
		}catch (RestException e){
			logger.debug("addLDAPInfo  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("addLDAPInfo  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Replaces the temporary LDAP list with the sources in a template. The multi_ldap_domains
	 * store is emptied first. A template holding multi_identity_sources contributes that array,
	 * while any other object is wrapped as a one-element array, so '{...}' becomes '[{...}]'.
	 */
	@Override
	public ConnectionResult importLDAPInfoFromTemplateJson(String content ){
		ConnectionResult result = new ConnectionResult();
		try{
			// Emptying the store before parsing means a template that then fails to parse still
			// leaves the temporary list cleared.
			LdapMultiDomainStoreUtil.saveContentToStore("multi_ldap_domains","",false);
			Map map = JsonParseUtil.convertStringToObject(content, Map.class);
			if(map.containsKey("multi_identity_sources")){
				OpenstackUtil.addTempLdapListInfo(JsonParseUtil.convertObjectToString(map.get("multi_identity_sources")));
			}else{
				OpenstackUtil.addTempLdapListInfo("["+content+"]");
			}
			
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("importLDAPInfoFromTemplateJson  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		} catch (IOException e) {
			logger.debug("importLDAPInfoFromTemplateJson  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Removes source id on the server when deployments exist, otherwise from the temporary store.
	 * result echoes clusterName.
	 */
	@Override
	public ConnectionResult delLDAPInfo(String clusterName,String id){
		ConnectionResult result = new ConnectionResult();
		try{
			if(this.clusterRestClient.getAll(false).length>0){
				this.clusterRestClient.delLDAPInfo(clusterName, id);
			}else{
				OpenstackUtil.removeTempLdapInfo(id);
			}
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResult(clusterName);
		}catch (RestException e){
			logger.debug("delLDAPInfo  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("delLDAPInfo  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Reads the identity sources for clusterName, hiding the entry with id '0' and an entry with
	 * id '1' whose backend is 'sql'. Without deployments, the temporary store is returned instead.
	 */
	@Override
	public ConnectionResult getLDAPInfo(String clusterName){
		ConnectionResult result = new ConnectionResult();
		try{
			if(this.clusterRestClient.getAll(false).length>0){
				List<LdapValidatorInfo> rst = new ArrayList<LdapValidatorInfo>();
				LdapValidatorInfo[] array = this.clusterRestClient.getLDAPInfo(clusterName);
				if(array!=null){
					for(int i=0;i<array.length;i++){
						// For ids 0 (sql), 1 (sql) and 2 (ldap) only 2 is kept, while an id 1 with
						// backend 'ldap' stays in the list.
						if(!"0".equals(array[i].id)&&!("1".equals(array[i].id)&&array[i].keystone_backend.equals("sql"))){
							rst.add(array[i]);
						}
					}
				}
				result.setResultObj(rst);
			}else{
				result.setResultObj(OpenstackUtil.getTempLdapInfo());
			}
			
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResult(clusterName);
		}catch (RestException e){
			logger.debug("getLDAPInfo  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("getLDAPInfo  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Points identity source '0' at the SQL backend with the given admin credentials, then calls
	 * updateIdentSource for the cluster. The calls run in that order, and a failure in the first
	 * skips the second.
	 */
	@Override
	public ConnectionResult updateIdentityDatabase(String clusterName,String admin_user,String admin_password){
		ConnectionResult result = new ConnectionResult();
		try{
			HashMap<String, String> mapsql = new HashMap<String, String>();
			mapsql.put("admin_user", admin_user);
			mapsql.put("admin_password", admin_password);
			mapsql.put("keystone_backend", "sql");
			this.clusterRestClient.updateIdentity(mapsql, clusterName,"0");
			this.clusterRestClient.updateIdentSource(clusterName);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("updateIdentityDatabase  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("updateIdentityDatabase  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Triggers updateIdentSource for the cluster on its own, with the shared error handling.
	 */
	@Override
	public ConnectionResult updateIdentSource(String clusterName){
		ConnectionResult result = new ConnectionResult();
		try{
			this.clusterRestClient.updateIdentSource(clusterName);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("updateIdentSource  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("updateIdentSource  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Uses the same map and branch rule as addLDAPInfo, but updates source id through
	 * updateIdentity, or through updateTempLdapInfo when no deployment exists.
	 */
	@Override
	public ConnectionResult updateLDAPInfo(String clusterName,String id,LdapValidatorInfo spec){
		ConnectionResult result = new ConnectionResult();
		try{
			if(this.clusterRestClient.getAll(false).length>0){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("keystone_backend", "ldap");
				if(spec.ldap_url!=null) spec.ldap_url = spec.ldap_url.replaceAll(" ", "").trim();
				map.put("ldap_url", spec.ldap_url);
				map.put("ldap_user", spec.ldap_user);
				map.put("ldap_admin_user", spec.ldap_admin_user);
				map.put("ldap_password", spec.ldap_password);
				map.put("ldap_use_tls",Boolean.toString(spec.ldap_use_tls));
				map.put("ldap_query_scope", spec.ldap_query_scope);
				map.put("ldap_user_filter", spec.ldap_user_filter);
				map.put("ldap_user_id_attribute", spec.ldap_user_id_attribute);
				map.put("ldap_user_mail_attribute", spec.ldap_user_mail_attribute);
				map.put("ldap_user_name_attribute", spec.ldap_user_name_attribute);
				map.put("ldap_user_objectclass", spec.ldap_user_objectclass);
				map.put("ldap_user_enabled_attribute", spec.ldap_user_enabled_attribute);
				map.put("ldap_user_pass_attribute", spec.ldap_user_pass_attribute);
				map.put("ldap_user_tree_dn", spec.ldap_user_tree_dn);
				map.put("ldap_group_desc_attribute", spec.ldap_group_desc_attribute);
				map.put("ldap_group_filter", spec.ldap_group_filter);
				map.put("ldap_group_id_attribute", spec.ldap_group_id_attribute);
				map.put("ldap_group_member_attribute", spec.ldap_group_member_attribute);
				map.put("ldap_group_name_attribute", spec.ldap_group_name_attribute);
				map.put("ldap_group_objectclass", spec.ldap_group_objectclass);
				map.put("ldap_group_tree_dn", spec.ldap_group_tree_dn);
				map.put("ldap_keystone_domain_name", spec.ldap_keystone_domain_name);
				map.put("ad_domain_names", spec.ad_domain_names);
				map.put("ad_domain_controllers", spec.ad_domain_controllers);
				map.put("ad_site", spec.ad_site);
				this.clusterRestClient.updateIdentity(map, clusterName,id);
			}else{
				OpenstackUtil.updateTempLdapInfo(id, spec);
			}
			result.setResult(clusterName);
			result.setCode(Constants.CONNECTION_SUCCESS);
		}catch (RestException e){
			logger.debug("updateIdentSource  RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}catch (OpenstackServiceException e){
			logger.debug("updateIdentSource  OpenstackServiceException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.getParams());
		}
		return result;
	}
	
	/**
	 * Reads two server feature flags and returns them as a map under their own names, for example
	 * {allowSharedEdgeClusterWithNova:false, allowMultiVc:true}. If either call fails, neither
	 * flag is returned.
	 */
	@Override
	public ConnectionResult fetchOMSConfiguration(){
		ConnectionResult result = new ConnectionResult();
		try{
			boolean allowSharedEdgeClusterWithNova = this.clusterRestClient.allowSharedEdgeClusterWithNova();
			boolean allowMultiVc = this.clusterRestClient.allowMultiVc();
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			map.put("allowSharedEdgeClusterWithNova",allowSharedEdgeClusterWithNova);
			map.put("allowMultiVc", allowMultiVc);
			result.setCode(Constants.CONNECTION_SUCCESS);
			result.setResultObj(map);
			logger.debug("allowSharedEdgeClusterWithNova  ="+allowSharedEdgeClusterWithNova);
			logger.debug("allowMultiVc  ="+allowMultiVc);
		}catch (Exception e){
			logger.debug("fetchOMSConfiguration RestException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Converts the client's zone map through OpenstackUtil into VCAvailabilityZone objects and
	 * returns them as JSON, or '[]' for a null or empty map.
	 */
	@Override
	public ConnectionResult queryVCAvailabilityZoneList(String clusterName){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			Map<String, String> zones = this.clusterRestClient.queryVCAvailabilityZoneList(clusterName);
			if(zones!=null && zones.keySet().size()>0){
				VCAvailabilityZone[] list = OpenstackUtil.convertToVCAvailabilityZone(zones);
				result.setResult(JsonParseUtil.convertObjectToString(list));
			}else{
				result.setResult("[]");
			}
		}catch (OpenstackServiceException e){
			logger.info("queryVCAvailabilityZoneList function OpenstackServiceException: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorKey(e.getKey());
			result.setErrorParams(e.params);
		}catch (RestException e){
			logger.info("queryVCAvailabilityZoneList function error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
			result.setErrorKey(e.getCode());
			result.setErrorParams(e.getArgs());
		}
		catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			logger.debug("queryVCAvailabilityZoneList error: "+ e.getMessage());
			result.setCode(Constants.CONNECTION_ERROR);
			result.setErrorMessage(e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns the deployments as Cluster models. No deployments gives a null result object with a
	 * success code.
	 */
	@Override
	public ConnectionResult queryDeploymentLists(){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			List<Cluster> lists = wrapCluster(this.clusterRestClient.getAll(false));
			if(lists!=null && lists.size()>0){
				result.setResultObj(lists);
			}else{
				result.setResultObj(null);
			}
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			logger.error("queryDeploymentLists exception: " + e.getMessage());
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds one UI Cluster per ClusterRead, with an id from SERVER_ID and the name, the first
	 * resource pool's VC cluster, the deployment type from the attributes and an upgrade flag. It
	 * returns null, not an empty list, when there are no clusters.
	 */
	private List<Cluster> wrapCluster(ClusterRead[] clusterReadList){
		List<Cluster> clusters = null;
		if(null != clusterReadList && clusterReadList.length>0){
			clusters = new ArrayList<Cluster>();
			for (ClusterRead item : clusterReadList) {
				Cluster cluster = new Cluster(uriResolver.createResourceId(SERVER_ID, item.getName()));
				cluster.setName(item.getName());
				cluster.setStatus(item.getStatus().name());
				cluster.setInstanceNum(item.getInstanceNum());
				cluster.setNodeGroups(item.getNodeGroups());
				cluster.setResourcePools(item.getResourcePools());
				
				// Only the first resource pool's VC cluster is exposed on the model.
				if(item.getResourcePools()!=null && item.getResourcePools().size()>0){
					ResourcePoolRead rpr = item.getResourcePools().get(0);
				    cluster.setVcCluster(rpr.getVcCluster());
				}
				cluster.setVersion(item.getVersion());
				if(item.getAttributes()!=null){
					// The plan is rewritten through item.getAttributes() before those attributes
					// are passed to the Cluster. A plan that fails to parse keeps its original
					// text.
					if(item.getAttributes().containsKey("plan") && item.getAttributes().get("plan")!=null){
						ObjectMapper objectMapper = new ObjectMapper();
						try {
							NodeRead[] list = objectMapper.readValue(item.getAttributes().get("plan") , NodeRead[].class);
							if(list!=null){
								List<NodeReadInfo> rlist = ClusterMutationProvider.transformNodeReadToNodeReadInfo(list);
								item.getAttributes().put("plan", objectMapper.writeValueAsString(rlist));
							}
						} catch (JsonGenerationException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Without a deployment_type attribute, this method sets no type. A null
					// attribute map instead sets 'LARGE' and an empty map.
					if(item.getAttributes().containsKey("deployment_type")){
						cluster.setDeploymentType(item.getAttributes().get("deployment_type"));
					}
					cluster.setAttributes(item.getAttributes());
				}else{
					cluster.setDeploymentType("LARGE");
					cluster.setAttributes(new HashMap<>());
				}
				// Upgrade is offered only when compareVersionAndBuild ranks the management
				// server's build and version above the deployment's, that is, when it returns a
				// positive value.
				if(OpenstackUtil.compareVersionAndBuild(
						OpenstackUtil.getManagementServerPatchBuildNumber(),item.getBuildNumber(),
							OpenstackUtil.getManagementServerPatchVersion(),item.getVersion(),cluster.getDeploymentType())>0){
					// The management server's build number and version come from OpenstackUtil and
					// are fetched again for each cluster in the loop.
					cluster.setEnableUpgrade("yes");
				}else{
					cluster.setEnableUpgrade("no");
				}
				cluster.setBuildNumber(item.getBuildNumber());
				clusters.add(cluster);
			}
		}
		return clusters;
	}
	
	/**
	 * Uses networkRestClient, not clusterRestClient. An empty list becomes a null result object
	 * with a success code.
	 */
	@Override
	public ConnectionResult queryNetworkLists(){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			NetworkRead[] lists = this.networkRestClient.getAll(false);
			if(lists!=null && lists.length>0){
				result.setResultObj(lists);
			}else{
				result.setResultObj(null);
			}
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			logger.error("queryNetworks exception: " + e.getMessage());
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
		}
		return result;
	}
	
	/**
	 * A non-empty key returns just that key's value. An empty key returns the three default keys
	 * openstack_vm_ip, openstack_serverObjectRef and openstack_vmname. A null key counts as
	 * non-empty and is looked up as is.
	 */
	@Override
	public ConnectionResult getUserData(String keystr){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			HashMap<String,String> map = new HashMap<String,String>();
			if(!"".equals(keystr)){
				map.put(keystr, OmsServerUtil.getKeyValue(keystr));
			}else{
				map.put("openstack_vm_ip", OmsServerUtil.getKeyValue("openstack_vm_ip"));
				map.put("openstack_serverObjectRef", OmsServerUtil.getKeyValue("openstack_serverObjectRef"));
				map.put("openstack_vmname", OmsServerUtil.getKeyValue("openstack_vmname"));
			}
			result.setResultObj(map);
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("getUserData  exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns whatever getTaskByID yields as the result object, with failures normalized through
	 * OpenstackUtil.
	 */
	@Override
	public ConnectionResult getTaskReadInfo(String taskId){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			TaskRead task = this.clusterRestClient.getTaskByID(taskId);
			result.setResultObj(task);
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("getTaskReadInfo exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Returns the client's task array as the result object, with the same error normalization as
	 * getTaskReadInfo.
	 */
	@Override
	public ConnectionResult getTaskList(){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			TaskRead[] tasks = this.clusterRestClient.getTasks();
			result.setResultObj(tasks);
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("getTaskList exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Wraps every deployment as a ClusterUpgrade. A null array from getAll fails inside
	 * wrapClusterUpgrade and is reported as an error.
	 */
	@Override
	public ConnectionResult queryClusterUpgradeList(){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			ClusterRead[] list = this.clusterRestClient.getAll(false);
			result.setResultObj(wrapClusterUpgrade(list));
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("queryClusterUpgradeList  exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Puts the single cluster from get(id) in a one-element array so wrapClusterUpgrade can be
	 * reused; the result object is a one-item list.
	 */
	@Override
	public ConnectionResult getClusterUpgradeById(String id){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			ClusterRead[] list = new ClusterRead[]{this.clusterRestClient.get(id,false)};
			result.setResultObj(wrapClusterUpgrade(list));
		}catch(Exception e){
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("getClusterUpgradeById  exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Dispatches a JSON spec by its name. Only 'ClusterUpgradeSpec', in any case, is handled, by
	 * passing the parsed ClusterUpgradeSpec to the upgrade provider. Any other name returns
	 * success with the empty OperationResult's result. A null data or an empty jsonstr gives
	 * CONNECTION_ERROR.
	 */
	@Override
	public ConnectionResult clusterUpgradeProvider(ParmSpec data){
		ConnectionResult result = new ConnectionResult();
		try{
			OperationResult opr = new OperationResult();
			if(data!=null && !"".equals(data.jsonstr)){
				if ("ClusterUpgradeSpec".equalsIgnoreCase(data.name)) {
					opr = this.clusterUpgradeProvider.add(
								JsonParseUtil.convertStringToObject(data.jsonstr, ClusterUpgradeSpec.class)
							);
		        }
				result.setResultObj(opr.result);
				result.setCode(Constants.CONNECTION_SUCCESS);
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
			}
		}catch(Exception e){
			logger.debug("clusterUpgradeProvider  clusterUpgradeProviderException ", e);
			result.setCode(Constants.CONNECTION_ERROR);
			// A RestException thrown directly, or wrapped one level deep, keeps its own code and
			// args. Everything else is mapped through OpenstackUtil.
			if (e.getCause() instanceof RestException || e instanceof RestException){
				RestException restException = e instanceof RestException ? (RestException) e : (RestException) e.getCause();
				result.setErrorMessage(restException.getMessage());
				result.setErrorKey(restException.getCode());
				result.setErrorParams(restException.getArgs());
			} else{
				OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
				result.setErrorKey(ose.getKey());
				result.setErrorParams(ose.getParams());
				result.setErrorMessage(ose.getMessage());
			}
		}
		return result;
	}
	
	/**
	 * Applies the same mapping as wrapCluster for the upgrade view, except that no VC cluster is
	 * set and an empty input gives an empty list rather than null.
	 */
	private List<ClusterUpgrade> wrapClusterUpgrade(ClusterRead[] clusterReadList){
		List<ClusterUpgrade> items = new ArrayList<ClusterUpgrade>();
		for (ClusterRead item : clusterReadList) {
			ClusterUpgrade cluster = new ClusterUpgrade(uriResolver.createResourceId(SERVER_ID, item.getName()));
			cluster.setName(item.getName());
			cluster.setStatus(item.getStatus().name());
			cluster.setInstanceNum(item.getInstanceNum());
			cluster.setNodeGroups(item.getNodeGroups());
			cluster.setResourcePools(item.getResourcePools());
			cluster.setVersion(item.getVersion());
			if(item.getAttributes()!=null){
				if(item.getAttributes().containsKey("plan") && item.getAttributes().get("plan")!=null){
					ObjectMapper objectMapper = new ObjectMapper();
					try {
						NodeRead[] list = objectMapper.readValue(item.getAttributes().get("plan") , NodeRead[].class);
						if(list!=null){
							List<NodeReadInfo> rlist = ClusterMutationProvider.transformNodeReadToNodeReadInfo(list);
							item.getAttributes().put("plan", objectMapper.writeValueAsString(rlist));
						}
					} catch (JsonGenerationException e) {
						logger.error("JsonGenerationException error: "+ e.getMessage());
					} catch (JsonMappingException e) {
						logger.error("JsonMappingException error: "+ e.getMessage());
					} catch (IOException e) {
						logger.error("IOException error: "+ e.getMessage());
					}
				}
				if(item.getAttributes().containsKey("deployment_type")){
					cluster.setDeploymentType(item.getAttributes().get("deployment_type"));
				}
				cluster.setAttributes(item.getAttributes());
			}else{
				cluster.setDeploymentType("LARGE");
				cluster.setAttributes(new HashMap<>());
			}
			if(OpenstackUtil.compareVersionAndBuild(
					OpenstackUtil.getManagementServerPatchBuildNumber(),item.getBuildNumber(),
						OpenstackUtil.getManagementServerPatchVersion(),item.getVersion(),cluster.getDeploymentType())>0){
				cluster.setEnableUpgrade("yes");
			}else{
				cluster.setEnableUpgrade("no");
			}
			cluster.setBuildNumber(item.getBuildNumber());
			items.add(cluster);
		}
		return items;
	}
	
	/**
	 * Enables or disables the designate settings of data.getClusterName(). When enabled, the type,
	 * DNS server and port go along with the fields specific to 'bind9', 'powerdns' or 'infoblox',
	 * and any other type sends only the common fields. Disabling sends just designate_enabled
	 * 'false'. A null data gives CONNECTION_ERROR.
	 */
	@Override
	public ConnectionResult designateConfigure(Designate data){
		ConnectionResult result = new ConnectionResult();
		try{
			result.setCode(Constants.CONNECTION_SUCCESS);
			if(data!=null){
				HashMap<String, String> spec = new HashMap<String, String>();
				if(data.getDesignate_enabled()){
					spec.put("designate_enabled","true");
					spec.put("designate_type",data.getDesignate_type());
					spec.put("designate_dns_server",data.getDesignate_dns_server());
					spec.put("designate_dns_port",data.getDesignate_dns_port());
					// The type is compared case-sensitively, so 'BIND9' sends no backend-specific
					// fields.
					if(data.getDesignate_type().equals("bind9")){ 
						spec.put("designate_rndc_host",data.getDesignate_rndc_host());
						spec.put("designate_rndc_port",data.getDesignate_rndc_port());
						// Line breaks in the key are replaced by spaces, with a CRLF pair counting
						// as one break, so 'a\r\nb' is sent as 'a b'.
						spec.put("designate_rndc_key",data.getDesignate_rndc_key().replaceAll("(\r\n)|\r|\n", " "));
					}else if(data.getDesignate_type().equals("powerdns")){
						spec.put("designate_pdns_api_endpoint",data.getDesignate_pdns_api_endpoint());
						spec.put("designate_pdns_api_key",data.getDesignate_pdns_api_key());
					}else if(data.getDesignate_type().equals("infoblox")){
						spec.put("designate_infoblox_wapi_url",data.getDesignate_infoblox_wapi_url());
						spec.put("designate_infoblox_password",data.getDesignate_infoblox_password());
						spec.put("designate_infoblox_username",data.getDesignate_infoblox_username());
						spec.put("designate_ns_group",data.getDesignate_ns_group());
					}
					this.clusterRestClient.enableDesignateConfigure(data.getClusterName(), spec);
				}else{
					spec.put("designate_enabled","false");
					this.clusterRestClient.disableDesignateConfigure(data.getClusterName(), spec);
				}
			}else{
				result.setCode(Constants.CONNECTION_ERROR);
			}
		}catch(Exception e){
			logger.debug("designate configuration",e);
			result.setCode(Constants.CONNECTION_ERROR);
			// Errors are unpacked as in clusterUpgradeProvider: a RestException, direct or wrapped
			// once, keeps its code and args, and anything else goes through OpenstackUtil.
			if (e.getCause() instanceof RestException || e instanceof RestException){
				RestException restException = e instanceof RestException ? (RestException) e : (RestException) e.getCause();
				result.setErrorMessage(restException.getMessage());
				result.setErrorKey(restException.getCode());
				result.setErrorParams(restException.getArgs());
			} else{
				OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
				result.setErrorKey(ose.getKey());
				result.setErrorParams(ose.getParams());
				result.setErrorMessage(ose.getMessage());
			}
		}
		return result;
	}
}
