/*
 * Turns each deployment, vCenter, certificate, syslog, patch, identity and Horizon operation into
 * one call on the shared RestClient, building the relative path with the private helpers at the
 * end of the class. Names, ids and query values pass through encode before they enter a path,
 * because RestClient puts paths into the URI unchanged. Bodies are plain maps or API objects
 * handed to RestClient as they are. Results come back as the requested type, or as a task id read
 * from the Location header for asynchronous operations. Every method except getTasks lets
 * OpenstackServiceException escape to the caller.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.apitypes.CertificateRead;
import com.vmware.openstack.apitypes.ClusterCreate;
import com.vmware.openstack.apitypes.ClusterRead;
import com.vmware.openstack.apitypes.NodeRead;
import com.vmware.openstack.apitypes.ResourceScale;
import com.vmware.openstack.apitypes.TaskRead;
import com.vmware.openstack.apitypes.VcInfo;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.AboutInfo;
import com.vmware.openstack.html.model.ComputeVcenterServer;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.PatchData;
import com.vmware.openstack.html.model.SysLogServer;
import com.vmware.openstack.html.model.VcDatacenterRead;
import com.vmware.openstack.html.model.VcDatastoreRead;
import com.vmware.openstack.html.model.VcenterServerRead;
import com.vmware.openstack.html.specs.HyperItem;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.openstack.html.util.ServiceUrlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;

/**
 * Maps deployment (cluster) operations onto RestClient calls. Names and ids are form-encoded here
 * before they are placed in a path. setRestClient must be called before any request.
 */
public class ClusterRestClient {

   /**
    * Every request method uses this client. It is null until setRestClient runs, and each call
    * dereferences it, so a call made before then fails with a NullPointerException.
    */
   private RestClient _restClient;

   public RestClient getRestClient() {
      return _restClient;
   }

   public void setRestClient(RestClient value) {
      _restClient = value;
   }

   // deployments

   public ClusterRead[] getAll(boolean detail) throws OpenstackServiceException {
      // detail is handed to RestClient, which appends QUERY_DETAIL after the path; this method
      // adds nothing to the path itself.
      return _restClient.getAllObjects(ClusterRead[].class, Constants.REST_PATH_CLUSTERS, HttpMethod.GET, detail);
   }

   public ClusterRead get(String name, boolean detail) throws OpenstackServiceException {
      // The encoded name is passed as the id, so RestClient builds REST_PATH_CLUSTER/name. A null
      // name makes encode return null, and RestClient then omits the id segment.
      return _restClient.getObject(encode(name), ClusterRead.class, Constants.REST_PATH_CLUSTER, HttpMethod.GET, detail);
   }

   public void create(ClusterCreate cluster) throws OpenstackServiceException {
      // The whole spec is sent as the body and any answer body is ignored; success means only that
      // no error response came back.
      _restClient.createObjectWithVoid(cluster, Constants.REST_PATH_CLUSTERS, HttpMethod.POST);
   }

   public void editClusterDeploymentProcess(ClusterCreate cluster) throws OpenstackServiceException {
      // The path is built from the spec's own getName(), so the spec itself selects which
      // deployment is addressed.
      _restClient.update(cluster, cluster(cluster.getName()), HttpMethod.PUT);
   }

   public void deleteDeployment(String name) throws OpenstackServiceException {
      // deleteObject appends the encoded name as the last path segment.
      _restClient.deleteObject(encode(name), Constants.REST_PATH_CLUSTER, HttpMethod.DELETE);
   }

   /**
    * The "action" entry of params (start, stop, retry, pause, patch) becomes the action query value.
    */
   public void actionOps(String name, Map<String, String> params) throws OpenstackServiceException {
      // The action value is read from params and encoded into the query, while the whole params
      // map, action entry included, is also sent as the body.
      String path = cluster(name) + "?" + Constants.ACTION_KEY + "=" + encode(params.get(Constants.ACTION_KEY));
      _restClient.update(params, path, HttpMethod.PUT);
   }

