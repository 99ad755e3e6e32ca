/*
 * Request body fields for a proposed node plan: names of networks, node groups and vCenter
 * clusters.
 */
package com.vmware.openstack.html.model;

import com.vmware.openstack.spectypes.VcCluster;

import java.util.List;

/**
 * Request body for a proposed node plan.
 */
public class ClusterPlanNodes {
	public String name;
	public String networkName;
	public String replicationNetworkName;
	public String dataNetworkName;
	public String externalNetworkName;
	public boolean specFile;
	public List<NodeGroupCreate> nodeGroups;
	public List<VcCluster> vcClusters;
}
