// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class IdentityApi {

   static void register(OmsStandIn oms) {
   }
}