   public void nodeActionServicesOps(String name, String action, Map<String, String> hostNames)
         throws OpenstackServiceException {
      // hostNames goes as the body. query() drops the action pair when action is null, which
      // leaves the path without a query.
      String path = cluster(name) + "/" + Constants.REST_PATH_SERVICES + query(Constants.ACTION_KEY, action);
      _restClient.update(hostNames, path, HttpMethod.PUT);
   }

   public void configCeilometer(String name) throws OpenstackServiceException {
      // No body is sent; the sub-path alone selects the operation, and unconfigCeilometer works
      // the same way with its own sub-path.
      _restClient.update(null, cluster(name) + "/" + Constants.REST_PATH_CONFIG_CEILOMETER, HttpMethod.PUT);
   }

   public void unconfigCeilometer(String name) throws OpenstackServiceException {
      _restClient.update(null, cluster(name) + "/" + Constants.REST_PATH_UNCONFIG_CEILOMETER, HttpMethod.PUT);
   }

   public void resize(String name, String nodeGroup, int instanceNum) throws OpenstackServiceException {
      Map<String, Integer> body = new HashMap<String, Integer>();
      // The body is a map with the single key instanceNum;
      // getAllPlanProposedNovaClusterVmConfiguration sends the same shape to its plan path.
      body.put("instanceNum", instanceNum);
      String path = nodeGroup(name, nodeGroup) + query(Constants.ACTION_KEY, Constants.ACTION_CLUSTER_RESIZE);
      _restClient.update(body, path, HttpMethod.PUT);
   }

   public void scale(ResourceScale scale) throws OpenstackServiceException {
      // The cluster and node group names are read from the scale object, which is also sent whole
      // as the body, so both names must be set before the call.
      String path = nodeGroup(scale.getClusterName(), scale.getNodeGroupName())
            + query(Constants.ACTION_KEY, Constants.ACTION_CLUSTER_SCALE);
      _restClient.update(scale, path, HttpMethod.PUT);
   }

   public void modifyVCAttr(List<VcInfo> vcs, String name) throws OpenstackServiceException {
      _restClient.update(vcs, cluster(name) + "/" + Constants.REST_PATH_VC_CONFIG, HttpMethod.PUT);
   }

   public void modifyPasswords(Map<String, Object> attributes, String name) throws OpenstackServiceException {
      _restClient.update(attributes, cluster(name) + "/" + Constants.REST_PATH_CLUSTER_CONFIG, HttpMethod.PUT);
   }

   public void changeDNS(String dns1, String dns2, String name) throws OpenstackServiceException {
      Map<String, String> body = new HashMap<String, String>();
      body.put("dns1", dns1);
      body.put("dns2", dns2);
      // Both keys are always put in the map, so a null dns2 stays in it as a key with a null
      // value.
      _restClient.update(body, cluster(name) + "/" + Constants.DNS_CHANGE, HttpMethod.PUT);
   }

   public void upgradeByAction(String name, String action, Object data) throws OpenstackServiceException {
      // The action becomes its own encoded path segment after REST_PATH_UPGRADE, and data is
      // passed through as the body with whatever type the caller chose.
      String path = cluster(name) + "/" + Constants.REST_PATH_UPGRADE + "/" + encode(action);
      _restClient.update(data, path, HttpMethod.PUT);
   }

   public ClusterCreate fetchClusterCreateProfile(String profileName, String name) throws OpenstackServiceException {
      // The profile name is the id, so the request goes to
      // cluster(name)/REST_PATH_PROFILE/profileName.
      return _restClient.getObject(encode(profileName), ClusterCreate.class,
            cluster(name) + "/" + Constants.REST_PATH_PROFILE, HttpMethod.GET, false);
   }

   // plans, templates, validation

