/*
 * Holds a named, typed parameter as a JSON string.
 */
package com.vmware.openstack.html.model;

public class ParmSpec {
	public String name;
	public String type;
	public String jsonstr;
}
