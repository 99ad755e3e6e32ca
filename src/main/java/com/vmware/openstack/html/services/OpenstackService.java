/*
 * Declares the operations callers invoke on the service: a generic serviceCall that turns a
 * ServiceRequest into a ServiceResponse, and many specific operations for connections,
 * certificates, logging, patches, identity sources, vCenter inventory queries, tasks and upgrades.
 * All of the specific operations return a ConnectionResult except validateJSONStr, which returns a
 * ValidationResult. Some declare throws Exception, one declares the narrower
 * OpenstackServiceException, and the rest declare no checked exception, so implementations of that
 * last group must report failures through the result or through unchecked exceptions.
 */
package com.vmware.openstack.html.services;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.CertSpec;
import com.vmware.openstack.html.model.ClusterPlanNodes;
import com.vmware.openstack.html.model.ComputeVcenterServer;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.Designate;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.ParmSpec;
import com.vmware.openstack.html.model.ServiceRequest;
import com.vmware.openstack.html.model.ServiceResponse;
import com.vmware.openstack.html.model.ValidationResult;

public interface OpenstackService {
	ServiceResponse serviceCall(ServiceRequest serviceRequest) throws Exception;
	ConnectionResult testConnection(String serverIP, String serverGuid, boolean isTest) throws Exception;
	ConnectionResult checkSSLCertificate(String host) throws Exception;
	ConnectionResult checkNSXVCertificate(String host);
	ConnectionResult checkLdapCertificate(String host);
	/**
	 * This is the only method here that declares OpenstackServiceException rather than Exception.
	 * The port is passed as a String, alongside the host.
	 */
	ConnectionResult checkVcServerCertificate(String host, String port) throws OpenstackServiceException;
	ConnectionResult validateVcServerCertificate(String host, String username, String password, boolean iscomputevc);
	ConnectionResult changeDNS(String dns1, String dns2, String clusterName);

	ConnectionResult checkLdapInput(LdapValidatorInfo ldapInput);

	ConnectionResult saveSSLCertificate(boolean isTest) throws Exception;

	ValidationResult validateJSONStr(String jsonStr) throws Exception;
	ConnectionResult doAutoConnectionOmsServer() throws Exception;
	ConnectionResult doNodeReadsList(ClusterPlanNodes clusterPlanNodes) throws Exception;
	ConnectionResult doLogInsightServerInfo() throws Exception;
	ConnectionResult fetchServerLogFileLink(String server) throws Exception;

	/**
	 * Takes the syslog server's address, port, protocol and message tag, then the cluster name.
	 */
	ConnectionResult modifyLogInsightServerInfo(String ip, String port, String protocol, String msgtag,String clusterName) throws Exception;
	ConnectionResult validateVcIP(String vcIp, String username, String password) throws Exception;
	/**
	 * Ports here and in the syslog and Log Insight methods are passed as Strings, so any parsing
	 * and range checking falls to the implementation.
	 */
	ConnectionResult validateComputeVcenterServerIp(String vcip, String username, String password,String port) throws Exception;
	ConnectionResult validateVcUserAndPassword(String username, String password) throws Exception;
	ConnectionResult lookupServerIpByHostname(String hostname) throws Exception;
	ConnectionResult fetchClusterCreateProfile(String clusterName) throws Exception;
	ConnectionResult fetchVcServerIp() throws Exception;
	
	ConnectionResult fetchVcServerInfo(ComputeVcenterServer vcInfo) throws Exception;

	ConnectionResult validatingSyslogServerAddressAndPort(String hostname, String port);
	
	ConnectionResult fetchPatchList() throws Exception;
	ConnectionResult uploadPatchFile(String file) throws Exception;
	/**
	 * Apply and revert take the patch name, its version and the name of the uploaded file.
	 */
	ConnectionResult patchApply(String patchName, String patchVersion, String realFileName) throws Exception;
	ConnectionResult patchRevert(String patchName, String patchVersion, String realFileName) throws Exception;
	ConnectionResult saveMismatchBuildNumber(String buildNumber);
	ConnectionResult fetchPatchVersion();

