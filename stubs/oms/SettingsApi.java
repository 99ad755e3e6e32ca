// Part of the OMS stand-in (see OmsStandIn).
package oms;

final class SettingsApi {

   static void register(OmsStandIn oms) {
   }
}
