/*
 * Holds a cluster name, an action string and a data payload behind getters and setters. Because
 * data is typed Object, whatever value a caller sets is kept and returned as the same reference.
 */
package com.vmware.openstack.html.specs;

/**
 * An upgrade action for a cluster; data is passed to the server as it came.
 */
public class ClusterUpgradeSpec
{
	private String clusterName;
	private String action;
	private Object data;

	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
