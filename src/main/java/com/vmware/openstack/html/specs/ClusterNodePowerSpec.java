/*
 * Names one host in a cluster, plus an action string.
 */
package com.vmware.openstack.html.specs;

public class ClusterNodePowerSpec
{
	public String hostname;
	public String clusterName;
	public String action;
}
