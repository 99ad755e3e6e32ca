/*
 * Holds a cluster name and the certificate subject fields: country, state, locality, organization
 * and unit.
 */
package com.vmware.openstack.html.specs;

public class SSLCertCreateSpec {
	public String clusterName;
	
	public String countryName;
	
	public String stateName;
	
	public String localityName;
	
	public String organizationName;

	public String organizationUnitName;
}
