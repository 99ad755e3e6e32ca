// Stand-in for the management server's API type: a network to add or change.
package com.vmware.openstack.apitypes;

import java.util.List;

public class NetworkAdd {
   private String name;
   private String portGroup;
   private Boolean dhcp;
   private List<IpBlock> ipBlocks;
   private String gateway;
   private String netmask;
   private String dns1;
   private String dns2;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getPortGroup() {
      return portGroup;
   }

   public void setPortGroup(String portGroup) {
      this.portGroup = portGroup;
   }

   public Boolean getDhcp() {
      return dhcp;
   }

   public void setDhcp(Boolean dhcp) {
      this.dhcp = dhcp;
   }

   public List<IpBlock> getIpBlocks() {
      return ipBlocks;
   }

   public void setIpBlocks(List<IpBlock> ipBlocks) {
      this.ipBlocks = ipBlocks;
   }

   public String getGateway() {
      return gateway;
   }

   public void setGateway(String gateway) {
      this.gateway = gateway;
   }

   public String getNetmask() {
      return netmask;
   }

   public void setNetmask(String netmask) {
      this.netmask = netmask;
   }

   public String getDns1() {
      return dns1;
   }

   public void setDns1(String dns1) {
      this.dns1 = dns1;
   }

   public String getDns2() {
      return dns2;
   }

   public void setDns2(String dns2) {
      this.dns2 = dns2;
   }
}
