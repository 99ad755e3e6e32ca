// Stand-in for the management server's API type: the subject fields of a certificate signing request.
package com.vmware.openstack.apitypes;

public class CertificateSigningRequestInfo {
   private String countryName;
   private String stateName;
   private String localityName;
   private String organizationName;
   private String organizationUnitName;

   public String getCountryName() {
      return countryName;
   }

   public void setCountryName(String countryName) {
      this.countryName = countryName;
   }

   public String getStateName() {
      return stateName;
   }

   public void setStateName(String stateName) {
      this.stateName = stateName;
   }

   public String getLocalityName() {
      return localityName;
   }

   public void setLocalityName(String localityName) {
      this.localityName = localityName;
   }

   public String getOrganizationName() {
      return organizationName;
   }

   public void setOrganizationName(String organizationName) {
      this.organizationName = organizationName;
   }

   public String getOrganizationUnitName() {
      return organizationUnitName;
   }

   public void setOrganizationUnitName(String organizationUnitName) {
      this.organizationUnitName = organizationUnitName;
   }
}