	/**
	 * Both CEIP methods take a boxed Boolean, so a null can reach the implementation, and this
	 * interface does not fix how it is treated.
	 */
	ConnectionResult saveCEIPConfig(Boolean config);
	ConnectionResult queryCEIPConfig(Boolean flag);
	ConnectionResult removeCeilometer(String clusterName);

	ConnectionResult listHorizonDeployment(String cluster);
	/**
	 * Adding a Horizon deployment needs its end point. Removing one is keyed only by cluster name
	 * and title.
	 */
	ConnectionResult addHorizonDeployment(String clusterName, String title, String endPoint);
	ConnectionResult delHorizonDeployment(String clusterName, String title);
	ConnectionResult certValidation(CertSpec certSpec);

	ConnectionResult fetchChangeLogInsightServerInfoTask();

	/**
	 * Every range to check arrives in one String, so the implementation must parse the form that
	 * callers write it in.
	 */
	ConnectionResult checkipstatus(String ipRanges);
	ConnectionResult checkComputeVcenterServerSSLCertificate(String host);
	ConnectionResult configureComputeVcenterServer(ComputeVcenterServer vcserver);

	ConnectionResult queryDataCenters(String host);
	ConnectionResult queryDataCentersByVcenterHosts(String vcHosts);
	ConnectionResult queryDatastoresByVcenter(String vcenter);
	ConnectionResult queryDatastoresByVcenterAddresses(String vcHosts);
	ConnectionResult queryDatastoresByVcenterAndCluster(String host, String cluster);
	ConnectionResult queryNetworksByVcenter(String vcenter);
	ConnectionResult queryNetworksByVcenterAndCluster(String host, String cluster);

	ConnectionResult querySwitchesByVcenterAndCluster(String host, String cluster);
	ConnectionResult getDeploymentTemplate(String deploymentType);
	ConnectionResult addLDAPInfo(String clusterName, LdapValidatorInfo spec);
	/**
	 * Takes template JSON text as a raw String with no cluster name, whereas addLDAPInfo takes a
	 * cluster name and an LdapValidatorInfo that is already built.
	 */
	ConnectionResult importLDAPInfoFromTemplateJson(String content);
	/**
	 * Here and in updateLDAPInfo the cluster name precedes the identity source's id.
	 */
	ConnectionResult delLDAPInfo(String clusterName, String id);
	ConnectionResult getLDAPInfo(String clusterName);

	/**
	 * Takes only the cluster name, unlike updateLDAPInfo, which also needs the identity source id
	 * and a spec.
	 */
	ConnectionResult updateIdentSource(String clusterName);

	/**
	 * Takes the cluster name, then the admin user and password of the SQL identity backend.
	 */
	ConnectionResult updateIdentityDatabase(String clusterName, String adminUser, String adminPassword);

	ConnectionResult updateLDAPInfo(String clusterName, String id, LdapValidatorInfo spec);

	ConnectionResult fetchOMSConfiguration();
	
	ConnectionResult queryVCAvailabilityZoneList(String clusterName);

	ConnectionResult queryDeploymentLists();
	ConnectionResult queryComputeVcenterServers();
	ConnectionResult queryNetworkLists();
	ConnectionResult getTaskReadInfo(String taskId);
	ConnectionResult getTaskList();
	ConnectionResult getUserData(String key);
	ConnectionResult queryClusterUpgradeList();

	/**
	 * Upgrade lookups are keyed by a cluster id, while most other cluster operations in this
	 * interface take a cluster name.
	 */
	ConnectionResult getClusterUpgradeById(String clusterId);
	ConnectionResult clusterUpgradeProvider(ParmSpec parmSpec);
	ConnectionResult designateConfigure(Designate designate);
}
