// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class ResourceApi {

   static void register(OmsStandIn oms) {
   }
}
