// Stand-in for the management server's API type: one IP address allocated to a node.
package com.vmware.openstack.apitypes;

public class IpAllocEntryRead {
   private String nodeName;
   private String ipAddress;

   public String getNodeName() {
      return nodeName;
   }

   public void setNodeName(String nodeName) {
      this.nodeName = nodeName;
   }

   public String getIpAddress() {
      return ipAddress;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }
}
