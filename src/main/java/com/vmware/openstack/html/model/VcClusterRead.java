/*
 * Holds a vCenter cluster's moref and name with its datacenter's moref and name.
 */
package com.vmware.openstack.html.model;

/**
 * A vCenter cluster as listed by the management server, with its datacenter.
 */
public class VcClusterRead {
	private String moref;
	private String name;
	/**
	 * The datacenter moref and name are stored with the cluster; no lookup links them.
	 */
	private String dataCenterMoref;
	private String dataCenterName;

	public String getMoref() {
		return moref;
	}

	public void setMoref(String moref) {
		this.moref = moref;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataCenterMoref() {
		return dataCenterMoref;
	}

	public void setDataCenterMoref(String dataCenterMoref) {
		this.dataCenterMoref = dataCenterMoref;
	}

	public String getDataCenterName() {
		return dataCenterName;
	}

	public void setDataCenterName(String dataCenterName) {
		this.dataCenterName = dataCenterName;
	}
}
