/*
 * Holds a vCenter cluster's moid and name.
 */
package com.vmware.openstack.html.model;

/**
 * The vCenter cluster picked in the UI for a deployment.
 */
public class UIOpenstackCluster {
	/**
	 * The moid is stored as a plain string, separate from the display name.
	 */
	private String moid;
	private String name;

	public String getMoid() {
		return moid;
	}

	public void setMoid(String moid) {
		this.moid = moid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