   public NodeRead[] getAllPlanProposedConfiguration(ClusterCreate cluster, boolean detail)
         throws OpenstackServiceException {
      // detail() adds QUERY_DETAIL here because sendObject always calls RestClient with detail
      // false. The spec is posted and the proposed nodes come back.
      String path = detail(Constants.REST_PATH_CLUSTERS + "/" + Constants.REST_PATH_CLUSTERS_PLAN, detail);
      return _restClient.sendObject(cluster, path, HttpMethod.POST, NodeRead[].class);
   }

   public NodeRead[] getAllPlanProposedNovaClusterVmConfiguration(int instanceNum, String name, String nodeGroup,
         boolean detail) throws OpenstackServiceException {
      Map<String, Integer> body = new HashMap<String, Integer>();
      body.put("instanceNum", instanceNum);
      // For example, deployment d1, group g1 and detail true give
      // cluster(d1)/REST_PATH_NODEGROUP/g1/REST_PATH_CLUSTERS_PLAN followed by QUERY_DETAIL.
      String path = detail(nodeGroup(name, nodeGroup) + "/" + Constants.REST_PATH_CLUSTERS_PLAN, detail);
      return _restClient.sendObject(body, path, HttpMethod.POST, NodeRead[].class);
   }

   public ClusterCreate getDeploymentTemplateClusterCreate(String deploymentType) throws OpenstackServiceException {
      // The deployment type travels as the id segment under REST_PATH_DEPLOYMENT_TEMPLATE, and the
      // answer is decoded into a ClusterCreate.
      return _restClient.getObject(encode(deploymentType), ClusterCreate.class,
            Constants.REST_PATH_DEPLOYMENT_TEMPLATE, HttpMethod.GET, false);
   }

   /**
    * The same template as getDeploymentTemplateClusterCreate, as the JSON text the server sent.
    */
   public String getDeploymentTemp(String deploymentType) throws OpenstackServiceException {
      // Asking for String.class makes RestTemplate pick the UTF-8 string converter, which is first
      // in RestClient's list, so the body is returned as text instead of being parsed.
      return _restClient.getObject(encode(deploymentType), String.class, Constants.REST_PATH_DEPLOYMENT_TEMPLATE,
            HttpMethod.GET, false);
   }

   public void validateDeploymentSpec(Map<String, Object> spec) throws OpenstackServiceException {
      // The spec is posted only to have it checked; the absence of an error response is the only
      // result.
      _restClient.createObjectWithVoid(spec, Constants.DEPLOYMENT_PATH, HttpMethod.POST);
   }

   // node groups and datastores

   public void addNovaClusters(List<Map<String, String>> nodes, String name, String nodeGroup, boolean detail)
         throws OpenstackServiceException {
      // The node list is posted to REST_PATH_CLUSTERS_SCALEOUT under the node group path. detail
      // only decides whether QUERY_DETAIL is appended.
      String path = detail(nodeGroup(name, nodeGroup) + "/" + Constants.REST_PATH_CLUSTERS_SCALEOUT, detail);
      _restClient.createObjectWithVoid(nodes, path, HttpMethod.POST);
   }

   public void addController(List<Map<String, String>> nodes, String name, String nodeGroup, boolean detail)
         throws OpenstackServiceException {
      // This works like addNovaClusters, but under the literal sub-path "controller".
      String path = detail(nodeGroup(name, nodeGroup) + "/controller", detail);
      _restClient.createObjectWithVoid(nodes, path, HttpMethod.POST);
   }

   public void deleteNovaNode(String name, String nodeGroup, String nodeVMName) throws OpenstackServiceException {
      // The path is the node group path plus "/node", and deleteObject adds the encoded VM name as
      // the final segment.
      _restClient.deleteObject(encode(nodeVMName), nodeGroup(name, nodeGroup) + "/node", HttpMethod.DELETE);
   }

   public void addDatastoresForNovaGlance(Map<String, List<Map<String, Object>>> roles, String name, boolean detail)
         throws OpenstackServiceException {
      // The whole roles map, with each key's list of entries, is sent in one POST.
      String path = detail(cluster(name) + "/" + Constants.REST_PATH_DATASTORES, detail);
      _restClient.createObjectWithVoid(roles, path, HttpMethod.POST);
   }

