/*
 * Pairs a title with an endpoint string; both are public and unvalidated.
 */
package com.vmware.openstack.html.specs;

public class HyperItem {
	public String title;
	public String endpoint;
	
}
