// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class UpgradeApi {

   static void register(OmsStandIn oms) {
   }
}
