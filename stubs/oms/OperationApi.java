// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class OperationApi {

   static void register(OmsStandIn oms) {
   }
}
