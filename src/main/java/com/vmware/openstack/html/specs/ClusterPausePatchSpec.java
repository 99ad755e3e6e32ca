/*
 * Pairs a name with a Boolean pause flag, which stays null when unset.
 */
package com.vmware.openstack.html.specs;

public class ClusterPausePatchSpec
{
	public String name;
    public Boolean pause;
}
