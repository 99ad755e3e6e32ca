/*
 * Carries certificate bytes as a raw array.
 */
package com.vmware.openstack.html.model;

public class CertSpec {
	public byte[] data;
}
