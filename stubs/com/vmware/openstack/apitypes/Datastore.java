// Stand-in for the management server's API type: holder of the datastore type enum.
package com.vmware.openstack.apitypes;

public class Datastore {
   public enum DatastoreType {
      LOCAL, SHARED
   }
}
