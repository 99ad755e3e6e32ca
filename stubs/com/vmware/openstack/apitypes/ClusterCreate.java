// Stand-in for the management server's API type: the spec of a deployment to create.
package com.vmware.openstack.apitypes;

import com.vmware.openstack.apitypes.NetConfigInfo.NetTrafficType;
import com.vmware.openstack.spectypes.VcCluster;
import java.util.List;
import java.util.Map;

public class ClusterCreate {
   private String name;
   private boolean specFile;
   private Map<String, String> attributes;
   private Map<NetTrafficType, List<String>> networkConfig;
   private List<NetworkAdd> networkings;
   private NodeGroupCreate[] nodeGroups;
   private List<VcCluster> vcClusters;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public boolean isSpecFile() {
      return specFile;
   }

   public void setSpecFile(boolean specFile) {
      this.specFile = specFile;
   }

   public Map<String, String> getAttributes() {
      return attributes;
   }

   public void setAttributes(Map<String, String> attributes) {
      this.attributes = attributes;
   }

   public Map<NetTrafficType, List<String>> getNetworkConfig() {
      return networkConfig;
   }

   public void setNetworkConfig(Map<NetTrafficType, List<String>> networkConfig) {
      this.networkConfig = networkConfig;
   }

   public List<NetworkAdd> getNetworkings() {
      return networkings;
   }

   public void setNetworkings(List<NetworkAdd> networkings) {
      this.networkings = networkings;
   }

   public NodeGroupCreate[] getNodeGroups() {
      return nodeGroups;
   }

   public void setNodeGroups(NodeGroupCreate[] nodeGroups) {
      this.nodeGroups = nodeGroups;
   }

   public List<VcCluster> getVcClusters() {
      return vcClusters;
   }

   public void setVcClusters(List<VcCluster> vcClusters) {
      this.vcClusters = vcClusters;
   }
}
