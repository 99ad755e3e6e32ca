/*
 * Public fields for one LDAP entry: server URL, type, domain, cluster name, status and attached
 * validator info.
 */
package com.vmware.openstack.html.specs;

import com.vmware.openstack.html.model.LdapValidatorInfo;

public class LdapItem {
	public String id;
	public String serverURL; 
	public String type;
	public String domain;
	public String clustername;
	public String status;
	public LdapValidatorInfo ldinfo;
}
