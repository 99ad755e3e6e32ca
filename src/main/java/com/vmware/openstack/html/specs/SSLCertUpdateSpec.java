/*
 * Holds plain public fields. data carries the certificate bytes and stays null until set.
 */
package com.vmware.openstack.html.specs;

/**
 * A certificate file to upload for a cluster; name is the temp file prefix.
 */
public class SSLCertUpdateSpec {
	public String clusterName;

	public String name;

	public byte[] data;
}
