/*
 * Holds the IP, thumbprint, VM name and vCenter object reference of the OMS.
 */
package com.vmware.openstack.html.model;

public class UserData {
	/**
	 * Each of the four strings stays null until set; no format is checked.
	 */
	private String oms_ip;
	private String oms_thumbprint;
	private String oms_vm_name;
	private String oms_vc_objectRef;

	public String getOms_ip() {
		return oms_ip;
	}

	public void setOms_ip(String oms_ip) {
		this.oms_ip = oms_ip;
	}

	public String getOms_thumbprint() {
		return oms_thumbprint;
	}

	public void setOms_thumbprint(String oms_thumbprint) {
		this.oms_thumbprint = oms_thumbprint;
	}

	public String getOms_vm_name() {
		return oms_vm_name;
	}

	public void setOms_vm_name(String oms_vm_name) {
		this.oms_vm_name = oms_vm_name;
	}

	public String getOms_vc_objectRef() {
		return oms_vc_objectRef;
	}

	public void setOms_vc_objectRef(String oms_vc_objectRef) {
		this.oms_vc_objectRef = oms_vc_objectRef;
	}
}
