/*
 * Models a deployment for the upgrade view under its own resource type. It holds the same core
 * properties as Cluster but has no vCenter cluster, task or information fields. The id goes to
 * ModelObject exactly as Cluster's does.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.apitypes.NodeGroup;
import com.vmware.openstack.apitypes.ResourcePoolRead;

import java.util.List;
import java.util.Map;

/**
 * A deployment as shown for upgrade.
 */
public class ClusterUpgrade extends ModelObject {
	/**
	 * A different type from Cluster, so the same id yields a different URI:
	 * "urn:cr:vmware_openstack:ClusterUpgrade:openstack/c1".
	 */
	private static final String TYPE = "vmware_openstack:ClusterUpgrade";

	private String name;
	private String status;
	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int instanceNum;
	/**
	 * Lists and the map are held by reference, as the setters pass them.
	 */
	private List<NodeGroup> nodeGroups;
	private List<ResourcePoolRead> resourcePools;
	private String version;
	private Map<String, String> attributes;
	private String deploymentType;
	private String buildNumber;
	/**
	 * Held as text, not as a boolean.
	 */
	private String enableUpgrade;

	public ClusterUpgrade(String id) {
		super(TYPE, id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getInstanceNum() {
		return instanceNum;
	}

	public void setInstanceNum(int instanceNum) {
		this.instanceNum = instanceNum;
	}

	public List<NodeGroup> getNodeGroups() {
		return nodeGroups;
	}

	public void setNodeGroups(List<NodeGroup> nodeGroups) {
		this.nodeGroups = nodeGroups;
	}

	public List<ResourcePoolRead> getResourcePools() {
		return resourcePools;
	}

	public void setResourcePools(List<ResourcePoolRead> resourcePools) {
		this.resourcePools = resourcePools;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getDeploymentType() {
		return deploymentType;
	}

	public void setDeploymentType(String deploymentType) {
		this.deploymentType = deploymentType;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getEnableUpgrade() {
		return enableUpgrade;
	}

	public void setEnableUpgrade(String enableUpgrade) {
		this.enableUpgrade = enableUpgrade;
	}
}
