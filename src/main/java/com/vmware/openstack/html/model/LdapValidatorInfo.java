/*
 * Holds the keystone backend and LDAP or AD settings sent to validation, plus its id and status.
 * Every field is public and set directly, and none is checked here.
 */
package com.vmware.openstack.html.model;

public class LdapValidatorInfo {
	public String id;
	public String status;
	public String clusterName;
	public String keystone_backend;
	public String validation_type;
	public String ldap_url;
	public String ldap_user;
	public String ldap_admin_user;
	public String ldap_password;
	/**
	 * The singular and plural certificate fields are independent strings; nothing keeps them in
	 * step.
	 */
	public String ldap_certificate;
	public String ldap_certificates;
	/**
	 * A primitive boolean, so it reads false unless set.
	 */
	public boolean ldap_use_tls;
	public String ldap_query_scope;
	public String ldap_user_filter;
	public String ldap_user_id_attribute;
	public String ldap_user_mail_attribute;
	public String ldap_user_name_attribute;
	public String ldap_user_objectclass;
	public String ldap_user_enabled_attribute;
	public String ldap_user_pass_attribute;
	public String ldap_user_tree_dn;
	public String ldap_group_desc_attribute;
	public String ldap_group_filter;
	public String ldap_group_id_attribute;
	public String ldap_group_member_attribute;
	public String ldap_group_name_attribute;
	public String ldap_group_objectclass;
	public String ldap_group_tree_dn;
	public String ldap_keystone_domain_name;
	public String ad_domain_names;
	public String ad_domain_controllers;
	public String ad_site;
}
