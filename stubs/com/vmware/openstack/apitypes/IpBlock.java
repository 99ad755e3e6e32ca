// Stand-in for the management server's API type: a range of IP addresses.
package com.vmware.openstack.apitypes;

public class IpBlock {
   private String beginIp;
   private String endIp;

   public String getBeginIp() {
      return beginIp;
   }

   public void setBeginIp(String beginIp) {
      this.beginIp = beginIp;
   }

   public String getEndIp() {
      return endIp;
   }

   public void setEndIp(String endIp) {
      this.endIp = endIp;
   }
}
