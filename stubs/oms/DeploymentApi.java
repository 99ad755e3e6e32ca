// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class DeploymentApi {

   static void register(OmsStandIn oms) {
   }
}
