/*
 * Holds a host with its availability zone names and detailed availability zone records.
 */
package com.vmware.openstack.html.model;

import java.util.List;

public class VCAvailabilityZone {
	private String host;
	/**
	 * The name list and the record list are held independently; nothing keeps them the same length
	 * or order.
	 */
	private List<String> availabilityZones;
	private List<AvailabilityZoneRead> availabilityZoneReads;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public List<String> getAvailabilityZones() {
		return availabilityZones;
	}

	public void setAvailabilityZones(List<String> availabilityZones) {
		this.availabilityZones = availabilityZones;
	}

	public List<AvailabilityZoneRead> getAvailabilityZoneReads() {
		return availabilityZoneReads;
	}

	public void setAvailabilityZoneReads(List<AvailabilityZoneRead> availabilityZoneReads) {
		this.availabilityZoneReads = availabilityZoneReads;
	}
}
