/*
 * A missing os.name property defaults to the empty string, so the result is never null.
 */
package com.vmware.openstack.html.util;

public class OperationSystemUtil {

   /**
    * "win" on Windows, otherwise the lower-case os.name, e.g. "linux".
    */
   public static String getOperationSystem() {
      String os = System.getProperty("os.name", "").toLowerCase();
      return os.startsWith("win") ? "win" : os;
   }
}
