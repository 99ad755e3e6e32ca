// Stand-in for the management server's API type: a resource pool of a deployment.
package com.vmware.openstack.apitypes;

public class ResourcePoolRead {
   private String vcCluster;

   public String getVcCluster() {
      return vcCluster;
   }

   public void setVcCluster(String vcCluster) {
      this.vcCluster = vcCluster;
   }
}
