/*
 * Pairs an availability zone name with a vCenter IP string.
 */
package com.vmware.openstack.html.model;

public class AvailabilityZoneRead {
	private String vcenter_ip;
	private String zoneName;

	public String getVcenter_ip() {
		return vcenter_ip;
	}

	public void setVcenter_ip(String vcenter_ip) {
		this.vcenter_ip = vcenter_ip;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
