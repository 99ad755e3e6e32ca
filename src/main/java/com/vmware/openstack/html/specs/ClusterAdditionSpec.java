/*
 * Plain holder of public fields describing a cluster to add: its name, the network names, a
 * password, node groups and node lists, datastore names and patterns, and plan and deployment
 * options. It has no logic of its own.
 */
package com.vmware.openstack.html.specs;

import com.vmware.openstack.html.model.NetworkAdd;
import com.vmware.openstack.html.model.NodeGroupCreate;
import com.vmware.openstack.html.model.NodeReadInfo;
import com.vmware.openstack.spectypes.VcCluster;

import java.util.List;
import java.util.Map;

public class ClusterAdditionSpec {
	public String name;
	public String networkName;
	public String replicationNetworkName;
	public String dataNetworkName;
	public String externalNetworkName;
	public String metadataNetworkName;
	public String password;
	/**
	 * Keys and values are free-form strings, and nothing in this class checks or fills them.
	 */
	public Map<String,String> attributes;
	public List<NodeGroupCreate> nodeGroups;
	public List<NodeReadInfo> nodeReadList;
	public List<VcCluster> vcClusters;
	public List<String> dsNames;
	public String localDatastorePattern;
	public List<NetworkAdd> networkings;
	public String rpNames;
	public String sharedDatastorePattern;
	/**
	 * The primitive booleans and the int default to false and 0 when never set, while every object
	 * field stays null.
	 */
	public boolean specFile;
	public boolean plan;
	public String templateId;
	public String action;
	public int novaInstanceNum;
	public String planGroupName;
	public String planClusterName;
	
	public List<Map<String, String>> nodeAttributes;
	
    public boolean nova;
    
    public boolean glance;
    public String novaDatastoreNames;
    public String glanceDatastoreNames;
    public String novaHostName;
    public String neutron_backend;
    public String deployment_type;
    public String glance_vcenter_ip;
}
