/*
 * Pairs an error code with arguments of any type for a client-side message.
 */
package com.vmware.openstack.html.model;

public class ClientErrorMessage {
	private String code;
	private Object[] args;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object[] getArgs() {
		return args;
	}

	public void setArgs(Object[] args) {
		this.args = args;
	}
}
