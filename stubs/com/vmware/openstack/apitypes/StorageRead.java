// Stand-in for the management server's API type: the storage settings of a node group.
package com.vmware.openstack.apitypes;

import java.util.List;

public class StorageRead {
   private String type;
   private int sizeGB;
   private List<String> dsNames;

   public String getType() {
      return type;
   }

   public void setType(String type) {
      this.type = type;
   }

   public int getSizeGB() {
      return sizeGB;
   }

   public void setSizeGB(int sizeGB) {
      this.sizeGB = sizeGB;
   }

   public List<String> getDsNames() {
      return dsNames;
   }

   public void setDsNames(List<String> dsNames) {
      this.dsNames = dsNames;
   }
}
