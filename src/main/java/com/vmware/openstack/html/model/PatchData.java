/*
 * Holds a patch name, version and action, plus a task in JSON text form.
 */
package com.vmware.openstack.html.model;

public class PatchData {
	private String patchName;
	private String patchVersion;
	private String patchAction;
	/**
	 * Kept as raw JSON text; it is not parsed here.
	 */
	private String taskJson;

	public String getPatchName() {
		return patchName;
	}

	public void setPatchName(String patchName) {
		this.patchName = patchName;
	}

	public String getPatchVersion() {
		return patchVersion;
	}

	public void setPatchVersion(String patchVersion) {
		this.patchVersion = patchVersion;
	}

	public String getPatchAction() {
		return patchAction;
	}

	public void setPatchAction(String patchAction) {
		this.patchAction = patchAction;
	}

	public String getTaskJson() {
		return taskJson;
	}

	public void setTaskJson(String taskJson) {
		this.taskJson = taskJson;
	}
}
