/*
 * Holds product name, version, build and API version as plain properties.
 */
package com.vmware.openstack.html.model;

/**
 * Every field starts null and changes only through its setter; no getter computes or checks a
 * value.
 */
public class AboutInfo {
	private String fullName;
	private String version;
	private String build;
	private String apiVersion;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
}
