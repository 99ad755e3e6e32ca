// Stand-in for the management server's API type: a deployment as the server reports it.
package com.vmware.openstack.apitypes;

import java.util.List;
import java.util.Map;

public class ClusterRead {
   public enum ClusterStatus {
      RUNNING, STOPPED
   }

   private String name;
   private ClusterStatus status;
   private int instanceNum;
   private List<NodeGroup> nodeGroups;
   private List<ResourcePoolRead> resourcePools;
   private String version;
   private String buildNumber;
   private Map<String, String> attributes;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public ClusterStatus getStatus() {
      return status;
   }

   public void setStatus(ClusterStatus status) {
      this.status = status;
   }

   public int getInstanceNum() {
      return instanceNum;
   }

   public void setInstanceNum(int instanceNum) {
      this.instanceNum = instanceNum;
   }

   public List<NodeGroup> getNodeGroups() {
      return nodeGroups;
   }

   public void setNodeGroups(List<NodeGroup> nodeGroups) {
      this.nodeGroups = nodeGroups;
   }

   public List<ResourcePoolRead> getResourcePools() {
      return resourcePools;
   }

   public void setResourcePools(List<ResourcePoolRead> resourcePools) {
      this.resourcePools = resourcePools;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getBuildNumber() {
      return buildNumber;
   }

   public void setBuildNumber(String buildNumber) {
      this.buildNumber = buildNumber;
   }

   public Map<String, String> getAttributes() {
      return attributes;
   }

   public void setAttributes(Map<String, String> attributes) {
      this.attributes = attributes;
   }
}
