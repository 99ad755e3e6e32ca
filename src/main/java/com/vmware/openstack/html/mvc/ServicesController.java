/*
 * Exposes HTTP endpoints under /services; nearly every handler binds its request parameters or
 * JSON body and passes them unchanged to the injected OpenstackService. Each handler then wraps
 * the returned ConnectionResult in a 200 response, so whether an operation worked travels in the
 * result code, not in the HTTP status. Two paths do more. configureComputeVcenterServer first
 * reads the server certificate to fill in a missing thumbprint. The userdata save and query
 * handlers rewrite a colon-separated object reference and call PersistenceServiceUtil directly
 * instead of the service. Any exception thrown by a handler reaches handleException, which answers
 * 500 with a map of message, cause and stack trace.
 */
package com.vmware.openstack.html.mvc;

import com.vmware.openstack.html.model.CertSpec;
import com.vmware.openstack.html.model.CertificateInfo;
import com.vmware.openstack.html.model.ClusterPlanNodes;
import com.vmware.openstack.html.model.ComputeVcenterServer;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.Designate;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.ServiceRequest;
import com.vmware.openstack.html.model.ServiceResponse;
import com.vmware.openstack.html.model.UserData;
import com.vmware.openstack.html.persistence.PersistenceServiceUtil;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.services.OpenstackService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping("/services")
public class ServicesController {

    /**
     * Shared static logger; within this class only checkSSLCertificate writes to it, at debug
     * level.
     */
    private static final Log _logger = LogFactory.getLog(ServicesController.class);

    /**
     * Target of every delegating handler. It is final and assigned once in a constructor, so all
     * requests share the one service instance and this class adds no locking of its own. The
     * userdata handlers and handleException never touch it.
     */
    private final OpenstackService _openstackService;

    @Autowired
    public ServicesController(@Qualifier("openstackService") final OpenstackService openstackService) {
        _openstackService = openstackService;
    }

    /**
     * Builds an instance with no service. The delegating handlers dereference _openstackService
     * and so depend on the injected constructor. The userdata handlers go through
     * PersistenceServiceUtil and do not.
     */
    public ServicesController() {
        _openstackService = null;
    }

