// Stand-in for the management server's API type: a node (VM) of a deployment.
package com.vmware.openstack.apitypes;

import com.vmware.openstack.apitypes.NetConfigInfo.NetTrafficType;
import java.util.List;
import java.util.Map;

public class NodeRead {
   private String name;
   private String hostName;
   private String moId;
   private String rack;
   private String status;
   private String action;
   private boolean actionFailed;
   private String errMessage;
   private String version;
   private int cpuNumber;
   private long memory;
   private List<String> roles;
   private List<String> volumes;
   private String targetSystemDs;
   private Map<String, String> attributes;
   private Map<NetTrafficType, List<IpConfigInfo>> ipConfigs;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getHostName() {
      return hostName;
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public String getMoId() {
      return moId;
   }

   public void setMoId(String moId) {
      this.moId = moId;
   }

   public String getRack() {
      return rack;
   }

   public void setRack(String rack) {
      this.rack = rack;
   }

   public String getStatus() {
      return status;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public String getAction() {
      return action;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public boolean isActionFailed() {
      return actionFailed;
   }

   public void setActionFailed(boolean actionFailed) {
      this.actionFailed = actionFailed;
   }

   public String getErrMessage() {
      return errMessage;
   }

   public void setErrMessage(String errMessage) {
      this.errMessage = errMessage;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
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

   public List<String> getRoles() {
      return roles;
   }

   public void setRoles(List<String> roles) {
      this.roles = roles;
   }

   public List<String> getVolumes() {
      return volumes;
   }

   public void setVolumes(List<String> volumes) {
      this.volumes = volumes;
   }

   public String getTargetSystemDs() {
      return targetSystemDs;
   }

   public void setTargetSystemDs(String targetSystemDs) {
      this.targetSystemDs = targetSystemDs;
   }

   public Map<String, String> getAttributes() {
      return attributes;
   }

   public void setAttributes(Map<String, String> attributes) {
      this.attributes = attributes;
   }

   public Map<NetTrafficType, List<IpConfigInfo>> getIpConfigs() {
      return ipConfigs;
   }

   public void setIpConfigs(Map<NetTrafficType, List<IpConfigInfo>> ipConfigs) {
      this.ipConfigs = ipConfigs;
   }
}
