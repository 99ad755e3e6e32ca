/*
 * Holds a network as entered in the UI: name, port group, DHCP flag, IP blocks, gateway, netmask
 * and DNS.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.apitypes.IpBlock;

import java.util.List;

/**
 * A network as entered in the UI. Callers use both the public fields and the setters.
 */
public class NetworkAdd {
	public String name;
	public String portGroup;
	/**
	 * A Boolean object, so a value left unset stays null rather than reading as false.
	 */
	public Boolean dhcp;
	public List<IpBlock> ipBlocks;
	public String gateway;
	public String netmask;
	public String dns1;
	public String dns2;

	/**
	 * Port group is the only property with a getter; the others are read through the public
	 * fields.
	 */
	public String getPortGroup() {
		return portGroup;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPortGroup(String portGroup) {
		this.portGroup = portGroup;
	}

	public void setDhcp(Boolean dhcp) {
		this.dhcp = dhcp;
	}

	public void setIpBlocks(List<IpBlock> ipBlocks) {
		this.ipBlocks = ipBlocks;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
}
