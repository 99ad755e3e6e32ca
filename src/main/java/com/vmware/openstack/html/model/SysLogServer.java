/*
 * Holds a syslog server string and a version.
 */
package com.vmware.openstack.html.model;

public class SysLogServer {
	public String syslog_server;
	public String version;
}
