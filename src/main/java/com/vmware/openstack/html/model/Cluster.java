/*
 * Models a deployment served under the type "vmware_openstack:Cluster". The resource id goes to
 * ModelObject, which later turns type and id into the object's URI. Every other property is a
 * plain field with a getter and a setter, and none of them enters the URI.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.apitypes.NodeGroup;
import com.vmware.openstack.apitypes.ResourcePoolRead;

import java.util.List;
import java.util.Map;

/**
 * A deployment as served by the data adapter and listed for the UI.
 */
public class Cluster extends ModelObject {
	/**
	 * Passed as the resource type. Cluster("openstack/c1") therefore gets the URI
	 * "urn:cr:vmware_openstack:Cluster:openstack/c1".
	 */
	private static final String TYPE = "vmware_openstack:Cluster";

	private String name;
	private String status;
	/**
	 * Starts at 0 until it is set.
	 */
	private int instanceNum;
	/**
	 * The setters store the caller's lists and map by reference, so later changes to them show
	 * through the getters.
	 */
	private List<NodeGroup> nodeGroups;
	private List<ResourcePoolRead> resourcePools;
	private String vcCluster;
	private String version;
	private Map<String, String> attributes;
	private String deploymentType;
	private String buildNumber;
	private String task;
	private String information;
	/**
	 * A String, not a boolean, so any text the caller sets is held as-is.
	 */
	private String enableUpgrade;

	/**
	 * The id should be a "serverId/name" value from createResourceId, or the resolver cannot split
	 * the URI back.
	 */
	public Cluster(String id) {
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

	public String getVcCluster() {
		return vcCluster;
	}

	public void setVcCluster(String vcCluster) {
		this.vcCluster = vcCluster;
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

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}

	public String getEnableUpgrade() {
		return enableUpgrade;
	}

	public void setEnableUpgrade(String enableUpgrade) {
		this.enableUpgrade = enableUpgrade;
	}
}
