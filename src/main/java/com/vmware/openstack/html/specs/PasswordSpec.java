/*
 * Pairs a string attribute map with the plan cluster's name.
 */
package com.vmware.openstack.html.specs;

import java.util.Map;

public class PasswordSpec
{
    public Map<String,String> attributes;
    public String planClusterName;
}
