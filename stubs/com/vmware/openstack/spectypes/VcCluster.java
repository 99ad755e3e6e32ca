// Stand-in for the management server's API type: a vCenter cluster.
package com.vmware.openstack.spectypes;

public class VcCluster {
   private String name;
   private String moid;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getMoid() {
      return moid;
   }

   public void setMoid(String moid) {
      this.moid = moid;
   }
}