   public void deleteDatastoresForNova(Map<String, String> datastore, String name) throws OpenstackServiceException {
      // Removal is a PUT that carries the datastore map, with the remove action in the query,
      // rather than a DELETE. deleteDatastoresForGlance differs only in its "/glance" segment.
      String path = cluster(name) + "/" + Constants.REST_PATH_DATASTORES + "/nova"
            + query(Constants.ACTION_KEY, Constants.ACTION_REMOVE);
      _restClient.update(datastore, path, HttpMethod.PUT);
   }

   public void deleteDatastoresForGlance(Map<String, String> datastore, String name) throws OpenstackServiceException {
      String path = cluster(name) + "/" + Constants.REST_PATH_DATASTORES + "/glance"
            + query(Constants.ACTION_KEY, Constants.ACTION_REMOVE);
      _restClient.update(datastore, path, HttpMethod.PUT);
   }

   public Map<String, String> queryVCAvailabilityZoneList(String name) throws OpenstackServiceException {
      // The answer is read as a raw map; see readMap for what that means for its value types.
      return readMap(cluster(name) + "/" + Constants.COMPUTE_VC_SERVER_ZONES);
   }

   // tasks

   /**
    * Declares no checked exception: a failure is thrown as a RestException with the same key and
    * params.
    */
   public TaskRead[] getTasks() {
      // The checked failure is wrapped in RestException. Because the method declares no checked
      // exception, RestException has to be unchecked, and callers need no try block.
      try {
         return _restClient.getAllObjects(TaskRead[].class, Constants.REST_PATH_TASKS, HttpMethod.GET, false);
      } catch (OpenstackServiceException e) {
         throw new RestException(e.getKey(), e.getParams());
      }
   }

   public TaskRead getTaskByID(String id) throws OpenstackServiceException {
      // The encoded id becomes the last segment under REST_PATH_GETTASK.
      return _restClient.getObject(encode(id), TaskRead.class, Constants.REST_PATH_GETTASK, HttpMethod.GET, false);
   }

   // certificates

   public CertificateRead getCertificate(String host) throws OpenstackServiceException {
      // getAllObjects here only means that no id segment is added; host is carried in the query
      // instead, and a null host drops the query entirely.
      return _restClient.getAllObjects(CertificateRead.class, Constants.NSXV_CERT_CHECK + query("host", host),
            HttpMethod.GET, false);
   }

   public CertificateRead[] getLDAPCertificate(String host) throws OpenstackServiceException {
      return _restClient.getAllObjects(CertificateRead[].class, Constants.LDAP_CERT_CHECK + query("host", host),
            HttpMethod.GET, false);
   }

   public CertificateRead getVcCertificate(String host, String port, String thumbprint)
         throws OpenstackServiceException {
      // query() drops any null pair, so a call with only a host yields "?host=" plus the encoded
      // host and no port or thumbprint keys.
      String path = Constants.VC_CERT_CHECK + query("host", host, "port", port, "thumbprint", thumbprint);
      return _restClient.getAllObjects(CertificateRead.class, path, HttpMethod.GET, false);
   }

