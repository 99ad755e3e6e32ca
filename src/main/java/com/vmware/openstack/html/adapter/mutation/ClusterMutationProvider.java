/*
 * Turns UI requests about OpenStack deployments into calls on a ClusterRestClient and reports each
 * outcome in one of two result objects. A ConnectionResult carries a code plus an error key,
 * params and message; an OperationResult holds true, converted node data or the converted
 * exception. Private builders assemble ClusterCreate payloads, either from a UIClusterModel plus a
 * server template or from a ClusterAdditionSpec. A payload holds network config keyed by traffic
 * type, networkings, attributes that may carry a JSON "plan" of nodes, and node groups filled by
 * role. Static helpers convert NodeRead arrays to NodeReadInfo lists and back.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.openstack.apitypes.ClusterCreate;
import com.vmware.openstack.apitypes.IpConfigInfo;
import com.vmware.openstack.apitypes.NetConfigInfo;
import com.vmware.openstack.apitypes.NetConfigInfo.NetTrafficType;
import com.vmware.openstack.apitypes.NetworkAdd;
import com.vmware.openstack.apitypes.NodeGroup;
import com.vmware.openstack.apitypes.NodeGroupDeployment;
import com.vmware.openstack.apitypes.NodeRead;
import com.vmware.openstack.apitypes.ResourceScale;
import com.vmware.openstack.apitypes.VcInfo;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.IpConfigInfoData;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.model.NodeGroupCreate;
import com.vmware.openstack.html.model.NodeReadInfo;
import com.vmware.openstack.html.model.UIClusterModel;
import com.vmware.openstack.html.rest.ClusterRestClient;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.RestException;
import com.vmware.openstack.html.specs.ClusterAdditionSpec;
import com.vmware.openstack.html.specs.ClusterCeilometerEditSpec;
import com.vmware.openstack.html.specs.ClusterNodePowerSpec;
import com.vmware.openstack.html.specs.ClusterPausePatchSpec;
import com.vmware.openstack.html.specs.ClusterPowerSpec;
import com.vmware.openstack.html.specs.ClusterRemoveGlanceDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaDatastoreSpec;
import com.vmware.openstack.html.specs.ClusterRemoveNovaNodeSpec;
import com.vmware.openstack.html.specs.ClusterScaleSpec;
import com.vmware.openstack.html.specs.PasswordSpec;
import com.vmware.openstack.html.util.JsonParseUtil;
import com.vmware.openstack.html.util.LdapMultiDomainStoreUtil;
import com.vmware.openstack.html.util.OpenstackUtil;
import com.vmware.openstack.spectypes.VcCluster;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The only instance state is the final REST client, so one instance can serve many requests
 * without per-call setup. Most public methods catch exceptions inside their try block and report
 * them through the returned object. Code that runs before a try block, such as reading spec.action
 * or spec.hostname, throws straight to the caller on null input.
 */
public class ClusterMutationProvider implements IClusterMutationProvider {
	/**
	 * Every server call goes through this client. It is set only by the constructor and is never
	 * reassigned or checked for null.
	 */
	private final ClusterRestClient _restClient;
	/**
	 * Failures are logged at error level with only the exception message. Only the debug calls in
	 * the spec builders pass the exception itself, so stack traces from those paths appear only at
	 * debug level.
	 */
	private static final Log _logger = LogFactory
			.getLog(ClusterMutationProvider.class);

	/**
	 * The client is stored as given. In the ConnectionResult methods a null client fails inside
	 * the try block, and that failure is turned into an error result.
	 */
	public ClusterMutationProvider(ClusterRestClient restClient) {
		_restClient = restClient;
	}