    /**
     * Generic entry point: the whole ServiceRequest arrives as a JSON body and the service's
     * ServiceResponse is returned as is. It is the only handler whose result type is
     * ServiceResponse rather than ConnectionResult.
     */
    @RequestMapping(value = "/serviceCall", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ServiceResponse> serviceCall(@RequestBody final ServiceRequest request) throws Exception {
        final ServiceResponse serviceResponse = _openstackService.serviceCall(request);
        return new ResponseEntity<>(serviceResponse, HttpStatus.OK);
    }

    /**
     * All three parameters are required, and isTest must convert to a boolean. Spring rejects a
     * request with a missing or unconvertible value before the service is called, so the service
     * never sees a partial set.
     */
    @RequestMapping(value = "/testConnection", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> testConnection(
            @RequestParam(value = "serverIP", required = true) String serverIP,
            @RequestParam(value = "serverGuid", required = true) String serverGuid,
            @RequestParam(value = "isTest", required = true) boolean isTest) throws Exception {
         final ConnectionResult connectionResult = _openstackService.testConnection(serverIP, serverGuid, isTest);
         return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * GET lookup keyed only by serverIP. When debug logging is on, the address is recorded before
     * the service call, so even a check that throws leaves a trace of which server was asked.
     */
    @RequestMapping(value = "/checkSSLCertificate", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkSSLCertificate(@RequestParam(value = "serverIP", required = true) String serverIP)
         throws Exception  {
        _logger.debug("serverIP=" + serverIP);

        ConnectionResult connectionResult = _openstackService.checkSSLCertificate(serverIP);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
   }

    /**
     * Same shape as checkSSLCertificate, but routed to the service's checkNSXVCertificate and
     * without logging.
     */
    @RequestMapping(value = "/checkNSXVCertificate", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkNSXVCertificate(@RequestParam(value = "serverIP", required = true) String serverIP)
         throws Exception  {
        final ConnectionResult connectionResult = _openstackService.checkNSXVCertificate(serverIP);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
   }

    /**
     * Same shape again, delegating to checkLdapCertificate with the required serverIP.
     */
    @RequestMapping(value = "/checkLdapCertificate", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkLdapCertificate(@RequestParam(value = "serverIP", required = true) String serverIP)
         throws Exception  {
        final ConnectionResult connectionResult = _openstackService.checkLdapCertificate(serverIP);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
   }

    /**
     * Unlike the neighbouring certificate checks, this one is a POST and both host and port are
     * optional. Either value reaches the service as null when the client omits it, and port stays
     * a string here.
     */
    @RequestMapping(value = "/checkVcServerCertificate", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkVcServerCertificate(@RequestParam(value = "host", required = false) String host,
         @RequestParam(value = "port", required = false) String port) throws Exception{
              final ConnectionResult connectionResult = _openstackService.checkVcServerCertificate(host,port);
              return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Credentials travel as request parameters, and all four are required. iscomputevc is passed
     * through unchanged for the service to act on; no branching happens in the controller.
     */
    @RequestMapping(value = "/validateVcServerCertificate", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> validateVcServerCertificate(@RequestParam(value = "host", required = true) String host,
            @RequestParam(value = "username", required = true) String username,
            @RequestParam(value = "password", required = true) String password,
            @RequestParam(value = "iscomputevc", required = true) boolean iscomputevc) throws Exception{
        final ConnectionResult connectionResult = _openstackService.validateVcServerCertificate(host, username, password, iscomputevc);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);

    }

    /**
     * dns1 and dns2 are optional and arrive as null when omitted; only name is required.
     */
    @RequestMapping(value = "/changeDNS", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> changeDNS(@RequestParam(value = "dns1", required = false) String dns1,
            @RequestParam(value = "dns2", required = false) String dns2,
            @RequestParam(value = "name", required = true) String name)
                    throws Exception{
        final ConnectionResult connectionResult = _openstackService.changeDNS(dns1, dns2, name);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * The LDAP settings arrive as a JSON body mapped onto LdapValidatorInfo and are handed to the
     * service's checkLdapInput. addLDAPInfo and updateLDAPInfo take the same body type.
     */
    @RequestMapping(value = "/checkLdapInput", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkLdapInput(@RequestBody LdapValidatorInfo spec) throws Exception{
        final ConnectionResult connectionResult = _openstackService.checkLdapInput(spec);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * The request carries only the required isTest flag, so which certificate gets saved is
     * decided entirely by the service.
     */
    @RequestMapping(value = "/saveSSLCertificate", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> saveSSLCertificate(@RequestParam(value = "isTest", required = true) boolean isTest)
             throws Exception {
        final ConnectionResult connectionResult = _openstackService.saveSSLCertificate(isTest);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Parameterless GET; everything about the connection attempt is decided by the service.
     */
    @RequestMapping(value = "/doAutoConnectionOmsServer", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> doAutoConnectionOmsServer() throws Exception {
        ConnectionResult connectionResult =  _openstackService.doAutoConnectionOmsServer();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * The route is getNodeReadsList while the Java method is doNodeReadsList, and clients must use
     * the route. The body is a ClusterPlanNodes JSON object.
     */
    @RequestMapping(value = "/getNodeReadsList", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> doNodeReadsList(@RequestBody ClusterPlanNodes spec) throws Exception {
        final ConnectionResult connectionResult = _openstackService.doNodeReadsList(spec);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Mapped at getLogInsightServerInfo and served by doLogInsightServerInfo; takes no input.
     */
    @RequestMapping(value = "/getLogInsightServerInfo", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> doLogInsightServerInfo() throws Exception {
        final ConnectionResult connectionResult = _openstackService.doLogInsightServerInfo();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * name is required; the returned link comes entirely from the service's
     * fetchServerLogFileLink.
     */
    @RequestMapping(value = "/fetchServerLogFileLink", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchServerLogFileLink(@RequestParam(value = "name", required = true) String name)
            throws Exception {
        ConnectionResult connectionResult = _openstackService.fetchServerLogFileLink(name);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * ip, port, protocol and msgtag are required strings, passed in that order without any format
     * check here. clusterName may be omitted and then reaches the service as null.
     */
    @RequestMapping(value = "/modifyLogInsightServerInfo", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> modifyLogInsightServerInfo(@RequestParam(value = "ip", required = true) String ip,
            @RequestParam(value = "port", required = true) String port,
            @RequestParam(value = "protocol", required = true) String protocol,
            @RequestParam(value = "msgtag", required = true) String msgtag,
            @RequestParam(value = "clusterName", required = false) String clusterName)
            throws Exception  {
        final ConnectionResult connectionResult = _openstackService.modifyLogInsightServerInfo(ip,port,protocol,msgtag, clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * All three parameters are required and go to validateVcIP unchanged; the controller checks no
     * address or credential format.
     */
    @RequestMapping(value = "/validateVcIP", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> validateVcIP(@RequestParam(value = "vcip", required = true) String vcip,
            @RequestParam(value = "username", required = true) String username,
            @RequestParam(value = "password", required = true) String password)
                    throws Exception{
        final ConnectionResult connectionResult = _openstackService.validateVcIP(vcip, username, password);
         return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Takes the validateVcIP inputs plus a required port and uses a separate service method,
     * validateComputeVcenterServerIp.
     */
    @RequestMapping(value = "/validateComputeVcenterServerIp", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> validateComputeVcenterServerIp(@RequestParam(value = "vcip", required = true) String vcip,
            @RequestParam(value = "username", required = true) String username,
            @RequestParam(value = "password", required = true) String password,
            @RequestParam(value = "port", required = true) String port) throws Exception{
        final ConnectionResult connectionResult = _openstackService.validateComputeVcenterServerIp(vcip, username, password, port);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * Credentials are checked by validateVcUserAndPassword. Its ConnectionResult is returned with
     * HTTP 200 whether or not they matched, so the client must read the result code to know the
     * outcome.
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> login(@RequestParam(value = "username", required = true) String username,
            @RequestParam(value = "password", required = true) String password,
            final HttpServletRequest request, final HttpServletResponse response)
                    throws Exception {
        final ConnectionResult connectionResult = _openstackService.validateVcUserAndPassword(username, password);
        // getSession() creates an HTTP session when the request has none, so the client holds a
        // session after this call whatever the credential check returned.
        final HttpSession session = request.getSession();
        session.getAttribute("keyUserName");
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Resolves a hostname through the service. The explicit type argument on ResponseEntity below
     * means the same as the diamond used elsewhere.
     */
    @RequestMapping(value = "/lookupServerIpByHostname", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> lookupServerIpByHostname(
            @RequestParam(value = "hostname", required = true) String hostname) throws Exception {
        final ConnectionResult connectionResult = _openstackService.lookupServerIpByHostname(hostname);
        return new ResponseEntity<ConnectionResult>(connectionResult, HttpStatus.OK);
    }

    /**
     * GET that requires clusterName and returns whatever profile the service finds for it.
     */
    @RequestMapping(value = "/fetchClusterCreateProfile", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchClusterCreateProfile(@RequestParam(value = "clusterName", required = true) String clusterName)
                                                            throws Exception {
        final ConnectionResult connectionResult = _openstackService.fetchClusterCreateProfile(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * No input; the service supplies the server address.
     */
    @RequestMapping(value = "/fetchVcServerIp", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchVcServerIp() throws Exception {
        final ConnectionResult connectionResult = _openstackService.fetchVcServerIp();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * POST with a ComputeVcenterServer JSON body, the same type configureComputeVcenterServer
     * accepts. Here nothing on the object is changed before delegating.
     */
    @RequestMapping(value = "/fetchVcServerInfo", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchVcServerInfo(@RequestBody ComputeVcenterServer vcserver)
            throws Exception {
        final ConnectionResult connectionResult = _openstackService.fetchVcServerInfo(vcserver);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Both host and port are required strings; checking the address and port is left to the
     * service.
     */
    @RequestMapping(value = "/validatingSyslogServerAddressAndPort", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> validatingSyslogServerAddressAndPort(@RequestParam(value = "host", required = true) String host,
            @RequestParam(value = "port", required = true) String port) throws Exception {
        final ConnectionResult connectionResult = _openstackService.validatingSyslogServerAddressAndPort(host,
                port);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Patch workflow endpoints. fetchPatchList and fetchPatchVersion only read, uploadPatchFile
     * takes a name, and patchApply and patchRevert share the same three required parameters.
     */
    @RequestMapping(value = "/fetchPatchList", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchPatchList() throws Exception {
        final ConnectionResult connectionResult = _openstackService.fetchPatchList();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Takes only a name parameter; this handler binds no multipart file content.
     */
    @RequestMapping(value = "/uploadPatchFile", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> uploadPatchFile(@RequestParam(value = "name", required = true) String name) throws Exception {
        final ConnectionResult connectionResult = _openstackService.uploadPatchFile(name);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * patchName, patchVersion and realFileName are all required and passed to patchApply in that
     * order.
     */
    @RequestMapping(value = "/patchApply", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> patchApply(@RequestParam(value = "patchName", required = true) String patchName,
            @RequestParam(value = "patchVersion", required = true) String patchVersion,
            @RequestParam(value = "realFileName", required = true) String realFileName) throws Exception {
        final ConnectionResult connectionResult = _openstackService.patchApply(patchName, patchVersion, realFileName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Mirrors patchApply with the same three required parameters in the same order, delegating to
     * patchRevert.
     */
    @RequestMapping(value = "/patchRevert", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> patchRevert(@RequestParam(value = "patchName", required = true) String patchName,
            @RequestParam(value = "patchVersion", required = true) String patchVersion,
            @RequestParam(value = "realFileName", required = true) String realFileName) throws Exception {
        final ConnectionResult connectionResult = _openstackService.patchRevert(patchName, patchVersion, realFileName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * buildNumber stays a string and is passed through unchanged.
     */
    @RequestMapping(value = "/saveMismatchBuildNumber", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> saveMismatchBuildNumber(
            @RequestParam(value = "buildNumber", required = true) String buildNumber) throws Exception {
        final ConnectionResult connectionResult = _openstackService.saveMismatchBuildNumber(buildNumber);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * No input; the version comes from the service.
     */
    @RequestMapping(value = "/fetchPatchVersion", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchPatchVersion() throws Exception {
        final ConnectionResult connectionResult = _openstackService.fetchPatchVersion();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * flag binds to Boolean, but required=true rejects a missing value before the call, so this
     * path never hands the service a null.
     */
    @RequestMapping(value = "/saveCEIPConfig", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> saveCEIPConfig(@RequestParam(value = "flag", required = true) Boolean flag)
            throws Exception {
        final ConnectionResult connectionResult = _openstackService.saveCEIPConfig(flag);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Although it is a GET query, it still requires the same Boolean flag as saveCEIPConfig and
     * passes it on.
     */
    @RequestMapping(value = "/queryCEIPConfig", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryCEIPConfig(@RequestParam(value = "flag", required = true) Boolean flag)
            throws Exception {
        final ConnectionResult connectionResult = _openstackService.queryCEIPConfig(flag);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * clusterName is required and is the only input passed to removeCeilometer.
     */
    @RequestMapping(value = "/removeCeilometer", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> removeCeilometer(
            @RequestParam(value = "clusterName", required = true) String clusterName) throws Exception {
        final ConnectionResult connectionResult = _openstackService.removeCeilometer(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * The list, add and delete deployment endpoints share the required clusterName. Add also needs
     * title and endPoint, and delete names the entry by title alone.
     */
    @RequestMapping(value = "/listHorizonDeployment", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> listHorizonDeployment(
            @RequestParam(value = "clusterName", required = true) String clusterName) throws Exception {
        final ConnectionResult connectionResult = _openstackService.listHorizonDeployment(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * clusterName, title and endPoint are all required and passed in that order.
     */
    @RequestMapping(value = "/addHorizonDeployment", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> addHorizonDeployment(
            @RequestParam(value = "clusterName", required = true) String clusterName,
            @RequestParam(value = "title", required = true) String title,
            @RequestParam(value = "endPoint", required = true) String endPoint) throws Exception {
        final ConnectionResult connectionResult = _openstackService.addHorizonDeployment(clusterName, title,
                endPoint);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Deletion is keyed by clusterName plus title, with no separate id.
     */
    @RequestMapping(value = "/delHorizonDeployment", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> delHorizonDeployment(
            @RequestParam(value = "clusterName", required = true) String clusterName,
            @RequestParam(value = "title", required = true) String title) throws Exception {
        final ConnectionResult connectionResult = _openstackService.delHorizonDeployment(clusterName, title);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /*
     * SSL Cert Validation
     */
    @RequestMapping(value = "/certValidation", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> certValidation(@RequestBody CertSpec sslspec) throws Exception  {
        // The CertSpec JSON body is handed over whole; any checking of the certificate data
        // happens in the service.
        final ConnectionResult connectionResult = _openstackService.certValidation(sslspec);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Declares no checked exceptions, unlike most handlers; runtime failures from the service
     * still reach handleException.
     */
    @RequestMapping(value = "/fetchChangeLogInsightServerInfoTask", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchChangeLogInsightServerInfoTask() {
        final ConnectionResult connectionResult = _openstackService.fetchChangeLogInsightServerInfoTask();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * ipranges is one required string; how ranges are written or separated is left to the service.
     */
    @RequestMapping(value = "/checkipstatus", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkipstatus(
            @RequestParam(value = "ipranges", required = true) String ipranges) throws Exception {
        ConnectionResult connectionResult = _openstackService.checkipstatus(ipranges);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * hostname is required. This same service check also runs inside configureComputeVcenterServer
     * before configuration.
     */
    @RequestMapping(value = "/checkComputeVcenterServerSSLCertificate",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> checkComputeVcenterServerSSLCertificate(
            @RequestParam(value = "hostname", required = true) String hostname, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        final ConnectionResult connectionResult = _openstackService.checkComputeVcenterServerSSLCertificate(hostname);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * The certificate check runs before configuring so that a filled-in thumbprint is already on
     * the object handed to configureComputeVcenterServer. This costs one extra call to the server
     * even when the client supplied a thumbprint.
     */
    @RequestMapping(value = "/configureComputeVcenterServer",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> configureComputeVcenterServer(
            @RequestBody ComputeVcenterServer vcserver,
            HttpServletRequest request, HttpServletResponse response) throws Exception { 
        // Take the thumbprint from the server's current certificate when the user gave none and it
        // can be read
        final ConnectionResult result = _openstackService.checkComputeVcenterServerSSLCertificate(vcserver.getHostname());
        // All conditions must hold, so a non-empty thumbprint from the client is never replaced.
        // Example: thumbprint "" with a CONNECTION_SUCCESS code and a CertificateInfo result takes
        // that certificate's getSha1() value. Thumbprint null with any other code stays null.
        if ((vcserver.getThumbprint() == null || vcserver.getThumbprint().isEmpty())
                && result.getCode() == Constants.CONNECTION_SUCCESS && result.getResultObj() != null && result.getResultObj() instanceof CertificateInfo){
            final CertificateInfo cert = (CertificateInfo) result.getResultObj();
            vcserver.setThumbprint(cert.getSha1());
        }
        // vcserver is the same object possibly changed above, so the service receives either the
        // client's thumbprint or the one read from the certificate.
        final ConnectionResult connectionResult = _openstackService.configureComputeVcenterServer(vcserver);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * No input; lists whatever compute servers the service knows.
     */
    @RequestMapping(value = "/queryComputeVcenterServers",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryComputeVcenterServers() {
        final ConnectionResult connectionResult = _openstackService.queryComputeVcenterServers();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Inventory lookups follow one pattern. ByVcenter endpoints take a single required hostname,
     * the ByVcenterHosts and ByVcenterAddresses endpoints take one hosts string, and AndCluster
     * variants add a required cluster. None of them declares checked exceptions.
     */
    @RequestMapping(value = "/queryDataCenters",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDataCenters(@RequestParam(value = "hostname", required = true) String hostname) {
        final ConnectionResult connectionResult = _openstackService.queryDataCenters(hostname);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }  
    
    /**
     * hosts is a single string parameter passed unchanged; the controller does no splitting.
     */
    @RequestMapping(value = "/queryDataCentersByVcenterHosts",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDataCentersByVcenterHosts(@RequestParam(value = "hosts", required = true) String hosts) {
        final ConnectionResult connectionResult = _openstackService.queryDataCentersByVcenterHosts(hosts);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Datastores for one required hostname.
     */
    @RequestMapping(value = "/queryDatastoresByVcenter",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDatastoresByVcenter(@RequestParam(value = "hostname", required = true) String hostname) {
        final ConnectionResult connectionResult = _openstackService.queryDatastoresByVcenter(hostname);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Same hosts string shape as queryDataCentersByVcenterHosts, routed to the datastore lookup.
     */
    @RequestMapping(value = "/queryDatastoresByVcenterAddresses",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDatastoresByVcenterAddresses(@RequestParam(value = "hosts", required = true) String hosts) {
        final ConnectionResult connectionResult = _openstackService.queryDatastoresByVcenterAddresses(hosts);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Both hostname and cluster are required and passed in that order.
     */
    @RequestMapping(value = "/queryDatastoresByVcenterAndCluster",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDatastoresByVcenterAndCluster(@RequestParam(value = "hostname", required = true) String hostname,
        @RequestParam(value = "cluster", required = true) String cluster) {
        final ConnectionResult connectionResult = _openstackService.queryDatastoresByVcenterAndCluster(hostname, cluster);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    /**
     * Networks for one required hostname.
     */
    @RequestMapping(value = "/queryNetworksByVcenter",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryNetworksByVcenter(@RequestParam(value = "hostname", required = true) String hostname) {
        final ConnectionResult connectionResult = _openstackService.queryNetworksByVcenter(hostname);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Both hostname and cluster are required, matching the datastore variant above.
     */
    @RequestMapping(value = "/queryNetworksByVcenterAndCluster",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryNetworksByVcenterAndCluster(@RequestParam(value = "hostname", required = true) String hostname,
        @RequestParam(value = "cluster", required = true) String cluster) {
        final ConnectionResult connectionResult = _openstackService.queryNetworksByVcenterAndCluster(hostname, cluster);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    /**
     * Both hostname and cluster are required; delegates to the switch lookup.
     */
    @RequestMapping(value = "/querySwitchesByVcenterAndCluster",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> querySwitchesByVcenterAndCluster(@RequestParam(value = "hostname", required = true) String hostname,
        @RequestParam(value = "cluster", required = true) String cluster) {
        final ConnectionResult connectionResult = _openstackService.querySwitchesByVcenterAndCluster(hostname, cluster);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * deploymentType is required and is the only input for choosing the template.
     */
    @RequestMapping(value = "/getDeploymentTemplate",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> getDeploymentTemplate(@RequestParam(value = "deploymentType", required = true) String deploymentType) {
        final ConnectionResult connectionResult = _openstackService.getDeploymentTemplate(deploymentType);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * The cluster name is read from the public clusterName field of the JSON body rather than from
     * a separate parameter, so the body must carry it. The whole spec is passed alongside.
     */
    @RequestMapping(value = "/addLDAPInfo",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> addLDAPInfo(@RequestBody LdapValidatorInfo spec) throws Exception {
        final ConnectionResult connectionResult = _openstackService.addLDAPInfo(spec.clusterName, spec);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    @RequestMapping(value = "/importLDAPInfoFromTemplateJson",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> importLDAPInfoFromTemplateJson(@RequestParam String content) throws Exception {
        final ConnectionResult connectionResult = _openstackService.importLDAPInfoFromTemplateJson(content);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Both keys come from the body's public fields: clusterName selects the cluster and id the
     * entry. The whole spec is passed as the new values.
     */
    @RequestMapping(value = "/updateLDAPInfo",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> updateLDAPInfo(@RequestBody LdapValidatorInfo spec) throws Exception {
        final ConnectionResult connectionResult = _openstackService.updateLDAPInfo(spec.clusterName, spec.id, spec);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Uses HTTP DELETE with clusterName and id as parameters, the same pair updateLDAPInfo reads
     * from its body.
     */
    @RequestMapping(value = "/delLDAPInfo",method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> delLDAPInfo(@RequestParam(value = "clusterName", required = true) String clusterName,
            @RequestParam(value = "id", required = true) String id) {
        final ConnectionResult connectionResult = _openstackService.delLDAPInfo(clusterName, id);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * Returns the stored LDAP entries for the required clusterName.
     */
    @RequestMapping(value = "/getLDAPInfo",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> getLDAPInfo(@RequestParam(value = "clusterName", required = true) String clusterName) {
        final ConnectionResult connectionResult = _openstackService.getLDAPInfo(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * clusterName is the only input.
     */
    @RequestMapping(value = "/updateIdentSource",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> updateIdentSource(@RequestParam(value = "clusterName", required = true) String clusterName) {
        final ConnectionResult connectionResult = _openstackService.updateIdentSource(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * admin_user and admin_password are required and passed straight through after the cluster
     * name.
     */
    @RequestMapping(value = "/updateIdentityDatabase",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> updateIdentityDatabase(@RequestParam(value = "clusterName", required = true) String clusterName,
            @RequestParam(value = "admin_user", required = true) String admin_user,
            @RequestParam(value = "admin_password", required = true) String admin_password) {
        final ConnectionResult connectionResult = _openstackService.updateIdentityDatabase(clusterName, admin_user, admin_password);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    /**
     * No input; the configuration comes from the service.
     */
    @RequestMapping(value = "/fetchOMSConfiguration",method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> fetchOMSConfiguration() {
        final ConnectionResult connectionResult = _openstackService.fetchOMSConfiguration();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);        
    }
    
    @RequestMapping(value = "/queryVCAvailabilityZoneList",method = RequestMethod.GET)    
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryVCAvailabilityZoneList(@RequestParam(value = "clusterName", required = true) String clusterName){
        ConnectionResult connectionResult = _openstackService.queryVCAvailabilityZoneList(clusterName);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Unlike most handlers, this one stores directly through PersistenceServiceUtil instead of the
     * service and builds its own ConnectionResult. All four parameters are required.
     */
    @RequestMapping(value = "/userdata/save", method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> saveOrUpdateUserData(
            @RequestParam(value = "oms_ip", required = true) String oms_ip,
            @RequestParam(value = "oms_thumbprint", required = true) String oms_thumbprint,
            @RequestParam(value = "oms_vc_objectRef", required = true) String oms_vc_objectRef,
            @RequestParam(value = "oms_vm_name", required = true) String oms_vm_name) {
        final ConnectionResult connectionResult = new ConnectionResult();
        final UserData userData = new UserData();        
        userData.setOms_ip(oms_ip);        
        userData.setOms_thumbprint(oms_thumbprint);
        userData.setOms_vm_name(oms_vm_name);
        // Store fields 4, 2 and 3 of the colon-separated object reference
        String[] ref = oms_vc_objectRef.split(":");
        // Example: "p0:p1:p2:p3:p4" is stored as "p4:p2:p3"; p0 and p1 are dropped and any fields
        // after p4 are ignored. With fewer than five fields, ref[4] throws
        // ArrayIndexOutOfBoundsException, nothing is saved, and handleException answers 500. A
        // trailing colon also counts, because String.split drops trailing empty strings, so
        // "a:b:c:d:" gives four fields.
        userData.setOms_vc_objectRef(ref[4]+":"+ref[2]+":"+ref[3]);
        // Saving happens before the success code is set, so an exception here produces no success
        // result. Whenever this method returns, the code is CONNECTION_SUCCESS.
        PersistenceServiceUtil.saveOrUpdateUserData(userData);
        connectionResult.setCode(Constants.CONNECTION_SUCCESS);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
      
    /**
     * Reads whatever UserData the persistence layer holds and turns the stored three-part
     * reference back into its five-part form.
     */
    @RequestMapping(value = "/userdata/query", method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryUserData() {
        final ConnectionResult connectionResult = new ConnectionResult();
        final UserData userData = PersistenceServiceUtil.queryUserData();
        if(userData != null) {
            // Rebuild the urn:vmomi reference from the stored fields
            String[] ref = userData.getOms_vc_objectRef().split(":");
            // Inverse of the save step: stored "p4:p2:p3" becomes "urn:vmomi:p2:p3:p4". The round
            // trip restores the original exactly only when its first two fields were urn and
            // vmomi, because save discarded them.
            String uid = "urn:vmomi"+":"+ref[1]+":"+ref[2]+":"+ref[0];
            // The rebuilt value is set on the returned object; nothing here writes it back to
            // storage.
            userData.setOms_vc_objectRef(uid);
            connectionResult.setResultObj(userData);
            connectionResult.setCode(Constants.CONNECTION_SUCCESS);
        } else {
            // With no stored data the response is still HTTP 200, carrying an error code and no
            // result object.
            connectionResult.setCode(Constants.CONNECTION_ERROR);
        }
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }    
    
    /**
     * No parameters; the deployment list comes entirely from the service.
     */
    @RequestMapping(value = "/deployment/lists",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryDeploymentLists(){
        final ConnectionResult connectionResult = _openstackService.queryDeploymentLists();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * No parameters; the network list comes entirely from the service.
     */
    @RequestMapping(value = "/network/lists",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryNetworkLists(){
        final ConnectionResult connectionResult = _openstackService.queryNetworkLists();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * The route and Java method are named getTaskReadById, but the service method called is
     * getTaskReadInfo with the same required taskId.
     */
    @RequestMapping(value = "/getTaskReadById",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ConnectionResult> getTaskReadById(@RequestParam(value = "taskId", required = true) String taskId){
        final ConnectionResult connectionResult = _openstackService.getTaskReadInfo(taskId);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * No parameters; returns the service's task list.
     */
    @RequestMapping(value = "/getTaskList",method = RequestMethod.GET)
    @ResponseBody
    public ResponseEntity<ConnectionResult> getTaskList(){
        final ConnectionResult connectionResult = _openstackService.getTaskList();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    /**
     * Mapped as POST; keystr is required and is the only input.
     */
    @RequestMapping(value = "/getUserData",method = RequestMethod.POST)
    @ResponseBody
    public ResponseEntity<ConnectionResult> getUserData(@RequestParam(value = "keystr", required = true) String keystr){
        final ConnectionResult connectionResult = _openstackService.getUserData(keystr);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * The route says clusterUpgrade/lists, and the service method is queryClusterUpgradeList.
     */
    @RequestMapping(value = "/clusterUpgrade/lists",method = RequestMethod.GET)    
    @ResponseBody
    public ResponseEntity<ConnectionResult> queryClusterUpgradeLists(){
        final ConnectionResult connectionResult = _openstackService.queryClusterUpgradeList();
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
    
    /**
     * POST lookup by a required clusterId string.
     */
    @RequestMapping(value = "/getClusterUpgradeById",method = RequestMethod.POST)    
    @ResponseBody
    public ResponseEntity<ConnectionResult> getClusterUpgradeById(@RequestParam(value = "clusterId", required = true) String clusterId){
        final ConnectionResult connectionResult = _openstackService.getClusterUpgradeById(clusterId);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }

    @ExceptionHandler(value = Exception.class)
    @ResponseBody    
    public Map<String, String> handleException(Exception ex, final HttpServletResponse response) {
        // The status is set directly on the servlet response because the return value is a plain
        // Map, not a ResponseEntity that could carry it.
        response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        final Map<String, String> errorMap = new HashMap<>();

        // Put exception details into map
        errorMap.put("message", ex.getMessage());

        // cause is added only when one exists, so clients must allow the key to be missing. Both
        // this message and the one above may be null.
        if (ex.getCause() != null){
            errorMap.put("cause", ex.getCause().getMessage());
        }

        // printStackTrace writes the full trace, including chained causes, into the StringWriter.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        // The trace text becomes the stackTrace entry, giving the map at most three keys.
        errorMap.put("stackTrace", sw.toString());
        return errorMap;
    }
    
    /**
     * The Designate JSON body is handed to the service unchanged, and its ConnectionResult is
     * returned with 200.
     */
    @RequestMapping(value = "/designateConfigure",method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public ResponseEntity<ConnectionResult> designateConfigure(@RequestBody Designate designate,
            final HttpServletRequest request, final HttpServletResponse response)
                    throws Exception { 
        final ConnectionResult connectionResult = _openstackService.designateConfigure(designate);
        return new ResponseEntity<>(connectionResult, HttpStatus.OK);
    }
}
