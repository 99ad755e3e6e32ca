// Stand-in for the management server's API type: a CPU and memory change of a node group.
package com.vmware.openstack.apitypes;

public class ResourceScale {
   private String clusterName;
   private String nodeGroupName;
   private int cpuNumber;
   private long memory;

   public ResourceScale() {
   }

   public ResourceScale(String clusterName, String nodeGroupName, int cpuNumber, long memory) {
      this.clusterName = clusterName;
      this.nodeGroupName = nodeGroupName;
      this.cpuNumber = cpuNumber;
      this.memory = memory;
   }

   public String getClusterName() {
      return clusterName;
   }

   public void setClusterName(String clusterName) {
      this.clusterName = clusterName;
   }

   public String getNodeGroupName() {
      return nodeGroupName;
   }

   public void setNodeGroupName(String nodeGroupName) {
      this.nodeGroupName = nodeGroupName;
   }

   public int getCpuNumber() {
      return cpuNumber;
   }

   public void setCpuNumber(int cpuNumber) {
      this.cpuNumber = cpuNumber;
   }

   public long getMemory() {
      return memory;
   }

   public void setMemory(long memory) {
      this.memory = memory;
   }
}
