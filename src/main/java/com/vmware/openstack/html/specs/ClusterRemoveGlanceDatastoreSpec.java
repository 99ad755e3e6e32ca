/*
 * Bean whose getters and setters wrap five private fields for a datastore removal request. The
 * accessor names keep the underscores, as in getVcenter_ip, so bean-property tools see names such
 * as vcenter_ip. firstGlanceVc is a primitive and reads false until it is set.
 */
package com.vmware.openstack.html.specs;

public class ClusterRemoveGlanceDatastoreSpec
{
	private String clusterName;
	private String vcenter_ip;
	private String neutron_backend;
	/**
	 * Stored as given; nothing here compiles or validates the pattern.
	 */
	private String datastoreRegex;
	private boolean firstGlanceVc;
	
	public String getClusterName() {
		return clusterName;
	}
	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}
	public String getVcenter_ip() {
		return vcenter_ip;
	}
	public void setVcenter_ip(String vcenter_ip) {
		this.vcenter_ip = vcenter_ip;
	}
	public String getNeutron_backend() {
		return neutron_backend;
	}
	public void setNeutron_backend(String neutron_backend) {
		this.neutron_backend = neutron_backend;
	}
	public String getDatastoreRegex() {
		return datastoreRegex;
	}
	public void setDatastoreRegex(String datastoreRegex) {
		this.datastoreRegex = datastoreRegex;
	}
	public boolean isFirstGlanceVc() {
		return firstGlanceVc;
	}
	public void setFirstGlanceVc(boolean firstGlanceVc) {
		this.firstGlanceVc = firstGlanceVc;
	}
	 
}
