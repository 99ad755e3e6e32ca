/*
 * Models a network served under the type "vmware_openstack:Network", with its port group, DHCP
 * flag, gateway, netmask and two DNS servers. It also holds lists of IP blocks and allocation
 * entries. The id goes to ModelObject for the URI.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.apitypes.IpAllocEntryRead;
import com.vmware.openstack.apitypes.IpBlock;

import java.util.List;

/**
 * A network as served by the data adapter.
 */
public class Network extends ModelObject {
	/**
	 * Network("openstack/n1") gets the URI "urn:cr:vmware_openstack:Network:openstack/n1".
	 */
	private static final String TYPE = "vmware_openstack:Network";

	private String name;
	private String portGroup;
	/**
	 * Reads false until it is set.
	 */
	private boolean dhcp;
	private String gateway;
	private String netmask;
	private String dns1;
	private String dns2;
	/**
	 * The all, free and assigned block lists are stored as given; no relation among them is
	 * computed or enforced.
	 */
	private List<IpBlock> allIpBlocks;
	private List<IpBlock> freeIpBlocks;
	private List<IpBlock> assignedIpBlocks;
	/**
	 * Held by reference as passed to the setter.
	 */
	private List<IpAllocEntryRead> ipAllocEntries;

	public Network(String id) {
		super(TYPE, id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPortGroup() {
		return portGroup;
	}

	public void setPortGroup(String portGroup) {
		this.portGroup = portGroup;
	}

	public boolean isDhcp() {
		return dhcp;
	}

	public void setDhcp(boolean dhcp) {
		this.dhcp = dhcp;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public List<IpBlock> getAllIpBlocks() {
		return allIpBlocks;
	}

	public void setAllIpBlocks(List<IpBlock> allIpBlocks) {
		this.allIpBlocks = allIpBlocks;
	}

	public List<IpBlock> getFreeIpBlocks() {
		return freeIpBlocks;
	}

	public void setFreeIpBlocks(List<IpBlock> freeIpBlocks) {
		this.freeIpBlocks = freeIpBlocks;
	}

	public List<IpBlock> getAssignedIpBlocks() {
		return assignedIpBlocks;
	}

	public void setAssignedIpBlocks(List<IpBlock> assignedIpBlocks) {
		this.assignedIpBlocks = assignedIpBlocks;
	}

	public List<IpAllocEntryRead> getIpAllocEntries() {
		return ipAllocEntries;
	}

	public void setIpAllocEntries(List<IpAllocEntryRead> ipAllocEntries) {
		this.ipAllocEntries = ipAllocEntries;
	}
}
