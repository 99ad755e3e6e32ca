// Stand-in for the management server's API type: a node group of a deployment.
package com.vmware.openstack.apitypes;

public class NodeGroup {
   public enum InstanceType {
      SMALL, MEDIUM, LARGE, EXTRA_LARGE
   }

   private String name;
   private int instanceNum;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public int getInstanceNum() {
      return instanceNum;
   }

   public void setInstanceNum(int instanceNum) {
      this.instanceNum = instanceNum;
   }
}
