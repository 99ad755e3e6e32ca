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

/**
 * Every operation except serviceCall and validateJSONStr returns a ConnectionResult. Only some
 * methods declare checked exceptions, so callers must catch Exception for those. The rest fail
 * only with unchecked exceptions.
 */
public interface OpenstackService {
	ServiceResponse serviceCall(ServiceRequest serviceRequest) throws Exception;
	ConnectionResult testConnection(String host, String port, boolean verify) throws Exception;
	ConnectionResult checkSSLCertificate(String host) throws Exception;
	ConnectionResult checkNSXVCertificate(String host);
	ConnectionResult checkLdapCertificate(String host);
	/**
	 * This is the only method that declares OpenstackServiceException instead of Exception.
	 */
	ConnectionResult checkVcServerCertificate(String host, String username) throws OpenstackServiceException;
	ConnectionResult validateVcServerCertificate(String auth_uri, String vcip, String vc_username, boolean auto_accept_ca);
	ConnectionResult changeDNS(String primaryDns, String secondaryDns, String domain);

	ConnectionResult checkLdapInput(LdapValidatorInfo ldapInput);

	ConnectionResult saveSSLCertificate(boolean verify) throws Exception;

	ValidationResult validateJSONStr(String jsonStr) throws Exception;
	ConnectionResult doAutoConnectionOmsServer() throws Exception;
	ConnectionResult doNodeReadsList(ClusterPlanNodes clusterPlanNodes) throws Exception;
	ConnectionResult doLogInsightServerInfo() throws Exception;
	ConnectionResult fetchServerLogFileLink(String server) throws Exception;

	/**
	 * The order is hostname, port, password, username, nodeid, so password comes before username
	 * here. validateVcIP and validateVcUserAndPassword take username first. All are Strings, so a
	 * swapped argument still compiles.
	 */
	ConnectionResult modifyLogInsightServerInfo(String hostname, String port, String password, String username,String nodeid) throws Exception;
	ConnectionResult validateVcIP(String vcIp, String username, String password) throws Exception;
	ConnectionResult validateComputeVcenterServerIp(String host, String unAaAdmin, String pwAdmin,String sdnTpye) throws Exception;
	ConnectionResult validateVcUserAndPassword(String username, String password) throws Exception;
	ConnectionResult lookupServerIpByHostname(String hostname) throws Exception;
	ConnectionResult fetchClusterCreateProfile(String sId) throws Exception;
	ConnectionResult fetchVcServerIp() throws Exception;
	
	ConnectionResult fetchVcServerInfo(ComputeVcenterServer vcInfo) throws Exception;

	ConnectionResult validatingSyslogServerAddressAndPort(String hostname, String port);
	
	ConnectionResult fetchPatchList() throws Exception;
	ConnectionResult uploadPatchFile(String file) throws Exception;
	/**
	 * Apply and revert take the patch name followed by credentials in username, password order.
	 */
	ConnectionResult patchApply(String patchName, String username, String password) throws Exception;
	ConnectionResult patchRevert(String patchName, String username, String password) throws Exception;
	ConnectionResult saveMismatchBuildNumber(String mistmatchValue);
	ConnectionResult fetchPatchVersion();

	/**
	 * The Boolean is boxed, so null compiles. How null is treated is left to the implementation.
	 */
	ConnectionResult saveCEIPConfig(Boolean valueOf);
	ConnectionResult queryCEIPConfig(Boolean valueOf);
	ConnectionResult removeCeilometer(String clusterId);

	ConnectionResult listHorizonDeployment(String cluster);
	/**
	 * Adding a Horizon deployment needs a host id. Removing one is keyed only by cluster id and
	 * site.
	 */
	ConnectionResult addHorizonDeployment(String clusterId, String hostId, String site);
	ConnectionResult delHorizonDeployment(String clusterId, String site);
	ConnectionResult certValidation(CertSpec certSpec);

	ConnectionResult fetchChangeLogInsightServerInfoTask();

	ConnectionResult checkipstatus(String hostip);
	ConnectionResult checkComputeVcenterServerSSLCertificate(String host);
	ConnectionResult configureComputeVcenterServer(ComputeVcenterServer makeNewComputeVcenterServer);

	ConnectionResult queryDataCenters(String string);
	ConnectionResult queryDataCentersByVcenterHosts(String vcHosts);
	ConnectionResult queryDatastoresByVcenter(String vcenter);
	ConnectionResult queryDatastoresByVcenterAddresses(String vcHosts);
	/**
	 * In these cluster-scoped queries the vCenter argument comes first, then the cluster.
	 */
	ConnectionResult queryDatastoresByVcenterAndCluster(String vccluster, String cluster);
	ConnectionResult queryNetworksByVcenter(String vcenter);
	ConnectionResult queryNetworksByVcenterAndCluster(String vccluster, String cluster);

	ConnectionResult querySwitchesByVcenterAndCluster(String vccluster, String cluster);
	ConnectionResult getDeploymentTemplate(String templateid);
	ConnectionResult addLDAPInfo(String configpath, LdapValidatorInfo value);
	ConnectionResult importLDAPInfoFromTemplateJson(String configpath);
	/**
	 * Here and in updateLDAPInfo the entry name precedes the config path. addLDAPInfo takes the
	 * path first.
	 */
	ConnectionResult delLDAPInfo(String name, String configpath);
	ConnectionResult getLDAPInfo(String configpath);

	ConnectionResult updateIdentSource(String injectData);

	/**
	 * Takes three Strings in LDAPid, configpath, injectData order, so a swap still compiles.
	 */
	ConnectionResult updateIdentityDatabase(String LDAPid, String configpath, String injectData);

	ConnectionResult updateLDAPInfo(String name, String configpath, LdapValidatorInfo value);

	ConnectionResult fetchOMSConfiguration();
	
	ConnectionResult queryVCAvailabilityZoneList(String vcenter);

	ConnectionResult queryDeploymentLists();
	ConnectionResult queryComputeVcenterServers();
	ConnectionResult queryNetworkLists();
	ConnectionResult getTaskReadInfo(String task);
	ConnectionResult getTaskList();
	ConnectionResult getUserData(String userId);
	ConnectionResult queryClusterUpgradeList();

	ConnectionResult getClusterUpgradeById(String upgradeId);
	ConnectionResult clusterUpgradeProvider(ParmSpec parmSpec);
	ConnectionResult designateConfigure(Designate designate);
}
