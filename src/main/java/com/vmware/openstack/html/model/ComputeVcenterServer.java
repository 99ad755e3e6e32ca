/*
 * Holds one vCenter server entry: an action, the connection details, a thumbprint and a flag for
 * the management server.
 */
package com.vmware.openstack.html.model;

public class ComputeVcenterServer {
	/**
	 * The action is free text; no value is checked here.
	 */
	private String action;
	private String hostname;
	private String username;
	private String password;
	/**
	 * The port is kept as a String, so no numeric range is enforced.
	 */
	private String port;
	private String thumbprint;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean management;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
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
