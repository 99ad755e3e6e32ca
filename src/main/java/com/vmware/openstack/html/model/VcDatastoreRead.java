/*
 * Carries one datastore row. queryDatastoresByVcenter and queryDatastoresByVcenterAndCluster in
 * ClusterRestClient return arrays of it, decoded from the server's answer, and the plain setters
 * let other code fill the datacenter and cluster fields afterwards.
 */
package com.vmware.openstack.html.model;

/**
 * A vCenter datastore as listed by the management server. The datacenter and cluster fields are
 * filled by the plug-in; allClusterMorefs is a comma separated list.
 */
public class VcDatastoreRead {
	private String moref;
	private String name;
	/**
	 * Each moref and name pair is set separately, so one of them may be filled while the other
	 * stays null.
	 */
	private String dataCenterMoref;
	private String dataCenterName;
	private String clusterMoref;
	private String clusterName;
	/**
	 * This is one String, not a List, so any code that needs the separate morefs must split it on
	 * commas itself.
	 */
	private String allClusterMorefs;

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

	public String getClusterMoref() {
		return clusterMoref;
	}

	public void setClusterMoref(String clusterMoref) {
		this.clusterMoref = clusterMoref;
	}

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	public String getAllClusterMorefs() {
		return allClusterMorefs;
	}

	public void setAllClusterMorefs(String allClusterMorefs) {
		this.allClusterMorefs = allClusterMorefs;
	}
}
