/*
 * Pairs a name with an action string; neither is checked here.
 */
package com.vmware.openstack.html.specs;

public class ClusterPowerSpec {
    public String name;
    public String action;
}
