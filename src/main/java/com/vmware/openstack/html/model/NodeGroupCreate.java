/*
 * Holds one node group from the UI: name, instance type, roles and counts, then swap, HA, resource
 * pools, vCenter clusters, storage and attributes. Storage converts its own fields into a
 * StorageRead for the server types.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.apitypes.StorageRead;
import com.vmware.openstack.spectypes.VcCluster;

import java.util.List;
import java.util.Map;

/**
 * A node group as sent by the UI. The instance type is the name of a NodeGroup.InstanceType
 * constant; CPU and memory values of 0 or less mean "not set".
 */
public class NodeGroupCreate {
	private String name;
	private String instanceType;
	private List<String> roles;
	/**
	 * The three ints start at 0, which counts as not set for CPU and memory.
	 */
	private int instanceNum;
	private int cpuNum;
	private int memCapacityMB;
	/**
	 * A Float object, so it stays null when it is not given, unlike the int fields.
	 */
	private Float swapRatio;
	/**
	 * Held as a String with no set of allowed values here.
	 */
	private String haFlag;
	private List<String> rpNames;
	private List<VcCluster> vcClusters;
	private Storage storage;
	private Map<String, String> attributes;
	/**
	 * Per-node attribute maps, separate from the group-wide attributes map.
	 */
	private List<Map<String, String>> nodeAttributes;

	/**
	 * The storage settings of a node group as sent by the UI.
	 */
	public static class Storage {
		public String type;
		/**
		 * Defaults to 0, and that 0 is passed on by convertToStorageRead.
		 */
		public int sizeGB;
		public List<String> dsNames;

		/**
		 * Builds a new StorageRead from type, sizeGB and dsNames on each call; null fields are
		 * passed on as null.
		 */
		public StorageRead convertToStorageRead() {
			StorageRead storage = new StorageRead();
			storage.setType(type);
			storage.setSizeGB(sizeGB);
			storage.setDsNames(dsNames);
			return storage;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(String instanceType) {
		this.instanceType = instanceType;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public int getInstanceNum() {
		return instanceNum;
	}

	public void setInstanceNum(int instanceNum) {
		this.instanceNum = instanceNum;
	}

	public int getCpuNum() {
		return cpuNum;
	}

	public void setCpuNum(int cpuNum) {
		this.cpuNum = cpuNum;
	}

	public int getMemCapacityMB() {
		return memCapacityMB;
	}

	public void setMemCapacityMB(int memCapacityMB) {
		this.memCapacityMB = memCapacityMB;
	}

	public Float getSwapRatio() {
		return swapRatio;
	}

	public void setSwapRatio(Float swapRatio) {
		this.swapRatio = swapRatio;
	}

	public String getHaFlag() {
		return haFlag;
	}

	public void setHaFlag(String haFlag) {
		this.haFlag = haFlag;
	}

	public List<String> getRpNames() {
		return rpNames;
	}

	public void setRpNames(List<String> rpNames) {
		this.rpNames = rpNames;
	}

	public List<VcCluster> getVcClusters() {
		return vcClusters;
	}

	public void setVcClusters(List<VcCluster> vcClusters) {
		this.vcClusters = vcClusters;
	}

	public Storage getStorage() {
		return storage;
	}

	public void setStorage(Storage storage) {
		this.storage = storage;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public List<Map<String, String>> getNodeAttributes() {
		return nodeAttributes;
	}

	public void setNodeAttributes(List<Map<String, String>> nodeAttributes) {
		this.nodeAttributes = nodeAttributes;
	}
}
