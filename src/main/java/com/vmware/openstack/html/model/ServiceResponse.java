/*
 * Holds a status, headers and body as strings.
 */
package com.vmware.openstack.html.model;

public class ServiceResponse {
	public String status;
	public String headers;
	public String body;
}
