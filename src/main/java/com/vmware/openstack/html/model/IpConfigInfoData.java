/*
 * Holds one node address with its network, port group and traffic type.
 */
package com.vmware.openstack.html.model;

/**
 * One IP configuration of a node, keyed by traffic type name.
 */
public class IpConfigInfoData {
	public String ipAddress;
	public String networkName;
	public String portGroupName;
	public String trafficType;
}
