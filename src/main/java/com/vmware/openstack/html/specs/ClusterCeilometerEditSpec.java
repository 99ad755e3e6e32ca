/*
 * Holds one cluster name for a Ceilometer edit request.
 */
package com.vmware.openstack.html.specs;

public class ClusterCeilometerEditSpec
{
	public String clusterName;
}
