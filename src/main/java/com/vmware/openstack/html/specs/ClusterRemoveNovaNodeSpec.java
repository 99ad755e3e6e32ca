/*
 * Getter/setter bean naming one node to remove by cluster, node group and node VM name. Each value
 * is stored as given, with no checks.
 */
package com.vmware.openstack.html.specs;

public class ClusterRemoveNovaNodeSpec
{
	private String clusterName;
	private String nodeGroupName;
	private String nodeVMName;
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public String getNodeGroupName() {
		return nodeGroupName;
	}
	public void setNodeGroupName(String nodeGroupName) {
		this.nodeGroupName = nodeGroupName;
	}
	public String getNodeVMName() {
		return nodeVMName;
	}
	public void setNodeVMName(String nodeVMName) {
		this.nodeVMName = nodeVMName;
	}

}
