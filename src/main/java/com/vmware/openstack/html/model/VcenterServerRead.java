/*
 * Holds one compute vCenter entry; queryComputeVCenterServerList in ClusterRestClient returns an
 * array of these decoded from the server's answer.
 */
package com.vmware.openstack.html.model;

/**
 * A compute vCenter as listed by the management server. The plug-in passes it to the UI as it
 * arrives; its properties mirror what configureComputeVcenterServer sends, without the password.
 */
public class VcenterServerRead {
	private String hostname;
	private String username;
	/**
	 * Because this is a primitive, an entry whose port is never set reads 0 rather than null.
	 */
	private int port;
	private String thumbprint;
	/**
	 * This is false until set, so a missing flag cannot be told apart from an explicit false.
	 */
	private boolean management;

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getThumbprint() {
		return thumbprint;
	}

	public void setThumbprint(String thumbprint) {
		this.thumbprint = thumbprint;
	}

	public boolean isManagement() {
		return management;
	}

	public void setManagement(boolean management) {
		this.management = management;
	}
}
