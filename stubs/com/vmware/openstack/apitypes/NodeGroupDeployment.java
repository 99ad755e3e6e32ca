// Stand-in for the management server's API type: holder of the node group role enum.
package com.vmware.openstack.apitypes;

public class NodeGroupDeployment {
   public enum NodeGroupRole {
      MongoDB
   }
}
