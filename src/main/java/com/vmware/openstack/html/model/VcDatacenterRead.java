/*
 * Holds one datacenter of a vCenter with its moref, name and clusters; queryDataCenters in
 * ClusterRestClient returns an array of these decoded from the server's answer.
 */
package com.vmware.openstack.html.model;

import java.util.List;

/**
 * A vCenter datacenter as listed by the management server, with its clusters.
 */
public class VcDatacenterRead {
	private String moref;
	private String name;
	private List<VcClusterRead> clusters;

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

	public List<VcClusterRead> getClusters() {
		return clusters;
	}

	public void setClusters(List<VcClusterRead> clusters) {
		this.clusters = clusters;
	}
}
