// Stand-in for the management server's API type: one IP configuration of a node.
package com.vmware.openstack.apitypes;

import com.vmware.openstack.apitypes.NetConfigInfo.NetTrafficType;

public class IpConfigInfo {
   private NetTrafficType trafficType;
   private String networkName;
   private String portGroupName;
   private String ipAddress;

   public NetTrafficType getTrafficType() {
      return trafficType;
   }

   public void setTrafficType(NetTrafficType trafficType) {
      this.trafficType = trafficType;
   }

   public String getNetworkName() {
      return networkName;
   }

   public void setNetworkName(String networkName) {
      this.networkName = networkName;
   }

   public String getPortGroupName() {
      return portGroupName;
   }

   public void setPortGroupName(String portGroupName) {
      this.portGroupName = portGroupName;
   }

   public String getIpAddress() {
      return ipAddress;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }
}
