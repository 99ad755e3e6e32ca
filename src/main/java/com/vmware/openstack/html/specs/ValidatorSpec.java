/*
 * Names a cluster and a type, and carries a string attribute map.
 */
package com.vmware.openstack.html.specs;

import java.util.Map;

public class ValidatorSpec
{
	public String cluster_name;
    public String type;
    public Map<String,String> attributes;
}