	@Override
	public ConnectionResult deploymentPlan(UIClusterModel data) {
		ConnectionResult result = new ConnectionResult();
		if (data != null) {
			try {
				// Success is set before any call, so the catch block only has to overwrite it. An
				// exception from the template fetch, the spec build or the planning call ends in
				// CONNECTION_ERROR.
				result.setCode(Constants.CONNECTION_SUCCESS);
				// The template supplies the node groups and the specFile flag.
				// specUIPlanClusterCreate fills those node group objects with UI values rather
				// than creating new ones.
				ClusterCreate template = _restClient
						.getDeploymentTemplateClusterCreate(data
								.getDeployment_type());
				ClusterCreate cluster = specUIPlanClusterCreate(data, template);
				NodeRead[] list = _restClient
						.getAllPlanProposedConfiguration(cluster, false);
				// The server's NodeRead array is converted so that each node also carries
				// per-traffic-type IP shortcuts. A null array from the server becomes an empty
				// list.
				result.setResultObj(transformNodeReadToNodeReadInfo(list));
			} catch (Exception e) {
				result.setCode(Constants.CONNECTION_ERROR);
				_logger.error("Create cluster plan exception: " + e.getMessage());
				// Any exception, checked or not, is converted into an OpenstackServiceException.
				// Its key, params and message are copied so the caller gets structured error data
				// instead of the raw exception.
				OpenstackServiceException ose = OpenstackUtil
						.getOpenstackServiceException(e);
				result.setErrorKey(ose.getKey());
				result.setErrorParams(ose.getParams());
				result.setErrorMessage(ose.getMessage());
			}
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCreate(UIClusterModel data) {
		ConnectionResult result = new ConnectionResult();
		if (data != null) {
			try {
				result.setCode(Constants.CONNECTION_SUCCESS);
				ClusterCreate template = _restClient
						.getDeploymentTemplateClusterCreate(data
								.getDeployment_type());
				ClusterCreate cluster = specUIClusterCreate(data, template);
				_restClient.create(cluster);
				// Runs only after create returns without throwing: the stored multi_ldap_domains
				// content is overwritten with an empty string. If create throws, this step is
				// skipped and the stored domain list stays for a later attempt.
				LdapMultiDomainStoreUtil.saveContentToStore(
						"multi_ldap_domains", "", false);
			} catch (Exception e) {
				result.setCode(Constants.CONNECTION_ERROR);
				_logger.error("Create cluster exception: " + e.getMessage());
				OpenstackServiceException ose = OpenstackUtil
						.getOpenstackServiceException(e);
				result.setErrorKey(ose.getKey());
				result.setErrorParams(ose.getParams());
				result.setErrorMessage(ose.getMessage());
			}
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentActions(String action,
			String deploymentName) {
		ConnectionResult result = new ConnectionResult();
		Map<String, String> map = new HashMap<String, String>();
		if (action.equals("start")) {
			map.put("action", "start");
		} else if (action.equals("stop")) {
			map.put("action", "stop");
		} else if (action.equals("retry")) {
			map.put("action", "retry");
		}
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			// Delete is checked only after the map has been built, so the delete path ignores the
			// map and calls deleteDeployment with just the name.
			if (action.equals("delete")) {
				_restClient.deleteDeployment(deploymentName);
			} else {
				_restClient.actionOps(deploymentName, map);
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Power on/off cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentNodePowerAction(ClusterNodePowerSpec spec) {
		ConnectionResult result = new ConnectionResult();
		Map<String, String> hostNamesMap = new HashMap<String, String>();
		// This runs before the try block, so a null spec throws NullPointerException to the caller
		// rather than producing an error result.
		hostNamesMap.put("hostnames", spec.hostname);
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.nodeActionServicesOps(spec.clusterName, spec.action,
					hostNamesMap);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error(spec.action + " services on node with hostname("
					+ spec.hostname + ")" + "RestException exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentPowerAction(ClusterPowerSpec spec) {
		ConnectionResult result = new ConnectionResult();
		Map<String, String> map = new HashMap<String, String>();
		if (spec.action.equals("start")) {
			map.put("action", "start");
		} else if (spec.action.equals("stop")) {
			map.put("action", "stop");
		} else if (spec.action.equals("retry")) {
			map.put("action", "retry");
		}
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.actionOps(spec.name, map);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Power on/off cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCeilometerEditAction(
			ClusterCeilometerEditSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.configCeilometer(spec.clusterName);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Update cluster ceilometer exception: "
					+ e.getMessage());

		}
		return result;
	}

	@Override
	public ConnectionResult deploymentPausePatchAction(ClusterPausePatchSpec spec) {
		ConnectionResult result = new ConnectionResult();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", spec.pause ? "pause" : "patch");
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.actionOps(spec.name, map);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Power on/off cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentScaleAction(ClusterScaleSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			// scale out is accepted but not forwarded to the server
			if (!spec.action.equals("scaleOut")) {
				// resize changes the instance count of the node group. Any other action except
				// scaleOut, including an unknown one, goes to the CPU and memory branch.
				if (spec.action.equals("resize")) {
					_restClient.resize(spec.name, spec.nodeGroup, spec.instanceNum);
				} else {
					// For example, cpuNumber 4 and memory 8192 send ResourceScale(name, nodeGroup,
					// 4, 8192). The values are forwarded without range checks.
					ResourceScale scale = new ResourceScale(spec.name,
							spec.nodeGroup, spec.cpuNumber, spec.memory);
					_restClient.scale(scale);
				}
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error(spec.action + " cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentRemoveNovaDatastoreAction(
			ClusterRemoveNovaDatastoreSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			Map<String, String> map = new HashMap<String, String>();
			map.put("vmName", spec.getVmName());
			map.put("datastoreName", spec.getDatastoreName());
			_restClient.deleteDatastoresForNova(map, spec.getClusterName());
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Remove cluster nova node exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentRemoveGlanceDatastoreAction(
			ClusterRemoveGlanceDatastoreSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			Map<String, String> map = new HashMap<String, String>();
			String neutron_backend = spec.getNeutron_backend();
			// isFirstGlanceVc is tested first, so a null backend is read only when it is false,
			// and the resulting NullPointerException becomes an error result. Example: first
			// false, backend "nsxv3" and regex "ds.*" give {vcenter_glance_ip,
			// glance_replication_datastores: "ds.*"}; first false and backend "dvs" give
			// {glance_datastores: "ds.*"}.
			if (spec.isFirstGlanceVc()
					|| !neutron_backend.equals("nsxv3")) {
				map.put("glance_datastores", spec.getDatastoreRegex());
			} else {
				map.put("vcenter_glance_ip", spec.getVcenter_ip());
				map.put("glance_replication_datastores",
						spec.getDatastoreRegex());
			}

			_restClient.deleteDatastoresForGlance(map, spec.getClusterName());
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Remove cluster glance node exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentPasswordAction(PasswordSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			// Only the presence of vc_hostname is tested. A missing vc_username or vc_password
			// gives null fields in the VcInfo rather than an error here.
			if (spec.attributes.containsKey("vc_hostname")) {
				List<VcInfo> list = new ArrayList<VcInfo>();
				VcInfo vc = new VcInfo();
				vc.setHostname(spec.attributes.get("vc_hostname"));
				vc.setUsername(spec.attributes.get("vc_username"));
				vc.setPassword(spec.attributes.get("vc_password"));
				list.add(vc);
				_restClient.modifyVCAttr(list, spec.planClusterName);
			} else {
				Map<String, Object> map = getPasswordMap(spec);
				_restClient.modifyPasswords(map, spec.planClusterName);
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Modify password exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentRemoveNovaNodeAction(
			ClusterRemoveNovaNodeSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.deleteNovaNode(spec.getClusterName(),
					spec.getNodeGroupName(), spec.getNodeVMName());
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Remove nova node exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCreateDataStoreForNovaOrGlance(
			ClusterAdditionSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			Map<String, List<Map<String, Object>>> map = getDatastoresForNovaGlanceMap(spec);
			_restClient.addDatastoresForNovaGlance(map, spec.planClusterName,
					false);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Create data store for nova or glance exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCreateNovaCluster(ClusterAdditionSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.addNovaClusters(fetchAddNovaClusterList(spec),
					spec.planClusterName, spec.planGroupName, false);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Create nova cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentPlanNovaVM(ClusterAdditionSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			NodeRead[] list = _restClient
					.getAllPlanProposedNovaClusterVmConfiguration(
							spec.novaInstanceNum, spec.planClusterName,
							spec.planGroupName, false);
			result.setResultObj(transformNodeReadToNodeReadInfo(list));
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Plan nova VM exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCreateController(ClusterAdditionSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_restClient.addController(fetchAddNovaClusterList(spec),
					spec.planClusterName, spec.planGroupName, false);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Create controller exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentRetry(ClusterAdditionSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			ClusterCreate cluster = spec2ClusterCreate(spec);
			Map<String, Object> map = new HashMap<String, Object>();
			// The validation body wraps the spec under deployment_spec with type "deployment", so
			// the server validates it as a complete deployment.
			map.put("type", "deployment");
			map.put("deployment_spec", cluster);
			_restClient.validateDeploymentSpec(map);
			_restClient.editClusterDeploymentProcess(cluster);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Deployment retry exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult add(ClusterAdditionSpec spec) {
		OperationResult result = new OperationResult();

		try {
			// plan=true allows only the read-only review and reviewNovaVM actions, and plan=false
			// allows only the mutating ones. A planning action name sent with plan=false does
			// nothing.
			if (spec.plan) {
				if (spec.action.equals("review")) {
					// review builds a plan spec without a plan attribute, and the server proposes
					// nodes for the node groups in spec.nodeGroups.
					ClusterCreate cluster = specPlanClusterCreate(spec);
					NodeRead[] list = _restClient
							.getAllPlanProposedConfiguration(cluster, false);
					result.result = transformNodeReadToNodeReadInfo(list);
				} else if (spec.action.equals("reviewNovaVM")) {
					NodeRead[] list = _restClient
							.getAllPlanProposedNovaClusterVmConfiguration(
									spec.novaInstanceNum, spec.planClusterName,
									spec.planGroupName, false);
					result.result = transformNodeReadToNodeReadInfo(list);
				}
			} else {
				if (spec.action.equals("create")) {
					ClusterCreate cluster = spec2ClusterCreate(spec);
					_restClient.create(cluster);
					// This matches deploymentCreate: the stored multi-LDAP domain content is
					// cleared only after create succeeds.
					LdapMultiDomainStoreUtil.saveContentToStore(
							"multi_ldap_domains", "",
							false);
					result.result = true;
				} else if (spec.action.equals("addNovaCluster")) {
					_restClient.addNovaClusters(
							fetchAddNovaClusterList(spec), spec.planClusterName,
							spec.planGroupName, false);
					result.result = true;
				} else if (spec.action.equals("addController")) {
					_restClient.addController(fetchAddNovaClusterList(spec),
							spec.planClusterName, spec.planGroupName, false);
					result.result = true;
				} else if (spec.action.equals("addDataStoreForNovaGlance")) {
					Map<String, List<Map<String, Object>>> map = getDatastoresForNovaGlanceMap(spec);
					_restClient.addDatastoresForNovaGlance(map,
							spec.planClusterName, false);
					result.result = true;
				} else if (spec.action.equals("retry")) {
					// The retry branch follows deploymentRetry: it validates first and edits only
					// if validation passes.
					ClusterCreate cluster = spec2ClusterCreate(spec);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("type", "deployment");
					map.put("deployment_spec", cluster);
					_restClient.validateDeploymentSpec(map);
					_restClient.editClusterDeploymentProcess(cluster);
					result.result = true;
				}
			}
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Create cluster exception: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns spec.nodeAttributes itself, not a copy, after adding a "plan" entry to its first
	 * map. The entry holds the JSON of the first node in spec.nodeReadList, or null when there is
	 * no node list or serialization fails. A null or empty attribute list is returned unchanged,
	 * and any action other than addNovaCluster or addController returns null.
	 */
	private List<Map<String, String>> fetchAddNovaClusterList(
			ClusterAdditionSpec spec) {
		List<Map<String, String>> list = null;
		if (spec.action.equals("addNovaCluster")
				|| spec.action.equals("addController")) {
			list = spec.nodeAttributes;
			if (list != null && list.size() > 0) {
				Map<String, String> map = list.get(0);
				if (map != null && spec.nodeReadList != null) {
					ObjectMapper objectMapper = new ObjectMapper();
					// A null nodeReadList never reaches this call, because the condition above
					// sends it to the null-plan branch.
					NodeRead[] nodelist = transformNodeReadInfoToNodeRead(spec.nodeReadList);
					try {
						// Only nodelist[0] is serialized, so for three planned nodes the plan
						// holds the first one only. An empty node list gives a zero-length array
						// and a null plan.
						if (nodelist.length > 0) {
							map.put("plan",
									objectMapper.writeValueAsString(nodelist[0]));
						} else {
							map.put("plan", null);
						}
					} catch (JsonGenerationException e) {
						e.printStackTrace();
						map.put("plan", null);
					} catch (JsonMappingException e) {
						e.printStackTrace();
						map.put("plan", null);
					} catch (IOException e) {
						e.printStackTrace();
						map.put("plan", null);
					}
				} else {
					map.put("plan", null);
				}
			}
		}
		return list;
	}

	/**
	 * Builds {roles: [role]} for adding datastores. Nova gives role Compute with
	 * nodes[0].attributes holding datastore_regex and hostname. Glance gives role Controller with
	 * group-level attributes. Nova is checked first, so it wins when both flags are set, and
	 * neither flag gives {roles: []}.
	 */
	private Map<String, List<Map<String, Object>>> getDatastoresForNovaGlanceMap(
			ClusterAdditionSpec spec) {
		Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
		List<Map<String, Object>> rolelist = new ArrayList<Map<String, Object>>();
		if (spec.nova) {
			Map<String, String> attributesMap = new HashMap<String, String>();
			attributesMap.put("datastore_regex", spec.novaDatastoreNames);
			attributesMap.put("hostname", spec.novaHostName);
			Map<String, Map<String, String>> nodeMap = new HashMap<String, Map<String, String>>();
			nodeMap.put("attributes", attributesMap);
			List<Map<String, Map<String, String>>> list = new ArrayList<Map<String, Map<String, String>>>();
			list.add(nodeMap);
			Map<String, Object> rolemap = new HashMap<String, Object>();
			// The role name is an array, which serializes as a JSON list of one element.
			rolemap.put("role_names",
					new String[] { "Compute" });
			rolemap.put("nodes", list);
			rolelist.add(rolemap);
		} else if (spec.glance) {
			Map<String, String> attributesMap = new HashMap<String, String>();
			// Each part is null-checked, so a missing backend or a missing glance_vcenter_ip falls
			// through to plain glance_datastores. Example: backend "nsxv3" with IP set gives the
			// replication keys; backend "nsxv3" with a null IP gives glance_datastores.
			if (spec.neutron_backend != null
					&& spec.neutron_backend.equals("nsxv3")
					&& spec.glance_vcenter_ip != null) {
				attributesMap.put("vcenter_glance_ip", spec.glance_vcenter_ip);
				attributesMap.put("glance_replication_datastores",
						spec.glanceDatastoreNames);
			} else {
				attributesMap.put("glance_datastores", spec.glanceDatastoreNames);
			}

			Map<String, Object> rolemap = new HashMap<String, Object>();
			rolemap.put("role_names",
					new String[] { "Controller" });
			rolemap.put("attributes", attributesMap);
			rolelist.add(rolemap);
		}
		map.put("roles", rolelist);
		return map;
	}

	/**
	 * Copies each NodeRead field into a new NodeReadInfo in input order and adds four IP shortcut
	 * fields. A null array gives an empty list. Each node must have non-null ipConfigs, because
	 * fetchIpConfigInfoDataMap calls containsKey on it directly.
	 */
	public static List<NodeReadInfo> transformNodeReadToNodeReadInfo(
			NodeRead[] list) {
		List<NodeReadInfo> li = new ArrayList<NodeReadInfo>();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				NodeReadInfo nri = new NodeReadInfo();
				nri.action = list[i].getAction();
				nri.actionFailed = list[i].isActionFailed();
				nri.attributes = list[i].getAttributes();
				nri.cpuNumber = list[i].getCpuNumber();
				nri.errMessage = list[i].getErrMessage();
				nri.hostName = list[i].getHostName();
				nri.memory = list[i].getMemory();
				nri.moId = list[i].getMoId();
				nri.name = list[i].getName();
				nri.rack = list[i].getRack();
				nri.roles = list[i].getRoles();
				nri.status = list[i].getStatus();
				nri.targetSystemDs = list[i].getTargetSystemDs();
				nri.version = list[i].getVersion();
				nri.volumes = list[i].getVolumes();
				// ipConfigs is re-keyed from the enum to its constant names. This is the form that
				// transformNodeReadInfoToNodeRead later reads back through JSON.
				nri.ipConfigs = fetchIpConfigInfoDataMap(list[i].getIpConfigs());
				// Each shortcut is the first IP of that traffic type, or Constants.DEFAULT_NULL_IP
				// when the type is absent or its list is empty.
				nri.externalIp = getIpValueByType(NetTrafficType.EXTERNAL_NETWORK, list[i]);
				nri.replicationIp = getIpValueByType(NetTrafficType.REPL_NETWORK, list[i]);
				nri.mgtIp = getIpValueByType(NetTrafficType.MGT_NETWORK, list[i]);
				nri.dataIp = getIpValueByType(NetTrafficType.DATA_NETWORK, list[i]);
				li.add(nri);
			}
		}
		return li;
	}
	
	/**
	 * Reads only element 0 of the list for type, so the list must exist and be non-empty or get(0)
	 * throws. The value argument is stored as the traffic type string, not derived from type.
	 */
	public static IpConfigInfoData getNewIpConfigInfoData(Map<NetTrafficType, List<IpConfigInfo>> map, NetTrafficType type, String value){
		IpConfigInfoData data = new IpConfigInfoData();
		data.ipAddress = map.get(type).get(0).getIpAddress();
		data.networkName = map.get(type).get(0).getNetworkName();
		data.portGroupName = map.get(type).get(0).getPortGroupName();
		data.trafficType = value;
		return data;
	}
	/**
	 * Re-keys the map by the names of four traffic types, each with a one-element list holding a
	 * copy of the first entry. Other types, such as METADATA_NETWORK, are dropped. Example:
	 * {MGT_NETWORK: [a, b]} gives {"MGT_NETWORK": [a']}, where a' holds a's IP, network and port
	 * group. A present key with an empty list throws.
	 */
	public static Map<String, List<IpConfigInfoData>> fetchIpConfigInfoDataMap(Map<NetTrafficType, List<IpConfigInfo>> map) {
		Map<String, List<IpConfigInfoData>> nmap = new HashMap<String, List<IpConfigInfoData>>();
		if(map.containsKey(NetConfigInfo.NetTrafficType.DATA_NETWORK)){
			List<IpConfigInfoData> list = new ArrayList<IpConfigInfoData>();
			list.add(getNewIpConfigInfoData(map, NetTrafficType.DATA_NETWORK, "DATA_NETWORK" ));
			nmap.put("DATA_NETWORK", list);
		}
		if(map.containsKey(NetConfigInfo.NetTrafficType.EXTERNAL_NETWORK)){
			List<IpConfigInfoData> list = new ArrayList<IpConfigInfoData>();
			list.add(getNewIpConfigInfoData(map, NetTrafficType.EXTERNAL_NETWORK, "EXTERNAL_NETWORK" ));
			nmap.put("EXTERNAL_NETWORK", list);
		}
		if(map.containsKey(NetConfigInfo.NetTrafficType.REPL_NETWORK)){
			List<IpConfigInfoData> list = new ArrayList<IpConfigInfoData>();
			list.add(getNewIpConfigInfoData(map, NetTrafficType.REPL_NETWORK, "REPL_NETWORK" ));
			nmap.put("REPL_NETWORK", list);
		}
		if(map.containsKey(NetConfigInfo.NetTrafficType.MGT_NETWORK)){
			List<IpConfigInfoData> list = new ArrayList<IpConfigInfoData>();
			list.add(getNewIpConfigInfoData(map, NetTrafficType.MGT_NETWORK, "MGT_NETWORK" ));
			nmap.put("MGT_NETWORK", list);
		}
		
		return nmap;
	}

	/**
	 * Rebuilds NodeRead objects from NodeReadInfo so that planned nodes can be sent back to the
	 * server. A null list gives an empty array. The four IP shortcut fields are not carried over;
	 * only ipConfigs is restored, and it is restored with enum keys.
	 */
	private NodeRead[] transformNodeReadInfoToNodeRead(List<NodeReadInfo> list) {
		NodeRead[] li = new NodeRead[0];
		if (list != null) {
			li = new NodeRead[list.size()];
			for (int i = 0; i < list.size(); i++) {
				NodeRead nri = new NodeRead();
				nri.setAction(list.get(i).action);
				nri.setActionFailed(list.get(i).actionFailed);
				nri.setAttributes(list.get(i).attributes);
				nri.setCpuNumber(list.get(i).cpuNumber);
				nri.setErrMessage(list.get(i).errMessage);
				nri.setHostName(list.get(i).hostName);
				// A new mapper is created for each node and again before reading. Nothing in this
				// method depends on reusing one.
				ObjectMapper objectMapper = new ObjectMapper();
				String ipConfigsJson = "";
				try {
					// The NodeReadInfo ipConfigs is keyed by strings, but NodeRead needs enum
					// keys. Serializing it and reading it back as a raw Map turns each entry into
					// a Jackson LinkedHashMap, which getNewIpConfigInfo reads by field name.
					ipConfigsJson = objectMapper.writeValueAsString(list.get(i).ipConfigs);
					objectMapper = new ObjectMapper();
					Map<String,List<LinkedHashMap>> map = objectMapper.readValue(ipConfigsJson, Map.class);
					// Each node needs non-null ipConfigs: a null value reads back as a null map,
					// and resetIpconfig then throws NullPointerException, which these catch
					// clauses do not handle.
					nri.setIpConfigs(resetIpconfig(map));
				} catch (JsonGenerationException e) {
					// On a JSON failure the error is printed and this node keeps no ipConfigs. The
					// remaining fields are still copied and the loop continues with the next node.
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				nri.setMemory(list.get(i).memory);
				nri.setMoId(list.get(i).moId);
				nri.setName(list.get(i).name);
				nri.setRack(list.get(i).rack);
				nri.setRoles(list.get(i).roles);
				nri.setStatus(list.get(i).status);
				nri.setTargetSystemDs(list.get(i).targetSystemDs);
				nri.setVersion(list.get(i).version);
				nri.setVolumes(list.get(i).volumes);
				li[i] = nri;
			}
		}
		return li;
	}
	
	/**
	 * Reads the first LinkedHashMap under value using the JSON property names ipAddress,
	 * networkName and portGroupName. The casts need those values to be strings or null, and the
	 * list must hold at least one entry.
	 */
	private IpConfigInfo getNewIpConfigInfo(Map<String,List<LinkedHashMap>> map, NetTrafficType type, String value){
		IpConfigInfo data = new IpConfigInfo();
		data.setIpAddress((String)map.get(value).get(0).get("ipAddress"));
		data.setNetworkName((String)map.get(value).get(0).get("networkName"));
		data.setPortGroupName((String)map.get(value).get(0).get("portGroupName"));
		data.setTrafficType(type);
		return data;
	}
	/**
	 * Inverse of fetchIpConfigInfoDataMap. Names with no entry are skipped, and each type keeps
	 * only its first entry.
	 */
	private Map<NetTrafficType, List<IpConfigInfo>> resetIpconfig(Map<String,List<LinkedHashMap>> map) {
		Map<NetTrafficType, List<IpConfigInfo>> nmap = new HashMap<NetTrafficType, List<IpConfigInfo>>();
		// A key is skipped only when its value is null. A present but empty list must not reach
		// this point, because getNewIpConfigInfo always reads get(0).
		if(map.get("DATA_NETWORK")!=null){
			List<IpConfigInfo> list = new ArrayList<IpConfigInfo>();
			list.add(getNewIpConfigInfo(map, NetTrafficType.DATA_NETWORK, "DATA_NETWORK" ));
			nmap.put(NetTrafficType.DATA_NETWORK, list);
		}
		if(map.get("EXTERNAL_NETWORK")!=null){
			List<IpConfigInfo> list = new ArrayList<IpConfigInfo>();
			list.add(getNewIpConfigInfo(map, NetTrafficType.EXTERNAL_NETWORK, "EXTERNAL_NETWORK" ));
			nmap.put(NetTrafficType.EXTERNAL_NETWORK, list);
		}
		if(map.get("REPL_NETWORK")!=null){
			List<IpConfigInfo> list = new ArrayList<IpConfigInfo>();
			list.add(getNewIpConfigInfo(map, NetTrafficType.REPL_NETWORK, "REPL_NETWORK" ));
			nmap.put(NetTrafficType.REPL_NETWORK, list);
		}
		if(map.get("MGT_NETWORK")!=null){
			List<IpConfigInfo> list = new ArrayList<IpConfigInfo>();
			list.add(getNewIpConfigInfo(map, NetTrafficType.MGT_NETWORK, "MGT_NETWORK" ));
			nmap.put(NetTrafficType.MGT_NETWORK, list);
		}
		return nmap;
	}

	/**
	 * Handles missing data at each level: a null map, an absent type or an empty list all give
	 * Constants.DEFAULT_NULL_IP. Otherwise it returns the first entry's address, which may itself
	 * be null. Only a null node throws.
	 */
	public static String getIpValueByType(NetTrafficType type, NodeRead node) {
		String ip =  Constants.DEFAULT_NULL_IP;

		Map<NetTrafficType, List<IpConfigInfo>> map = node.getIpConfigs();
		if (map != null && map.containsKey(type) ) {
			List<IpConfigInfo> list = map.get(type);
			if(list != null && list.size() >0){
				ip = list.get(0).getIpAddress();
			}
		}
		return ip;
	}

	@Override
	public OperationResult apply(URI uri, ClusterPowerSpec spec) {
		OperationResult result = new OperationResult();
		Map<String, String> map = new HashMap<String, String>();
		if (spec.action.equals("start")) {
			map.put("action", "start");
		} else if (spec.action.equals("stop")) {
			map.put("action", "stop");
		} else if (spec.action.equals("retry")) {
			map.put("action", "retry");
		}
		try {
			_restClient.actionOps(spec.name, map);
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Power on/off cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterCeilometerEditSpec spec) {
		OperationResult result = new OperationResult();
		try {
			_restClient.configCeilometer(spec.clusterName);
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Update cluster ceilometer exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterNodePowerSpec spec) {
		OperationResult result = new OperationResult();
		Map<String, String> hostNamesMap = new HashMap<String, String>();
		hostNamesMap.put("hostnames", spec.hostname);
		try {
			_restClient.nodeActionServicesOps(spec.clusterName, spec.action,
					hostNamesMap);
		} catch (RestException e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error(spec.action + " services on node with hostname("
					+ spec.hostname + ")" + "RestException exception: "
					+ e.getMessage());
		} catch (OpenstackServiceException e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error(spec.action + " services on node with hostname("
					+ spec.hostname + ")" + "OpenstackServiceException exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterPausePatchSpec spec) {
		OperationResult result = new OperationResult();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", spec.pause ? "pause" : "patch");
		try {
			_restClient.actionOps(spec.name, map);
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Power on/off cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterScaleSpec spec) {
		OperationResult result = new OperationResult();
		try {
			// scale out is accepted but not forwarded to the server
			if (!spec.action.equals("scaleOut")) {
				if (spec.action.equals("resize")) {
					_restClient.resize(spec.name, spec.nodeGroup, spec.instanceNum);
				} else {
					ResourceScale scale = new ResourceScale(spec.name,
							spec.nodeGroup, spec.cpuNumber, spec.memory);
					_restClient.scale(scale);
				}
			}
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error(spec.action + " cluster exception: " + e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterRemoveNovaDatastoreSpec spec) {
		OperationResult result = new OperationResult();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("vmName", spec.getVmName());
			map.put("datastoreName", spec.getDatastoreName());
			_restClient.deleteDatastoresForNova(map, spec.getClusterName());
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Remove cluster nova node exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, ClusterRemoveGlanceDatastoreSpec spec) {
		OperationResult result = new OperationResult();
		try {
			Map<String, String> map = new HashMap<String, String>();
			String neutron_backend = spec.getNeutron_backend();
			if (spec.isFirstGlanceVc()
					|| !neutron_backend.equals("nsxv3")) {
				map.put("glance_datastores", spec.getDatastoreRegex());
			} else {
				map.put("vcenter_glance_ip", spec.getVcenter_ip());
				map.put("glance_replication_datastores",
						spec.getDatastoreRegex());
			}
			_restClient.deleteDatastoresForGlance(map, spec.getClusterName());
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Remove cluster glance node exception: "
					+ e.getMessage());
		}
		return result;
	}

	@Override
	public OperationResult apply(URI uri, PasswordSpec spec) {
		OperationResult result = new OperationResult();
		try {
			if (spec.attributes.containsKey("vc_hostname")) {
				List<VcInfo> list = new ArrayList<VcInfo>();
				VcInfo vc = new VcInfo();
				vc.setHostname(spec.attributes.get("vc_hostname"));
				vc.setUsername(spec.attributes.get("vc_username"));
				vc.setPassword(spec.attributes.get("vc_password"));
				list.add(vc);
				_restClient.modifyVCAttr(list, spec.planClusterName);
			} else {
				Map<String, Object> map = getPasswordMap(spec);
				_restClient.modifyPasswords(map, spec.planClusterName);
			}
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Modify password exception: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Produces {roles: [{role_names: [Controller], attributes: spec.attributes}]}. The attributes
	 * map object itself is placed in the payload, so every key in it is sent, including any vc_*
	 * keys.
	 */
	private Map<String, Object> getPasswordMap(PasswordSpec spec) {
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> rolelist = new ArrayList<Map<String, Object>>();
		Map<String, Object> rolemap = new HashMap<String, Object>();
		rolemap.put("role_names", new String[] { "Controller" });
		rolemap.put("attributes", spec.attributes);
		rolelist.add(rolemap);
		map.put("roles", rolelist);
		return map;
	}

	@Override
	public OperationResult remove(URI uri, ClusterRemoveNovaNodeSpec spec) {
		OperationResult result = new OperationResult();
		try {
			_restClient.deleteNovaNode(spec.getClusterName(),
					spec.getNodeGroupName(), spec.getNodeVMName());
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Remove nova node exception: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Builds the full create spec from the UI model. Networks and node groups are handled as in
	 * specUIPlanClusterCreate, and a "plan" attribute is added with the JSON of the nodes the UI
	 * already planned.
	 */
	private ClusterCreate specUIClusterCreate(UIClusterModel data,
			ClusterCreate template) {
		ClusterCreate cluster = new ClusterCreate();
		cluster.setName(data.getDeployment_name());

		// The management network is set unconditionally, even with a null or empty name. The other
		// four types are added only when their name is non-empty. Example: management "mgmt" and
		// data "" give {MGT_NETWORK: [mgmt]}.
		Map<NetTrafficType, List<String>> networkConfig = new HashMap<NetTrafficType, List<String>>();
		ArrayList<String> networkNames = new ArrayList<String>();
		networkNames.add(data.getNetworkName());
		networkConfig.put(NetTrafficType.MGT_NETWORK, networkNames);
		if (data.getReplicationNetworkName() != null
				&& data.getReplicationNetworkName().length() > 0) {
			ArrayList<String> replicationNetworkNames = new ArrayList<String>();
			replicationNetworkNames.add(data.getReplicationNetworkName());
			networkConfig.put(NetTrafficType.REPL_NETWORK,
					replicationNetworkNames);
		}
		if (data.getDataNetworkName() != null
				&& data.getDataNetworkName().length() > 0) {
			ArrayList<String> dataNetworkNames = new ArrayList<String>();
			dataNetworkNames.add(data.getDataNetworkName());
			networkConfig.put(NetTrafficType.DATA_NETWORK, dataNetworkNames);
		}
		if (data.getExternalNetworkName() != null
				&& data.getExternalNetworkName().length() > 0) {
			ArrayList<String> externalNetworkNames = new ArrayList<String>();
			externalNetworkNames.add(data.getExternalNetworkName());
			networkConfig.put(NetTrafficType.EXTERNAL_NETWORK,
					externalNetworkNames);
		}
		if (data.getMetadataNetworkName() != null
				&& data.getMetadataNetworkName().length() > 0) {
			ArrayList<String> metadataNetworkNames = new ArrayList<String>();
			metadataNetworkNames.add(data.getMetadataNetworkName());
			networkConfig
					.put(NetTrafficType.METADATA_NETWORK, metadataNetworkNames);
		}
		cluster.setNetworkConfig(networkConfig);

		cluster.setSpecFile(template.isSpecFile());

		cluster.setNetworkings(getServerNetworkAddList(data));

		Map<String, String> map = new HashMap<String, String>();
		map.put("deployment_type", data.getDeployment_type());

		try {
			// The planned nodes arrive as a JSON string of NodeReadInfo. They are converted to
			// NodeRead to restore enum-keyed ipConfigs, then serialized again as the plan.
			NodeReadInfo[] nodeReadInfos = JsonParseUtil
					.convertStringToObject(data.getPlanNodeList(),
							NodeReadInfo[].class);
			NodeRead[] list = transformNodeReadInfoToNodeRead(Arrays
					.asList(nodeReadInfos));
			map.put("plan", JsonParseUtil.convertObjectToString(list));
			cluster.setAttributes(map);
		} catch (JsonGenerationException e) {
			// On a parse or serialization failure the error is logged at debug level, and the
			// attributes keep only deployment_type, so creation continues without a plan.
			_logger.debug("", e);
		} catch (JsonMappingException e) {
			_logger.debug("", e);
		} catch (IOException e) {
			_logger.debug("", e);
		}
		// This is set again outside the try so the map reaches the cluster even when the try
		// failed before its own setAttributes call.
		cluster.setAttributes(map);
		// This comes after setName because the LDAP step inside setNodeGroup reads
		// cluster.getName() to look up this cluster's domains.
		setNodeGroup(data, template, cluster);
		return cluster;
	}

	/**
	 * Builds a create or retry spec from a ClusterAdditionSpec. It sets networks, copies
	 * networkings from spec.networkings, serializes a plan from spec.nodeReadList, and filters the
	 * node groups before converting them with fillSpecNodeGroupCreateList.
	 */
	private ClusterCreate spec2ClusterCreate(ClusterAdditionSpec spec) {
		ClusterCreate cluster = new ClusterCreate();
		cluster.setName(spec.name);
		Map<NetTrafficType, List<String>> networkConfig = new HashMap<NetTrafficType, List<String>>();
		ArrayList<String> networkNames = new ArrayList<String>();
		networkNames.add(spec.networkName);
		networkConfig.put(NetTrafficType.MGT_NETWORK, networkNames);
		if (spec.replicationNetworkName != null
				&& spec.replicationNetworkName.length() > 0) {
			ArrayList<String> replicationNetworkNames = new ArrayList<String>();
			replicationNetworkNames.add(spec.replicationNetworkName);
			networkConfig.put(NetTrafficType.REPL_NETWORK,
					replicationNetworkNames);
		}
		if (spec.dataNetworkName != null && spec.dataNetworkName.length() > 0) {
			ArrayList<String> dataNetworkNames = new ArrayList<String>();
			dataNetworkNames.add(spec.dataNetworkName);
			networkConfig.put(NetTrafficType.DATA_NETWORK, dataNetworkNames);
		}
		if (spec.externalNetworkName != null
				&& spec.externalNetworkName.length() > 0) {
			ArrayList<String> externalNetworkNames = new ArrayList<String>();
			externalNetworkNames.add(spec.externalNetworkName);
			networkConfig.put(NetTrafficType.EXTERNAL_NETWORK,
					externalNetworkNames);
		}
		if (spec.metadataNetworkName != null
				&& spec.metadataNetworkName.length() > 0) {
			ArrayList<String> metadataNetworkNames = new ArrayList<String>();
			metadataNetworkNames.add(spec.metadataNetworkName);
			networkConfig
					.put(NetTrafficType.METADATA_NETWORK, metadataNetworkNames);
		}
		cluster.setNetworkConfig(networkConfig);
		cluster.setNetworkings(getServerNetworkAddList(spec));

		cluster.setSpecFile(spec.specFile);

		ObjectMapper objectMapper = new ObjectMapper();
		// A null nodeReadList becomes an empty array, so the plan attribute is "[]" rather than
		// missing.
		NodeRead[] list = transformNodeReadInfoToNodeRead(spec.nodeReadList);
		Map<String, String> map = new HashMap<String, String>();

		try {
			// deployment_type is put after plan inside the try, so if serialization throws, the
			// attributes map stays empty and no deployment_type is sent.
			map.put("plan", objectMapper.writeValueAsString(list));
			map.put("deployment_type", spec.deployment_type);
			cluster.setAttributes(map);
		} catch (JsonGenerationException e) {
			_logger.debug("", e);
		} catch (JsonMappingException e) {
			_logger.debug("", e);
		} catch (IOException e) {
			_logger.debug("", e);
		}
		cluster.setAttributes(map);

		List<NodeGroupCreate> nodeGroups = new ArrayList<NodeGroupCreate>();
		// spec.nodeGroups must be non-null. filterRoleForSingleVm first strips DHCP from SINGLEVM
		// groups when the backend is not dvs. Any group that still holds DHCP is then dropped
		// unless the backend is dvs. Example: non-SINGLEVM, nsxv, [DHCP] is skipped, while
		// SINGLEVM, nsxv, [DHCP, Controller] is kept as [Controller].
		for (int i = 0; i < spec.nodeGroups.size(); i++) {
			NodeGroupCreate nodeGroupCreate = spec.nodeGroups.get(i);
			filterRoleForSingleVm(spec.neutron_backend, nodeGroupCreate, spec.deployment_type);
			// spec.neutron_backend is read only when a group still holds DHCP. At that point it
			// must be non-null, because equals is called on it.
			if (nodeGroupCreate.getRoles().indexOf("DHCP") >= 0
					&& !spec.neutron_backend.equals("dvs")) {
				continue;
			}
			nodeGroups.add(nodeGroupCreate);
		}
		cluster.setNodeGroups(fillSpecNodeGroupCreateList(nodeGroups,
				spec.plan, spec.name));
		// The spec's vcClusters pass through unchanged. Unlike the UI path, no single cluster is
		// built from a chosen entry.
		cluster.setVcClusters(spec.vcClusters);
		return cluster;
	}

	/**
	 * The planning form of specUIClusterCreate. It uses the same networks, networkings and
	 * node-group filling, but the attributes carry only deployment_type and no plan, because the
	 * server produces the plan.
	 */
	private ClusterCreate specUIPlanClusterCreate(UIClusterModel data,
			ClusterCreate template) {
		ClusterCreate cluster = new ClusterCreate();
		cluster.setName(data.getDeployment_name());

		Map<NetTrafficType, List<String>> networkConfig = new HashMap<NetTrafficType, List<String>>();
		ArrayList<String> networkNames = new ArrayList<String>();
		networkNames.add(data.getNetworkName());
		networkConfig.put(NetTrafficType.MGT_NETWORK, networkNames);
		if (data.getReplicationNetworkName() != null
				&& data.getReplicationNetworkName().length() > 0) {
			ArrayList<String> replicationNetworkNames = new ArrayList<String>();
			replicationNetworkNames.add(data.getReplicationNetworkName());
			networkConfig.put(NetTrafficType.REPL_NETWORK,
					replicationNetworkNames);
		}
		if (data.getDataNetworkName() != null
				&& data.getDataNetworkName().length() > 0) {
			ArrayList<String> dataNetworkNames = new ArrayList<String>();
			dataNetworkNames.add(data.getDataNetworkName());
			networkConfig.put(NetTrafficType.DATA_NETWORK, dataNetworkNames);
		}
		if (data.getExternalNetworkName() != null
				&& data.getExternalNetworkName().length() > 0) {
			ArrayList<String> externalNetworkNames = new ArrayList<String>();
			externalNetworkNames.add(data.getExternalNetworkName());
			networkConfig.put(NetTrafficType.EXTERNAL_NETWORK,
					externalNetworkNames);
		}
		if (data.getMetadataNetworkName() != null
				&& data.getMetadataNetworkName().length() > 0) {
			ArrayList<String> metadataNetworkNames = new ArrayList<String>();
			metadataNetworkNames.add(data.getMetadataNetworkName());
			networkConfig
					.put(NetTrafficType.METADATA_NETWORK, metadataNetworkNames);
		}
		cluster.setNetworkConfig(networkConfig);

		cluster.setSpecFile(template.isSpecFile());
		cluster.setNetworkings(getServerNetworkAddList(data));

		// setNodeGroup runs after setName here too, so the LDAP lookup inside it sees the cluster
		// name.
		setNodeGroup(data, template, cluster);
		Map<String, String> map = new HashMap<String, String>();
		map.put("deployment_type", data.getDeployment_type());
		cluster.setAttributes(map);
		return cluster;
	}

	/**
	 * Fills the template's node group objects with UI values by role and installs the kept ones on
	 * cluster. Compute groups get vcenter and datastore keys in nodeAttributes[0]. Controller
	 * groups get backend, keystone, LDAP and syslog keys, and LoadBalancer groups get the public
	 * VIP and hostname. A group for the MongoDB role is appended when meter_interval is set.
	 */
	private void setNodeGroup(UIClusterModel data, ClusterCreate template,
			ClusterCreate cluster) {
		List<com.vmware.openstack.apitypes.NodeGroupCreate> nodeGroups = new ArrayList<com.vmware.openstack.apitypes.NodeGroupCreate>();
		com.vmware.openstack.apitypes.NodeGroupCreate[] nodeGroupArray = template
				.getNodeGroups();

		for (int i = 0; i < nodeGroupArray.length; i++) {
			com.vmware.openstack.apitypes.NodeGroupCreate nodeGroupCreate = nodeGroupArray[i];
			// This is the same SINGLEVM rule as filterRoleForSingleVm, applied to the API node
			// group type: the first DHCP role is removed when the backend is not dvs.
			if ("SINGLEVM".equals(data.getDeployment_type())
					&& !"dvs".equals(data.getNeutron_backend())) {
				List<String> roles = nodeGroupCreate.getRoles();
				if (roles != null) {
					int k = roles.indexOf("DHCP");
					if (k >= 0)
						nodeGroupCreate.getRoles().remove(k);
				}
			}
			// Groups that still hold DHCP are kept only for dvs. The backend is read here only in
			// that case, but the Controller branch below calls equals on it for every Controller
			// group.
			if (((nodeGroupCreate.getRoles().indexOf("DHCP") < 0) || (data
					.getNeutron_backend().equals("dvs")))) {
				if (nodeGroupCreate.getRoles().indexOf("Compute") >= 0) {
					// Only the first node attribute map is filled, so a Compute group needs a
					// non-empty nodeAttributes list or get(0) throws. The boolean is stored as the
					// string "true" or "false" by concatenation.
					nodeGroupCreate.getNodeAttributes()
							.get(0).put("cluster_name", data.getCluster_name());

					nodeGroupCreate.getNodeAttributes()
							.get(0).put("cluster_moid", OpenstackUtil
							.getMoid(data.getCluster_moid()));
					nodeGroupCreate.getNodeAttributes()
							.get(0).put("vcenter_ip", data.getVcenter_ip());
					nodeGroupCreate.getNodeAttributes()
							.get(0).put("is_management_vc", ""
							+ data.isUseManagementVCAsComputeVc());

					nodeGroupCreate.getNodeAttributes()
							.get(0).put("availability_zone_name",
							data.getAvailabilityZone());

					nodeGroupCreate.getNodeAttributes()
							.get(0).put("datastore_regex",
							data.getDatastore_regex());
				}
				if (nodeGroupCreate.getRoles().indexOf("Controller") >= 0) {
					// esxi_netmask is added only when it is non-empty, so an empty value leaves
					// any template value in place instead of overwriting it.
					if (data.getEsxi_netmask() != null
							&& data.getEsxi_netmask().length() > 0) {
						nodeGroupCreate.getAttributes().put("esxi_netmask",
								data.getEsxi_netmask());
					}
					nodeGroupCreate.getAttributes().put("vcenter_ip",
							data.getVcenter_ip());
					nodeGroupCreate.getAttributes().put("vcenter_user",
							data.getVcUserName());
					nodeGroupCreate.getAttributes().put("vcenter_password",
							data.getVcPassword());
					nodeGroupCreate.getAttributes().put("vcenter_insecure",
							"" + data.isVcenter_insecure());
					nodeGroupCreate.getAttributes().put("neutron_backend",
							data.getNeutron_backend());
					nodeGroupCreate.getAttributes().put("keystone_backend",
							data.getKeystone_backend());
					nodeGroupCreate.getAttributes().put("glance_datastores",
							data.getGlance_datastores());
					// Exactly one backend block runs. dvs sets three dvs_ keys, nsxv sets the
					// nsxv_ keys with moref values passed through OpenstackUtil.getMoid, and nsxv3
					// sets the nsxv3_ keys. Any other backend adds no backend keys.
					if (data.getNeutron_backend().equals("dvs")) {
						nodeGroupCreate.getAttributes().put("dvs_default_name",
								data.getDvs_default_name());
						nodeGroupCreate.getAttributes()
								.put("dvs_integration_bridge",
										data.getDvs_integration_bridge());
						nodeGroupCreate.getAttributes()
								.put("dvs_default_interface_name",
										data.getDvs_default_interface_name());
					} else if (data.getNeutron_backend().equals("nsxv")) {
						nodeGroupCreate.getAttributes().put("nsxv_manager",
								data.getNsxv_manager());
						nodeGroupCreate.getAttributes().put("nsxv_username",
								data.getNsxv_username());
						nodeGroupCreate.getAttributes().put("nsxv_password",
								data.getNsxv_password());
						nodeGroupCreate.getAttributes().put(
								"nsxv_dvs_moref",
								OpenstackUtil.getMoid(data.getNsxv_dvs_moref()));
						nodeGroupCreate.getAttributes().put(
								"nsxv_vdn_scope_moref",
								data.getNsxv_vdn_scope_moref());
						nodeGroupCreate.getAttributes().put(
								"nsxv_edge_cluster_name",
								data.getNsxv_edge_cluster_name());
						nodeGroupCreate.getAttributes().put(
								"nsxv_edge_cluster_moref",
								OpenstackUtil.getMoid(data
										.getNsxv_edge_cluster_moref()));
						nodeGroupCreate.getAttributes().put(
								"nsxv_external_network_moref",
								OpenstackUtil.getMoid(data
										.getNsxv_external_network_moref()));
						nodeGroupCreate
								.getAttributes()
								.put("nsxv_exclusive_router_appliance_size",
										data.getNsxv_exclusive_router_appliance_size());
						nodeGroupCreate
								.getAttributes()
								.put("nsxv_shared_router_appliance_size",
										data.getNsxv_shared_router_appliance_size());
						nodeGroupCreate.getAttributes().put("nsxv_edge_ha",
								"" + data.isNsxv_edge_ha());
					} else if (data.getNeutron_backend().equals("nsxv3")) {
						// The dvs_ keys are set to null rather than removed, so they stay present
						// in the attributes with null values for nsxv3.
						nodeGroupCreate.getAttributes().put("dvs_default_name",
								null);
						nodeGroupCreate.getAttributes()
								.put("dvs_integration_bridge", null);
						nodeGroupCreate.getAttributes()
								.put("dvs_default_interface_name", null);

						nodeGroupCreate.getAttributes().put(
								"nsxv3_api_managers",
								data.getNsxv3_api_managers());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_api_username",
								data.getNsxv3_api_username());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_api_password",
								data.getNsxv3_api_password());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_overlay_tz",
								data.getNsxv3_default_overlay_tz());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_overlay_tz_name",
								data.getNsxv3_default_overlay_tz_name());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_tier0_router",
								data.getNsxv3_default_tier0_router());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_tier0_router_name",
								data.getNsxv3_default_tier0_router_name());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_vlan_tz",
								data.getNsxv3_default_vlan_tz());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_default_vlan_tz_name",
								data.getNsxv3_default_vlan_tz_name());
						nodeGroupCreate
								.getAttributes()
								.put("nsxv3_native_md_proxy_oms_create",
										""
												+ data.isNsxv3_native_md_proxy_oms_create());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_native_md_proxy",
								data.getNsxv3_native_md_proxy());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_native_md_proxy_name",
								data.getNsxv3_native_md_proxy_name());
						nodeGroupCreate
								.getAttributes()
								.put("nsxv3_native_dhcp_profile_oms_create",
										""
												+ data.isNsxv3_native_dhcp_profile_oms_create());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_native_dhcp_profile",
								data.getNsxv3_native_dhcp_profile());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_native_dhcp_profile_name",
								data.getNsxv3_native_dhcp_profile_name());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_edge_cluster_uuid",
								data.getNsxv3_edge_cluster_uuid());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_edge_cluster_name",
								data.getNsxv3_edge_cluster_name());
						nodeGroupCreate.getAttributes().put(
								"nsxv3_md_shared_password",
								data.getNsxv3_md_shared_password());
					}
					// admin_user and admin_password are set in both branches. Only a keystone
					// backend other than sql also adds the LDAP domain keys, and a null keystone
					// backend throws here.
					if (data.getKeystone_backend().equals("sql")) {
						nodeGroupCreate.getAttributes().put("admin_user",
								data.getAdmin_user());
						nodeGroupCreate.getAttributes().put("admin_password",
								data.getAdmin_password());
					} else {
						nodeGroupCreate.getAttributes().put("admin_user",
								data.getAdmin_user());
						nodeGroupCreate.getAttributes().put("admin_password",
								data.getAdmin_password());
						// Reads cluster.getName(), so the caller must set the name before
						// setNodeGroup runs, as both UI builders do.
						fillMultiLdapInfo(nodeGroupCreate, cluster.getName());
					}

					// With no syslog server, all four syslog keys are put as null, which replaces
					// any template values. A non-empty server copies all four from the model
					// without checking port or protocol.
					if (data.getSyslog_server() != null
							&& data.getSyslog_server().length() > 0) {
						nodeGroupCreate.getAttributes().put("syslog_server",
								data.getSyslog_server());
						nodeGroupCreate.getAttributes().put(
								"syslog_server_port",
								data.getSyslog_server_port());
						nodeGroupCreate.getAttributes().put(
								"syslog_server_protocol",
								data.getSyslog_server_protocol());
						nodeGroupCreate.getAttributes().put("syslog_server_tag",
								data.getSyslog_server_tag());
					} else {
						nodeGroupCreate.getAttributes().put("syslog_server",
								null);
						nodeGroupCreate.getAttributes().put(
								"syslog_server_port", null);
						nodeGroupCreate.getAttributes().put(
								"syslog_server_protocol", null);
						nodeGroupCreate.getAttributes().put("syslog_server_tag",
								null);
					}
				}
				if (nodeGroupCreate.getRoles().indexOf("LoadBalancer") >= 0) {
					nodeGroupCreate.getAttributes().put("public_vip",
							data.getPublic_vip());
					nodeGroupCreate.getAttributes().put("public_hostname",
							data.getPublic_hostname());
				}
				nodeGroups.add(nodeGroupCreate);
			}
		}

		// A whitespace-only meter_interval counts as unset. The appended group has fixed sizing: 2
		// CPUs, 16384 MB memory, 3 instances, HA "on" and swap ratio 1.0. meter_interval is its
		// only attribute.
		if (data.getMeter_interval() != null
				&& data.getMeter_interval().trim().length() > 0) {
			com.vmware.openstack.apitypes.NodeGroupCreate mongoDBnode = new com.vmware.openstack.apitypes.NodeGroupCreate();
			mongoDBnode
					.setName(NodeGroupDeployment.NodeGroupRole.MongoDB.name());
			List<String> mongoDBRole = new ArrayList<String>();
			mongoDBRole.add(NodeGroupDeployment.NodeGroupRole.MongoDB.name());
			mongoDBnode.setRoles(mongoDBRole);
			mongoDBnode.setCpuNum(2);
			mongoDBnode.setMemCapacityMB(16384);
			mongoDBnode.setInstanceNum(3);
			mongoDBnode.setHaFlag("on");
			mongoDBnode.setSwapRatio(1.0f);
			Map<String, String> map = new HashMap<String, String>();
			map.putIfAbsent("meter_interval", data.getMeter_interval());
			mongoDBnode.setAttributes(map);
			nodeGroups.add(mongoDBnode);
		}
		// Only the kept groups, in template order followed by the optional appended group, become
		// the cluster's node groups.
		cluster.setNodeGroups(nodeGroups
				.toArray(new com.vmware.openstack.apitypes.NodeGroupCreate[nodeGroups
						.size()]));

		OpenstackUtil.resetDvsNsxNsxvValue(cluster, data.getNeutron_backend());

		OpenstackUtil.resetKeyStoneValue(cluster, data.isSql());

		// vcClusters holds only the one cluster chosen in the UI, with its moid passed through
		// OpenstackUtil.getMoid. data.getOpenstackCluster() must be non-null.
		VcCluster vcCluster = new VcCluster();
		vcCluster.setMoid(OpenstackUtil.getMoid(data.getOpenstackCluster()
				.getMoid()));
		vcCluster.setName(data.getOpenstackCluster().getName());
		List<VcCluster> list = new ArrayList<>();
		list.add(vcCluster);
		cluster.setVcClusters(list);
	}

	/**
	 * Returns the index of the first entry whose domain name equals "Default" ignoring case, or -1
	 * when there is none. Example: ["corp", "default"] gives 1. An entry with a null domain name
	 * throws NullPointerException.
	 */
	private int getDefaultIndexIfExisted(LdapValidatorInfo[] list) {
		for (int i = 0; i < list.length; i++) {
			if (list[i].ldap_keystone_domain_name
					.equalsIgnoreCase("Default")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Writes one set of ldap_* and ad_* attributes per LDAP domain into the node group's attribute
	 * map, which must be non-null. Each set gets its own suffix. A RestException or
	 * OpenstackServiceException ends the method quietly, and keys written before the failure stay
	 * in the map.
	 */
	private void fillMultiLdapInfo(
			com.vmware.openstack.apitypes.NodeGroupCreate nodegroup,
			String clusterName) {
		if (nodegroup != null) {
			try {
				Map<String, String> map = nodegroup.getAttributes();
				LdapValidatorInfo[] list = OpenstackUtil.getTempLdapInfo();
				boolean edit = false;
				// Edit mode depends only on getAll(false) returning at least one cluster.
				// clusterName is used only to fetch that cluster's LDAP info from the server.
				if (_restClient.getAll(false).length > 0) {// edit cluster
					list = _restClient.getLDAPInfo(clusterName);
					edit = true;
				} else {
					list = OpenstackUtil.getTempLdapInfo();
					edit = false;
				}
				// The Default index matters only in new mode. It is computed for both modes, so
				// every entry needs a non-null domain name either way.
				int defaultIndex = getDefaultIndexIfExisted(list);
				for (int i = 0; i < list.length; i++) {
					String suffix = "";
					// In edit mode entry 0 is skipped. Entry 1 is skipped when its
					// keystone_backend is sql and is otherwise written without a suffix. Entry i
					// from 2 on gets "_i". Example: [a, b(ldap), c] writes b unsuffixed and c with
					// "_2".
					if (edit) {
						if (i == 0
								|| (i == 1 && list[i].keystone_backend
										.equals("sql"))) {
							continue;
						} else if (i > 1) {
							suffix = "_" + i;
						}
					} else {
						// With no Default domain, the first entry is unsuffixed and entry i gets
						// "_(i+1)", so three entries give "", "_2", "_3". With Default at index d,
						// that entry is unsuffixed and every other entry i gets "_(i+2)", so d=1
						// of three gives "_2", "", "_4".
						if (defaultIndex == -1) {// no default
							if (i > 0) {
								suffix = "_" + (i + 1);
							}
						} else {
							suffix = "_" + (i + 2);
							if (defaultIndex == i) {
								suffix = "";
							}
						}
					}
					// Each written entry puts the same 25 keys with its suffix. ldap_use_tls is
					// stored as the string "true" or "false", and null fields are put as null
					// values.
					map.put("ldap_url" + suffix, list[i].ldap_url);
					map.put("ldap_user" + suffix, list[i].ldap_user);
					map.put("ldap_admin_user" + suffix, list[i].ldap_admin_user);
					map.put("ldap_password" + suffix, list[i].ldap_password);
					map.put("ldap_use_tls" + suffix,
							Boolean.toString(list[i].ldap_use_tls));
					map.put("ldap_user_filter" + suffix,
							list[i].ldap_user_filter);
					map.put("ldap_user_id_attribute" + suffix,
							list[i].ldap_user_id_attribute);
					map.put("ldap_user_mail_attribute" + suffix,
							list[i].ldap_user_mail_attribute);
					map.put("ldap_user_name_attribute" + suffix,
							list[i].ldap_user_name_attribute);
					map.put("ldap_user_objectclass" + suffix,
							list[i].ldap_user_objectclass);
					map.put("ldap_user_enabled_attribute" + suffix,
							list[i].ldap_user_enabled_attribute);
					map.put("ldap_user_pass_attribute" + suffix,
							list[i].ldap_user_pass_attribute);
					map.put("ldap_query_scope" + suffix,
							list[i].ldap_query_scope);
					map.put("ldap_user_tree_dn" + suffix,
							list[i].ldap_user_tree_dn);
					map.put("ldap_group_desc_attribute" + suffix,
							list[i].ldap_group_desc_attribute);
					map.put("ldap_group_filter" + suffix,
							list[i].ldap_group_filter);
					map.put("ldap_group_id_attribute" + suffix,
							list[i].ldap_group_id_attribute);
					map.put("ldap_group_member_attribute" + suffix,
							list[i].ldap_group_member_attribute);
					map.put("ldap_group_name_attribute" + suffix,
							list[i].ldap_group_name_attribute);
					map.put("ldap_group_objectclass" + suffix,
							list[i].ldap_group_objectclass);
					map.put("ldap_group_tree_dn" + suffix,
							list[i].ldap_group_tree_dn);
					map.put("ldap_keystone_domain_name" + suffix,
							list[i].ldap_keystone_domain_name);
					map.put("ad_domain_names" + suffix, list[i].ad_domain_names);
					map.put("ad_domain_controllers" + suffix,
							list[i].ad_domain_controllers);
					map.put("ad_site" + suffix, list[i].ad_site);
				}

			} catch (RestException | OpenstackServiceException e) {
			}
		}
	}

	/**
	 * Both the name and the port group come from the UI portGroup. Blank DNS values (null, empty
	 * or whitespace only) become null, so only non-blank servers are sent.
	 */
	private NetworkAdd getNetwork(
			com.vmware.openstack.html.model.NetworkAdd uiNetwork) {
		NetworkAdd network = new NetworkAdd();
		network.setName(uiNetwork.portGroup);
		network.setDhcp(uiNetwork.dhcp);
		network.setIpBlocks(uiNetwork.ipBlocks);
		network.setNetmask(uiNetwork.netmask);
		network.setGateway(uiNetwork.gateway);
		network.setPortGroup(uiNetwork.portGroup);
		network.setDns1(StringUtils.isBlank(uiNetwork.dns1) ? null : uiNetwork.dns1);
		network.setDns2(StringUtils.isBlank(uiNetwork.dns2) ? null : uiNetwork.dns2);
		return network;
	}

	/**
	 * Builds up to three networks, in the order private, public, metadata, each only when its port
	 * group is non-empty. Metadata also needs metadataNetworkingType to be "new", and that value
	 * must be non-null because equals is called on it.
	 */
	private List<NetworkAdd> getServerNetworkAddList(UIClusterModel data) {
		List<NetworkAdd> list = new ArrayList<NetworkAdd>();
		if (data.getPrivate_network() != null
				&& data.getPrivate_network().getPortGroup() != null
				&& data.getPrivate_network().getPortGroup().length() > 0) {
			NetworkAdd network = getNetwork(data.getPrivate_network());
			list.add(network);
		}

		if (data.getPublic_network() != null
				&& data.getPublic_network().getPortGroup() != null
				&& data.getPublic_network().getPortGroup().length() > 0) {
			NetworkAdd network = getNetwork(data.getPublic_network());
			list.add(network);
		}
		if (data.getMetadataNetworkingType().equals("new")
				&& data.getMetadata_network() != null
				&& data.getMetadata_network().getPortGroup() != null
				&& data.getMetadata_network().getPortGroup().length() > 0) {
			NetworkAdd network = getNetwork(data.getMetadata_network());
			list.add(network);
		}

		return list;
	}

	/**
	 * The planning form of spec2ClusterCreate. It uses the same networks and the same DHCP
	 * filtering of spec.nodeGroups, but the attributes hold only deployment_type and no plan.
	 */
	private ClusterCreate specPlanClusterCreate(ClusterAdditionSpec spec) {
		ClusterCreate cluster = new ClusterCreate();
		cluster.setName(spec.name);

		Map<NetTrafficType, List<String>> networkConfig = new HashMap<NetTrafficType, List<String>>();
		ArrayList<String> networkNames = new ArrayList<String>();
		networkNames.add(spec.networkName);
		networkConfig.put(NetTrafficType.MGT_NETWORK, networkNames);
		if (spec.replicationNetworkName != null
				&& spec.replicationNetworkName.length() > 0) {
			ArrayList<String> replicationNetworkNames = new ArrayList<String>();
			replicationNetworkNames.add(spec.replicationNetworkName);
			networkConfig.put(NetTrafficType.REPL_NETWORK,
					replicationNetworkNames);
		}
		if (spec.dataNetworkName != null && spec.dataNetworkName.length() > 0) {
			ArrayList<String> dataNetworkNames = new ArrayList<String>();
			dataNetworkNames.add(spec.dataNetworkName);
			networkConfig.put(NetTrafficType.DATA_NETWORK, dataNetworkNames);
		}
		if (spec.externalNetworkName != null
				&& spec.externalNetworkName.length() > 0) {
			ArrayList<String> externalNetworkNames = new ArrayList<String>();
			externalNetworkNames.add(spec.externalNetworkName);
			networkConfig.put(NetTrafficType.EXTERNAL_NETWORK,
					externalNetworkNames);
		}
		if (spec.metadataNetworkName != null
				&& spec.metadataNetworkName.length() > 0) {
			ArrayList<String> metadataNetworkNames = new ArrayList<String>();
			metadataNetworkNames.add(spec.metadataNetworkName);
			networkConfig
					.put(NetTrafficType.METADATA_NETWORK, metadataNetworkNames);
		}
		cluster.setNetworkConfig(networkConfig);

		cluster.setSpecFile(spec.specFile);
		cluster.setNetworkings(getServerNetworkAddList(spec));
		List<NodeGroupCreate> nodeGroups = new ArrayList<NodeGroupCreate>();
		for (int i = 0; i < spec.nodeGroups.size(); i++) {
			NodeGroupCreate nodeGroupCreate = spec.nodeGroups.get(i);
			filterRoleForSingleVm(spec.neutron_backend, nodeGroupCreate, spec.deployment_type);
			if (nodeGroupCreate.getRoles().indexOf("DHCP") >= 0
					&& !spec.neutron_backend.equals("dvs")) {
				continue;
			}
			nodeGroups.add(nodeGroupCreate);
		}

		cluster.setNodeGroups(fillSpecNodeGroupCreateList(nodeGroups,
				spec.plan, spec.name));
		cluster.setVcClusters(spec.vcClusters);

		Map<String, String> map = new HashMap<String, String>();
		map.put("deployment_type", spec.deployment_type);
		cluster.setAttributes(map);
		return cluster;
	}

	/**
	 * Converts UI node groups into API node groups one for one, keeping their order and array
	 * length. Controller groups whose keystone backend is not sql also receive the LDAP domain
	 * keys through fillMultiLdapInfo.
	 */
	private com.vmware.openstack.apitypes.NodeGroupCreate[] fillSpecNodeGroupCreateList(
			List<NodeGroupCreate> resources, boolean plan, String clusterName) {
		com.vmware.openstack.apitypes.NodeGroupCreate[] nodegroups = new com.vmware.openstack.apitypes.NodeGroupCreate[resources
				.size()];
		for (int i = 0; i < resources.size(); i++) {
			NodeGroupCreate item = resources.get(i);
			com.vmware.openstack.apitypes.NodeGroupCreate nodegroup = new com.vmware.openstack.apitypes.NodeGroupCreate();
			// The name must match a NodeGroup.InstanceType constant exactly, case included. An
			// unknown name is logged and the instance type is left unset, while the group is still
			// built.
			if (item.getInstanceType() != null
					&& item.getInstanceType().length() > 0) {
				try {
					nodegroup.setInstanceType(NodeGroup.InstanceType
							.valueOf(item.getInstanceType()));
				} catch (Exception e) {
					_logger.error("Invalid instance type:"
							+ item.getInstanceType() + e.getMessage());
				}
			}

			// Attributes are set before the LDAP step because fillMultiLdapInfo writes into
			// nodegroup.getAttributes().
			nodegroup.setAttributes(item.getAttributes());
			// LDAP domain keys are added only to Controller groups whose keystone_backend
			// attribute is not "sql", as on the UI model path. That attribute must be present as
			// a String.
			if (item.getRoles().indexOf("Controller") >= 0
					&& !item.getAttributes().get("keystone_backend")
							.equals("sql")) {
				fillMultiLdapInfo(nodegroup, clusterName);
			}
			nodegroup.setNodeAttributes(item.getNodeAttributes());
			nodegroup.setHaFlag(item.getHaFlag());
			nodegroup.setInstanceNum(item.getInstanceNum());
			// CPU and memory are set only when positive, so 0 leaves them unset on the API object.
			// Example: cpuNum 0 and memCapacityMB 4096 set memory only.
			if (item.getCpuNum() > 0)
				nodegroup.setCpuNum(new Integer(item.getCpuNum()));
			if (item.getMemCapacityMB() > 0)
				nodegroup.setMemCapacityMB(new Integer(item.getMemCapacityMB()));
			nodegroup.setName(item.getName());
			nodegroup.setRoles(item.getRoles());
			nodegroup.setRpNames(item.getRpNames());
			nodegroup.setSwapRatio(item.getSwapRatio());
			nodegroup.setVcClusters(item.getVcClusters());
			// Storage is converted only when present. A group without storage is sent with no
			// storage value.
			if (item.getStorage() != null)
				nodegroup.setStorage(item.getStorage().convertToStorageRead());
			nodegroups[i] = nodegroup;
		}
		return nodegroups;
	}

	/**
	 * Copies every entry of spec.networkings under its own name, unlike the UI overload, which
	 * names each network after its port group. DNS values pass through without blank-to-null
	 * conversion. Null or empty networkings give an empty list.
	 */
	private List<NetworkAdd> getServerNetworkAddList(ClusterAdditionSpec spec) {
		List<NetworkAdd> list = new ArrayList<NetworkAdd>();
		if (spec.networkings != null && spec.networkings.size() > 0) {
			for (int i = 0; i < spec.networkings.size(); i++) {
				NetworkAdd network = new NetworkAdd();
				com.vmware.openstack.html.model.NetworkAdd uiNetwork = spec.networkings
						.get(i);
				network.setName(uiNetwork.name);
				network.setDhcp(uiNetwork.dhcp);
				network.setIpBlocks(uiNetwork.ipBlocks);
				network.setNetmask(uiNetwork.netmask);
				network.setGateway(uiNetwork.gateway);
				network.setPortGroup(uiNetwork.portGroup);
				network.setDns1(uiNetwork.dns1);
				network.setDns2(uiNetwork.dns2);
				list.add(network);
			}
		}
		return list;
	}

	/**
	 * Removes only the first DHCP role, and only for SINGLEVM deployments whose backend is not
	 * dvs; a null backend counts as not dvs. Example: SINGLEVM, nsxv3, [DHCP, Controller] gives
	 * [Controller].
	 */
	private void filterRoleForSingleVm(String neutron_backend,
			NodeGroupCreate nodeGroupCreate, String deploymentType) {
		if ("SINGLEVM".equals(deploymentType)
				&& !"dvs".equals(neutron_backend)) {
			List<String> roles = nodeGroupCreate.getRoles();
			if (roles != null) {
				int i = roles.indexOf("DHCP");
				if (i >= 0)
					nodeGroupCreate.getRoles().remove(i);
			}
		}
	}

}
