/*
 * Carries a cluster name, a VM name and a datastore name through plain getters and setters.
 * Nothing is checked, so each field stays null until it is set.
 */
package com.vmware.openstack.html.specs;

public class ClusterRemoveNovaDatastoreSpec
{
	private String clusterName;
	private String vmName;
	private String datastoreName;

	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public String getVmName() {
		return vmName;
	}
	public void setVmName(String vmName) {
		this.vmName = vmName;
	}
	public String getDatastoreName() {
		return datastoreName;
	}
	public void setDatastoreName(String datastoreName) {
		this.datastoreName = datastoreName;
	}
}