   /**
    * The values of params arrive encoded by the caller, so they are put into the query as given.
    */
   public String validateVcServerCertificate(HashMap<String, String> params) throws OpenstackServiceException {
      StringBuilder path = new StringBuilder(Constants.CHECK_CERT_VC);
      for (Map.Entry<String, String> entry : params.entrySet()) {
         // The first entry gets "?" and the rest get "&", unless CHECK_CERT_VC already holds a
         // "?". Entries follow HashMap order, which is unspecified, so the parameter order can
         // vary between calls.
         path.append(path.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append('=').append(entry.getValue());
      }
      return _restClient.getAllObjects(String.class, path.toString(), HttpMethod.GET, false);
   }

   // vCenters

   public boolean validateVcIP(String vcip, String username, String password) throws OpenstackServiceException {
      Map<String, String> body = new HashMap<String, String>();
      body.put("host", vcip);
      body.put("username", username);
      body.put("password", password);
      // Boolean.TRUE.equals turns a null answer into false instead of throwing a
      // NullPointerException on unboxing.
      return Boolean.TRUE.equals(_restClient.sendObject(body, Constants.VCIP_PATH, HttpMethod.POST, Boolean.class));
   }

   public void validateComputeVcenterServerIp(String vcip, String username, String password, String port)
         throws OpenstackServiceException {
      Map<String, String> body = new HashMap<String, String>();
      body.put("host", vcip);
      body.put("username", username);
      body.put("password", password);
      body.put("port", port);
      // Nothing is returned; a rejected vCenter shows up only as the exception thrown for the
      // error response.
      _restClient.createObjectWithVoid(body, Constants.REST_PATH_COMPUTE_VCCHECK, HttpMethod.POST);
   }

   public String fetchVcServerIp(String name) throws OpenstackServiceException {
      // The name is the id under VCIP_PATH, and the answer is returned as raw text through the
      // string converter.
      return _restClient.getObject(encode(name), String.class, Constants.VCIP_PATH, HttpMethod.GET, false);
   }

   public AboutInfo fetchVcServerInfo(ComputeVcenterServer vcserver) throws OpenstackServiceException {
      return _restClient.sendObject(vcserver, Constants.VC_INFO_PATH, HttpMethod.POST, AboutInfo.class);
   }

   public void addOrUpdateComputeVcServer(HashMap<String, Object> vcserver) throws OpenstackServiceException {
      // String.valueOf turns a missing hostname into the text "null", which is then encoded into
      // the path. The whole map, hostname included, is the body.
      String path = vc(String.valueOf(vcserver.get("hostname")));
      _restClient.update(vcserver, path, HttpMethod.PUT);
   }

   public void removeComputeVcServer(String host) throws OpenstackServiceException {
      _restClient.deleteObject(encode(host), Constants.COMPUTE_VC_SERVER, HttpMethod.DELETE);
   }

   public VcenterServerRead[] queryComputeVCenterServerList() throws OpenstackServiceException {
      return _restClient.getAllObjects(VcenterServerRead[].class, Constants.QUERY_COMPUTE_VCENTER_SERVER,
            HttpMethod.GET, false);
   }

   public VcDatacenterRead[] queryDataCenters(String host) throws OpenstackServiceException {
      // vc(host) yields COMPUTE_VC_SERVER/host, so this lists the datacenters of that one vCenter.
      return _restClient.getAllObjects(VcDatacenterRead[].class, vc(host) + "/" + Constants.REST_PATH_DATACENTERS,
            HttpMethod.GET, false);
   }

   public VcDatastoreRead[] queryDatastoresByVcenter(String host) throws OpenstackServiceException {
      return _restClient.getAllObjects(VcDatastoreRead[].class, vc(host) + "/" + Constants.REST_PATH_DATASTORES,
            HttpMethod.GET, false);
   }

   public VcDatastoreRead[] queryDatastoresByVcenterAndCluster(String host, String clusterMoref)
         throws OpenstackServiceException {
      // vcCluster nests the cluster as COMPUTE_VC_SERVER/host/REST_PATH_CLUSTER/moref, and the
      // datastores segment follows it.
      return _restClient.getAllObjects(VcDatastoreRead[].class,
            vcCluster(host, clusterMoref) + "/" + Constants.REST_PATH_DATASTORES, HttpMethod.GET, false);
   }

   public Object[] queryNetworksByVcenter(String host) throws OpenstackServiceException {
      // Networks and switches have no model class here, so they come back as whatever objects the
      // JSON converter builds.
      return _restClient.getAllObjects(Object[].class, vc(host) + "/" + Constants.REST_PATH_NETWORKS,
            HttpMethod.GET, false);
   }

   public Object[] queryNetworksByVcenterAndCluster(String host, String clusterMoref)
         throws OpenstackServiceException {
      return _restClient.getAllObjects(Object[].class,
            vcCluster(host, clusterMoref) + "/" + Constants.REST_PATH_NETWORKS, HttpMethod.GET, false);
   }

   public Object[] querySwitchesByVcenterAndCluster(String host, String clusterMoref)
         throws OpenstackServiceException {
      return _restClient.getAllObjects(Object[].class, vcCluster(host, clusterMoref) + "/" + Constants.REST_PATH_DVS,
            HttpMethod.GET, false);
   }

   // OMS configuration, syslog, log bundle, CEIP

   public boolean allowSharedEdgeClusterWithNova() throws OpenstackServiceException {
      // As in validateVcIP, a null answer counts as false.
      return Boolean.TRUE.equals(_restClient.getAllObjects(Boolean.class,
            Constants.REST_PATH_SHARED_EDGE_CLUSTER_WITH_NOVA, HttpMethod.GET, false));
   }

   public boolean allowMultiVc() throws OpenstackServiceException {
      return Boolean.TRUE.equals(_restClient.getAllObjects(Boolean.class, Constants.REST_PATH_ALLOW_MULTI_VC,
            HttpMethod.GET, false));
   }

   public SysLogServer getLogInsightServerInfo(String name) throws OpenstackServiceException {
      // A null name gives a null id, so the read goes to CONF_PATH itself.
      return _restClient.getObject(encode(name), SysLogServer.class, Constants.CONF_PATH, HttpMethod.GET, false);
   }

   /**
    * Returns the id of the task that applies the change.
    */
   public String modifyLogInsightServerInfo(String name, String ip, String port, String protocol, String msgtag)
         throws OpenstackServiceException {
      Map<String, String> body = new HashMap<String, String>();
      body.put("syslog_server", ip);
      body.put("syslog_server_port", port);
      body.put("syslog_server_protocol", protocol);
      body.put("syslog_server_tag", msgtag);
      // A null name targets CONF_PATH itself instead of a named sub-path.
      String path = Constants.CONF_PATH + (name == null ? "" : "/" + encode(name));
      // createObject returns the Location header, or null when the answer has none, and
      // getTaskIdFromTaskUrl turns it into the returned id.
      return OpenstackUtil.getTaskIdFromTaskUrl(_restClient.createObject(body, path, HttpMethod.PUT));
   }

   public String validatingSyslogServerAddressAndPort(String host, String port) throws OpenstackServiceException {
      Map<String, String> body = new HashMap<String, String>();
      body.put("host", host);
      body.put("port", port);
      // Posts the host and port and returns the server's answer as text.
      return _restClient.sendObject(body, Constants.CONF_PATH + "/" + Constants.VALI_SYSLOG, HttpMethod.POST,
            String.class);
   }

   public String fetchServerLogFileLink(Map<String, String> params) throws OpenstackServiceException {
      // postObject posts params and returns the answer body as text.
      return _restClient.postObject(Constants.REST_PATH_BUNDLES, params);
   }

   public void saveCEIPConfig(String enabled) throws OpenstackServiceException {
      // enabled is a String, so the string converter, first in RestClient's list, writes it as the
      // raw body text rather than as a JSON string.
      _restClient.update(enabled, Constants.CEIP_URL, HttpMethod.PUT);
   }

   public String queryCEIPConfig() throws OpenstackServiceException {
      // The answer is read as text through the string converter rather than parsed.
      return _restClient.getAllObjects(String.class, Constants.CEIP_URL, HttpMethod.GET, false);
   }

   public String getAuditFile() throws OpenstackServiceException {
      return _restClient.getAllObjects(String.class, Constants.CEIP_URL + "/" + Constants.CEIP_PFILE,
            HttpMethod.GET, false);
   }

   // patches

   public PatchData[] queryPatchList() throws OpenstackServiceException {
      return _restClient.getAllObjects(PatchData[].class, Constants.QUERY_PATCHES, HttpMethod.GET, false);
   }

   /**
    * Returns the id taken from the Location URL of the upload.
    */
   public String uploadPatchFile(File file) throws OpenstackServiceException {
      // The multipart part is named "file"; the Location header of the answer is turned into the
      // returned id.
      return OpenstackUtil.getTaskIdFromTaskUrl(
            _restClient.uploadFile(Constants.UPLOAD_PATCH, "file", file, HttpMethod.POST));
   }

   public String patchApply(Map<String, String> patch) throws OpenstackServiceException {
      // patchApply and patchRevert post the same patch map to different paths, and both return a
      // task id taken from Location.
      return OpenstackUtil.getTaskIdFromTaskUrl(_restClient.createObject(patch, Constants.APPLY_PATCH, HttpMethod.POST));
   }

   public String patchRevert(Map<String, String> patch) throws OpenstackServiceException {
      return OpenstackUtil.getTaskIdFromTaskUrl(_restClient.createObject(patch, Constants.REVERT_PATCH, HttpMethod.POST));
   }

   // identity sources (keystone domains)

   public LdapValidatorInfo validateLdap(HashMap<String, Object> ldap) throws OpenstackServiceException {
      // testLdap is sendObject with its arguments reordered: the map is posted and the answer is
      // read as LdapValidatorInfo.
      return _restClient.testLdap(LdapValidatorInfo.class, Constants.LDAP_PATH, ldap, HttpMethod.POST);
   }

   public LdapValidatorInfo[] getLDAPInfo(String name) throws OpenstackServiceException {
      return _restClient.getAllObjects(LdapValidatorInfo[].class, cluster(name) + "/" + Constants.IDENTITY_API,
            HttpMethod.GET, false);
   }

   public void addLDAPInfo(String name, HashMap<String, String> ldap) throws OpenstackServiceException {
      _restClient.createObjectWithVoid(ldap, cluster(name) + "/" + Constants.IDENTITY_API, HttpMethod.POST);
   }

   public void updateIdentity(HashMap<String, String> ldap, String name, String id) throws OpenstackServiceException {
      // The encoded id is appended as a path segment here; delLDAPInfo passes it to deleteObject
      // instead, which appends it the same way.
      _restClient.update(ldap, cluster(name) + "/" + Constants.IDENTITY_API + "/" + encode(id), HttpMethod.PUT);
   }

   public void delLDAPInfo(String name, String id) throws OpenstackServiceException {
      _restClient.deleteObject(encode(id), cluster(name) + "/" + Constants.IDENTITY_API, HttpMethod.DELETE);
   }

   /**
    * Applies the stored identity sources to the deployment.
    */
   public void updateIdentSource(String name) throws OpenstackServiceException {
      // No body is sent.
      _restClient.update(null, cluster(name) + "/" + Constants.LDAP_IDENTITY_UPDATE, HttpMethod.PUT);
   }

   // Horizon endpoints, Designate, IP status

   public List<HyperItem> listHorizonDeployment(String name) throws OpenstackServiceException {
      // Unlike the other sub-paths, REST_PATH_HORIZON is joined without an added "/", so any
      // separator must come from the constant itself.
      HyperItem[] items = _restClient.getAllObjects(HyperItem[].class, cluster(name) + Constants.REST_PATH_HORIZON,
            HttpMethod.GET, false);
      // A null answer becomes an empty ArrayList. Otherwise Arrays.asList gives a fixed-size view
      // of the array, whose add and remove throw UnsupportedOperationException.
      return items == null ? new ArrayList<HyperItem>() : Arrays.asList(items);
   }

   public void addHorizonDeployment(String name, String title, String endpoint) throws OpenstackServiceException {
      HyperItem item = new HyperItem();
      // title and endpoint are set as fields directly on the new HyperItem.
      item.title = title;
      item.endpoint = endpoint;
      _restClient.createObjectWithVoid(item, cluster(name) + Constants.REST_PATH_HORIZON, HttpMethod.POST);
   }

   public void delHorizonDeployment(String name, String title) throws OpenstackServiceException {
      // The title serves as the id of the endpoint to delete.
      _restClient.deleteObject(encode(title), cluster(name) + Constants.REST_PATH_HORIZON, HttpMethod.DELETE);
   }

   public void enableDesignateConfigure(String name, HashMap<String, String> spec) throws OpenstackServiceException {
      // Enabling and disabling share the path and body and differ only in the action value in the
      // query.
      String path = cluster(name) + "/" + Constants.DESIGNATE + query(Constants.ACTION_KEY, Constants.CONFIG_ENABLE_DESIGNATE);
      _restClient.update(spec, path, HttpMethod.PUT);
   }

   public void disableDesignateConfigure(String name, HashMap<String, String> spec) throws OpenstackServiceException {
      String path = cluster(name) + "/" + Constants.DESIGNATE + query(Constants.ACTION_KEY, Constants.CONFIG_DISABLE_DESIGNATE);
      _restClient.update(spec, path, HttpMethod.PUT);
   }

   /**
    * Returns one entry per address of ip that is already in use; an empty map means all are free.
    */
   public HashMap<String, String> checkipstatus(String ip) throws OpenstackServiceException {
      // ip is encoded as a single path segment after IP_STATUS.
      return readMap(Constants.IP_STATUS + "/" + encode(ip));
   }

   @SuppressWarnings("unchecked")
   private HashMap<String, String> readMap(String path) throws OpenstackServiceException {
      // Only the raw HashMap class can be requested, so the converter's value types are never
      // checked against String; a value of another type fails only when a caller uses it as a
      // String.
      return _restClient.getAllObjects(HashMap.class, path, HttpMethod.GET, false);
   }

   private static String encode(String value) {
      // Null passes through as null, so getObject and deleteObject drop the id segment, while
      // string concatenation in the path helpers writes it as the text "null".
      return value == null ? null : ServiceUrlUtil.encode(value);
   }

   private static String cluster(String name) {
      return Constants.REST_PATH_CLUSTER + "/" + encode(name);
   }

   private static String nodeGroup(String name, String nodeGroup) {
      // For example, deployment d1 and group g1 give cluster(d1)/REST_PATH_NODEGROUP/g1, with both
      // names encoded.
      return cluster(name) + "/" + Constants.REST_PATH_NODEGROUP + "/" + encode(nodeGroup);
   }

   private static String vc(String host) {
      // This is the root for per-vCenter paths, with the host encoded as one segment.
      return Constants.COMPUTE_VC_SERVER + "/" + encode(host);
   }

   private static String vcCluster(String host, String clusterMoref) {
      return vc(host) + "/" + Constants.REST_PATH_CLUSTER + "/" + encode(clusterMoref);
   }

   private static String detail(String path, boolean detail) {
      // Only for requests whose RestClient method always passes detail false. A method that
      // forwards detail to RestClient must not call this as well, or QUERY_DETAIL would appear
      // twice.
      return detail ? path + Constants.QUERY_DETAIL : path;
   }

   // "?k1=v1&k2=v2" with form-encoded values; pairs whose value is null are left out
   private static String query(String... pairs) {
      StringBuilder query = new StringBuilder();
      // The condition i + 1 < length stops before an unpaired trailing key, which is then ignored.
      // Keys are not encoded.
      for (int i = 0; i + 1 < pairs.length; i += 2) {
         if (pairs[i + 1] != null) {
            // The first kept pair gets "?" and later ones "&". For example, query("host", "h1",
            // "port", null, "thumbprint", "t") yields "?host=" + encode("h1") + "&thumbprint=" +
            // encode("t").
            query.append(query.length() == 0 ? "?" : "&").append(pairs[i]).append('=').append(encode(pairs[i + 1]));
         }
      }
      return query.toString();
   }
}
