// Stand-in for the management server's API type: the spec of a node group to create.
package com.vmware.openstack.apitypes;

import com.vmware.openstack.spectypes.VcCluster;
import java.util.List;
import java.util.Map;

public class NodeGroupCreate {
   private String name;
   private NodeGroup.InstanceType instanceType;
   private List<String> roles;
   private int instanceNum;
   private Integer cpuNum;
   private Integer memCapacityMB;
   private Float swapRatio;
   private String haFlag;
   private List<String> rpNames;
   private List<VcCluster> vcClusters;
   private StorageRead storage;
   private Map<String, String> attributes;
   private List<Map<String, String>> nodeAttributes;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public NodeGroup.InstanceType getInstanceType() {
      return instanceType;
   }

   public void setInstanceType(NodeGroup.InstanceType instanceType) {
      this.instanceType = instanceType;
   }

   public List<String> getRoles() {
      return roles;
   }

   public void setRoles(List<String> roles) {
      this.roles = roles;
   }

   public int getInstanceNum() {
      return instanceNum;
   }

   public void setInstanceNum(int instanceNum) {
      this.instanceNum = instanceNum;
   }

   public Integer getCpuNum() {
      return cpuNum;
   }

   public void setCpuNum(Integer cpuNum) {
      this.cpuNum = cpuNum;
   }

   public Integer getMemCapacityMB() {
      return memCapacityMB;
   }

   public void setMemCapacityMB(Integer memCapacityMB) {
      this.memCapacityMB = memCapacityMB;
   }

   public Float getSwapRatio() {
      return swapRatio;
   }

   public void setSwapRatio(Float swapRatio) {
      this.swapRatio = swapRatio;
   }

   public String getHaFlag() {
      return haFlag;
   }

   public void setHaFlag(String haFlag) {
      this.haFlag = haFlag;
   }

   public List<String> getRpNames() {
      return rpNames;
   }

   public void setRpNames(List<String> rpNames) {
      this.rpNames = rpNames;
   }

   public List<VcCluster> getVcClusters() {
      return vcClusters;
   }

   public void setVcClusters(List<VcCluster> vcClusters) {
      this.vcClusters = vcClusters;
   }

   public StorageRead getStorage() {
      return storage;
   }

   public void setStorage(StorageRead storage) {
      this.storage = storage;
   }

   public Map<String, String> getAttributes() {
      return attributes;
   }

   public void setAttributes(Map<String, String> attributes) {
      this.attributes = attributes;
   }

   public List<Map<String, String>> getNodeAttributes() {
      return nodeAttributes;
   }

   public void setNodeAttributes(List<Map<String, String>> nodeAttributes) {
      this.nodeAttributes = nodeAttributes;
   }
}
