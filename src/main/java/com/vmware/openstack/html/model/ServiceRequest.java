/*
 * Holds a URL, request type and parameter string.
 */
package com.vmware.openstack.html.model;

public class ServiceRequest {
	public String url;
	public String requestType;
	public String parameter;
}
