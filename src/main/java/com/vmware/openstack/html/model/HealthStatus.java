/*
 * Reports the server version and build, the UI version, and whether a vCenter connection exists.
 */
package com.vmware.openstack.html.model;

public class HealthStatus {
	private String version;
	private String buildNumber;
	private String uiVersion;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean connectToVc;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getUiVersion() {
		return uiVersion;
	}

	public void setUiVersion(String uiVersion) {
		this.uiVersion = uiVersion;
	}

	public boolean isConnectToVc() {
		return connectToVc;
	}

	public void setConnectToVc(boolean connectToVc) {
		this.connectToVc = connectToVc;
	}
}
