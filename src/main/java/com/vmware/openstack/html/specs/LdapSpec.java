/*
 * Wraps a single string-to-string map of LDAP attributes.
 */
package com.vmware.openstack.html.specs;

import java.util.Map;

public class LdapSpec
{
    public Map<String,String> attributes;
}
