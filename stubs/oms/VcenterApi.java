// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class VcenterApi {

   static void register(OmsStandIn oms) {
   }
}
