// Stand-in for the management server's API type: holder of the network traffic type enum.
package com.vmware.openstack.apitypes;

public class NetConfigInfo {
   public enum NetTrafficType {
      MGT_NETWORK, REPL_NETWORK, DATA_NETWORK, EXTERNAL_NETWORK, METADATA_NETWORK
   }
}
