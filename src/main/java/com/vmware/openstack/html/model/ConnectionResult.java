/*
 * Holds the outcome of a connection attempt. It has a numeric code, a text result and a result
 * object, an error key, message and params, and the version and build details of both ends.
 */
package com.vmware.openstack.html.model;

public class ConnectionResult {
	/**
	 * Starts at 0, which is also what a result that never had setCode called will carry.
	 */
	private int code;
	private String result;
	/**
	 * Typed as Object, so callers must know the runtime type they stored.
	 */
	private Object resultObj;
	/**
	 * errorKey with errorParams has the same shape as OpenstackServiceException's key and params.
	 */
	private String errorKey;
	private String errorMessage;
	private String[] errorParams;
	/**
	 * These four strings stay null unless set; nothing here fills them from the server.
	 */
	private String activeIP;
	private String serverVersion;
	private String pluginVersion;
	private String serverBuildNumber;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Object getResultObj() {
		return resultObj;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

	public String getErrorKey() {
		return errorKey;
	}

	public void setErrorKey(String errorKey) {
		this.errorKey = errorKey;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String[] getErrorParams() {
		return errorParams;
	}

	public void setErrorParams(String[] errorParams) {
		this.errorParams = errorParams;
	}

	public String getActiveIP() {
		return activeIP;
	}

	public void setActiveIP(String activeIP) {
		this.activeIP = activeIP;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public String getServerBuildNumber() {
		return serverBuildNumber;
	}

	public void setServerBuildNumber(String serverBuildNumber) {
		this.serverBuildNumber = serverBuildNumber;
	}
}
