// Stand-in for the management server's API type: a datastore record as the server reports it.
package com.vmware.openstack.apitypes;

import java.util.List;

public class DatastoreRead {
   private String name;
   private Datastore.DatastoreType type;
   private List<String> spec;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Datastore.DatastoreType getType() {
      return type;
   }

   public void setType(Datastore.DatastoreType type) {
      this.type = type;
   }

   public List<String> getSpec() {
      return spec;
   }

   public void setSpec(List<String> spec) {
      this.spec = spec;
   }
}
