/*
 * Provides one static check that tells IPv6 literals apart from everything else. It answers false
 * instead of throwing for null or unparseable input.
 */
package com.vmware.openstack.html.util;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetAddressUtilities {

   /**
    * True for an IPv6 literal. Only strings with a colon are parsed, so no name is looked up.
    */
   public static boolean isIPv6Address(String address) {
      if (address == null || !address.contains(":")) {
         return false;
      }
      try {
         return InetAddress.getByName(address) instanceof Inet6Address;
      } catch (UnknownHostException e) {
         return false;
      }
   }
}
