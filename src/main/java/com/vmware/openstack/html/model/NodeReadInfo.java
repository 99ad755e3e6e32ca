/*
 * Holds one planned or deployed node for the UI. It gives action results, hardware, placement,
 * roles and status, IP configs per traffic type, and one IP string for each of four traffic types.
 */
package com.vmware.openstack.html.model;

import java.util.List;
import java.util.Map;

/**
 * A planned or deployed node as the UI sees it: the node's own values plus its IP per traffic
 * type, with IP configurations keyed by traffic type name.
 */
public class NodeReadInfo {
	public String action;
	public boolean actionFailed;
	public Map<String, String> attributes;
	public int cpuNumber;
	public String errMessage;
	public String hostName;
	/**
	 * A long, unlike cpuNumber, which is an int.
	 */
	public long memory;
	public String moId;
	public String name;
	public String rack;
	public List<String> roles;
	public String status;
	public String targetSystemDs;
	public String version;
	public List<String> volumes;
	/**
	 * Each traffic type name maps to a list, so a traffic type may hold more than one
	 * configuration.
	 */
	public Map<String, List<IpConfigInfoData>> ipConfigs;
	/**
	 * These four strings are held apart from ipConfigs; nothing here derives one from the other.
	 */
	public String externalIp;
	public String replicationIp;
	public String mgtIp;
	public String dataIp;
}
