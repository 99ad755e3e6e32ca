/*
 * Holds one flat, mutable record of deployment input: connection details, credentials,
 * identity-directory options, logging targets, three network references and one cluster reference.
 * It has no logic beyond storing and returning values. Every field is public and also has a plain
 * getter and setter, so callers reach the same storage either way and the two routes always agree.
 * No step validates, trims, converts or cross-checks anything, so this class does not enforce any
 * agreement between fields, such as matching passwords or an id matching its display name. Nothing
 * here requires a particular order of calls.
 */
package com.vmware.openstack.html.model;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String, NetworkAdd and
 * UIOpenstackCluster field null and every boolean false until a setter or direct assignment
 * changes it. Readers must expect null for anything never set.
 */
public class UIClusterModel {
	/**
	 * Fields are public, so code may assign them directly and skip the setters. Since the setters
	 * add no checks, the result is the same either way, but a check added to a setter would not
	 * cover direct writes.
	 */
	public String source_type;
	public String deployment_type;
	public String deployment_name;
	/**
	 * Held as free text with no address format check, so a host name, an empty string or null is
	 * stored as given.
	 */
	public String vcenter_ip;
	public String vcUserName;
	/**
	 * Kept as plain text and returned unchanged by getVcPassword; nothing here masks or encodes
	 * it.
	 */
	public String vcPassword;
	public String availabilityZone;
	/**
	 * Boolean fields start false, so isUseManagementVCAsComputeVc returns false until a caller
	 * sets it.
	 */
	public boolean useManagementVCAsComputeVc;
	public String public_hostname;
	public String public_vip;
	/**
	 * ignoreVcCertCheck and vcenter_insecure are two separate flags; setting one never changes the
	 * other, so a caller that wants them in step must set both.
	 */
	public boolean ignoreVcCertCheck;
	public boolean vcenter_insecure ;
	/**
	 * cluster_name and cluster_moid are stored independently; nothing checks that the name belongs
	 * to the given id, and either may be null while the other is set.
	 */
	public String cluster_name;
	public String cluster_moid ;
	public String dvs_default_interface_name ;
	public String dvs_default_name ;
	public String dvs_integration_bridge ;
	/**
	 * The nsxv_ fields from here through nsxv_edge_ha form one group and the nsxv3_ fields after
	 * them another. neutron_backend sits among them, but no code here reads it to clear or require
	 * either group, so both may be filled at once.
	 */
	public String nsxv_manager;
	public String nsxv_username;
	public String nsxv_password;
	public String neutron_backend;
	public String nsxv_vdn_scope_moref;
	public String nsxv_vdn_scope_name;
        public String nsxv_edge_cluster_name;
        public String nsxv_edge_cluster_moref;
        public String nsxv_dvs_moref;
        public String nsxv_switch_name;
        public String nsxv_external_network_moref;
        /**
         * Router appliance sizes are strings, not an enumeration, so any text is accepted and a
         * misspelled size is stored and returned unchanged.
         */
        public String nsxv_exclusive_router_appliance_size;
        public String nsxv_shared_router_appliance_size;
        public String nsxv_resource_pool_moref;
        /**
         * Defaults to false like every boolean here, so isNsxv_edge_ha reports false on a fresh
         * object.
         */
        public boolean nsxv_edge_ha;
	/**
	 * Kept as one string with no splitting, trimming or address check in this class, so a
	 * separated list comes back exactly as it was set.
	 */
	public String nsxv3_api_managers;
	public String nsxv3_api_username;
	public String nsxv3_api_password;
	/**
	 * Each nsxv3_ reference is paired with a _name field, as with nsxv3_default_overlay_tz and
	 * nsxv3_default_overlay_tz_name. The two halves are separate strings and nothing keeps them
	 * consistent, so updating one leaves the other unchanged.
	 */
	public String nsxv3_default_overlay_tz;
	public String nsxv3_default_overlay_tz_name;
	public String nsxv3_default_vlan_tz;
	public String nsxv3_default_vlan_tz_name;
	public String nsxv3_default_tier0_router;
	public String nsxv3_default_tier0_router_name;
	/**
	 * The _oms_create flags sit beside the proxy and profile fields they are grouped with. Nothing
	 * here clears nsxv3_native_md_proxy when the flag is true or requires it when the flag is
	 * false; both values are stored as set.
	 */
	public boolean nsxv3_native_md_proxy_oms_create;
	public String nsxv3_native_md_proxy;
	public String nsxv3_native_md_proxy_name;
	public boolean nsxv3_native_dhcp_profile_oms_create;
	public String nsxv3_native_dhcp_profile;
	public String nsxv3_native_dhcp_profile_name;
	public String nsxv3_edge_cluster_uuid;
        public String nsxv3_edge_cluster_name;
	/**
	 * Another credential held as plain text, like the other password fields in this class.
	 */
	public String nsxv3_md_shared_password;
	public String admin_user ;
	public String admin_password ;
	/**
	 * admin_password_confirm is a separate field, and nothing in this class compares it with
	 * admin_password, so a mismatch is stored without complaint.
	 */
	public String admin_password_confirm;
	public String admin_tenant_name ;
        /**
         * enable_ldap_check and enable_ldap_advance_setting are independent booleans; the ldap_
         * fields below keep their values whatever these flags hold.
         */
        public boolean enable_ldap_check;
        public boolean enable_ldap_advance_setting;
	public boolean enable_ceip_check;
	public boolean ldap_use_tls;
	/**
	 * A bare flag named sql; its accessor is isSql, following the boolean is-prefix convention.
	 */
	public boolean sql;
        public boolean allowSharedEdgeClusterWithNova;
	/**
	 * A single string rather than a list; this class does not split or interpret any separator
	 * inside it.
	 */
	public String ad_domain_names;
	public String keystone_backend;
	public String ad_site;
	/**
	 * ldap_url, ldap_hostname and ldap_port are stored independently; nothing builds the URL from
	 * the host and port or checks that they agree.
	 */
	public String ldap_url;
	public String ldap_user;
	public String ldap_password;
	public String ad_domain_controllers;
	public String ldap_user_tree_dn;
	public String ldap_user_filter;
	public String ldap_group_tree_dn;
	public String ldap_group_filter;
	public String ldap_admin_user;
	public String ldap_encryption;
	public String ldap_hostname ;
	/**
	 * The port is text, not a number, so no range or digit check takes place; digits, other text,
	 * an empty string and null are all stored as given.
	 */
	public String ldap_port;
	public String ldap_user_objectclass;
	public String ldap_user_id_attribute;
	public String ldap_user_name_attribute;
	public String ldap_user_mail_attribute;
	public String ldap_user_pass_attribute;
	public String ldap_group_objectclass;
	public String ldap_group_id_attribute;
	public String ldap_group_name_attribute;
	public String ldap_group_member_attribute;
	public String ldap_group_desc_attribute;
	public String ldap_user_enabled_attribute;
	public String ldap_keystone_domain_name;
	public String syslog_server;
	/**
	 * Like ldap_port, this port is kept as a string, so a value outside 0 to 65535 or one
	 * containing letters passes through unchanged.
	 */
	public String syslog_server_port ;
	public String syslog_server_protocol;
	public String syslog_server_tag;
	/**
	 * These are three NetworkAdd references. The setters store the caller's object itself, so
	 * later changes made through that object show up here. All three fields may even point to the
	 * same instance.
	 */
	public NetworkAdd public_network;
	public NetworkAdd private_network;
	public NetworkAdd metadata_network;
	/**
	 * A nested UIOpenstackCluster reference, stored and returned as the same object with no copy
	 * made in this class.
	 */
	public UIOpenstackCluster openstackCluster;
	public String externalNetworkName;
	public String networkName;
	public String dataNetworkName;
	public String replicationNetworkName;
	public String metadataNetworkName;
	public String metadataNetworkingType;
        /**
         * Stored as a plain string and never compiled with java.util.regex here, so a malformed
         * pattern is accepted without error.
         */
        public String datastore_regex;
	public String glance_datastores;
	/**
	 * Held as one string; this class does no splitting or parsing of it.
	 */
	public String planNodeList;
	/**
	 * Kept as text rather than a number, so no unit or range applies here.
	 */
	public String meter_interval;
	/**
	 * Stored as given; no netmask format check is made.
	 */
	public String esxi_netmask;

	/**
	 * Accessors follow JavaBeans naming with the field name after the prefix, so getSource_type
	 * and setSource_type describe a property called source_type that matches the field. Renaming
	 * only one side breaks that pairing for bean-based tools.
	 */
	public String getSource_type() {
		return source_type;
	}

	/**
	 * Setters assign without checks, so a null or empty string replaces any earlier value.
	 */
	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getDeployment_type() {
		return deployment_type;
	}

	public void setDeployment_type(String deployment_type) {
		this.deployment_type = deployment_type;
	}


	public String getDeployment_name() {
		return deployment_name;
	}

	public void setDeployment_name(String deployment_name) {
		this.deployment_name = deployment_name;
	}

	

	public String getVcenter_ip() {
		return vcenter_ip;
	}

	public void setVcenter_ip(String vcenter_ip) {
		this.vcenter_ip = vcenter_ip;
	}

	public String getVcUserName() {
		return vcUserName;
	}

	public void setVcUserName(String vcUserName) {
		this.vcUserName = vcUserName;
	}

	public String getVcPassword() {
		return vcPassword;
	}

	public void setVcPassword(String vcPassword) {
		this.vcPassword = vcPassword;
	}

	public String getAvailabilityZone() {
		return availabilityZone;
	}

	public void setAvailabilityZone(String availabilityZone) {
		this.availabilityZone = availabilityZone;
	}

	/**
	 * Boolean getters use the is prefix, which JavaBeans accepts only for primitive boolean
	 * properties. Changing a field to Boolean would need a get prefix for the same property.
	 */
	public boolean isUseManagementVCAsComputeVc() {
		return useManagementVCAsComputeVc;
	}

	public void setUseManagementVCAsComputeVc(boolean useManagementVCAsComputeVc) {
		this.useManagementVCAsComputeVc = useManagementVCAsComputeVc;
	}

	public String getPublic_hostname() {
		return public_hostname;
	}

	public void setPublic_hostname(String public_hostname) {
		this.public_hostname = public_hostname;
	}

	public String getPublic_vip() {
		return public_vip;
	}

	public void setPublic_vip(String public_vip) {
		this.public_vip = public_vip;
	}

	public boolean isIgnoreVcCertCheck() {
		return ignoreVcCertCheck;
	}

	/**
	 * Stores this flag only; vcenter_insecure is not touched.
	 */
	public void setIgnoreVcCertCheck(boolean ignoreVcCertCheck) {
		this.ignoreVcCertCheck = ignoreVcCertCheck;
	}

	public boolean isVcenter_insecure() {
		return vcenter_insecure;
	}

	public void setVcenter_insecure(boolean vcenter_insecure) {
		this.vcenter_insecure = vcenter_insecure;
	}

	public String getCluster_name() {
		return cluster_name;
	}

	public void setCluster_name(String cluster_name) {
		this.cluster_name = cluster_name;
	}

	public String getCluster_moid() {
		return cluster_moid;
	}

	public void setCluster_moid(String cluster_moid) {
		this.cluster_moid = cluster_moid;
	}

	

	

	public String getDvs_default_interface_name() {
		return dvs_default_interface_name;
	}

	public void setDvs_default_interface_name(String dvs_default_interface_name) {
		this.dvs_default_interface_name = dvs_default_interface_name;
	}

	public String getDvs_default_name() {
		return dvs_default_name;
	}

	public void setDvs_default_name(String dvs_default_name) {
		this.dvs_default_name = dvs_default_name;
	}

	public String getDvs_integration_bridge() {
		return dvs_integration_bridge;
	}

	public void setDvs_integration_bridge(String dvs_integration_bridge) {
		this.dvs_integration_bridge = dvs_integration_bridge;
	}

	public String getNsxv_manager() {
		return nsxv_manager;
	}

	public void setNsxv_manager(String nsxv_manager) {
		this.nsxv_manager = nsxv_manager;
	}

	public String getNsxv_username() {
		return nsxv_username;
	}

	public void setNsxv_username(String nsxv_username) {
		this.nsxv_username = nsxv_username;
	}

	public String getNsxv_password() {
		return nsxv_password;
	}

	public void setNsxv_password(String nsxv_password) {
		this.nsxv_password = nsxv_password;
	}

	public String getNeutron_backend() {
		return neutron_backend;
	}

	public void setNeutron_backend(String neutron_backend) {
		this.neutron_backend = neutron_backend;
	}

	public String getNsxv_vdn_scope_moref() {
		return nsxv_vdn_scope_moref;
	}

	/**
	 * Stores only the id; nsxv_vdn_scope_name keeps its earlier value, so set both when the scope
	 * changes.
	 */
	public void setNsxv_vdn_scope_moref(String nsxv_vdn_scope_moref) {
		this.nsxv_vdn_scope_moref = nsxv_vdn_scope_moref;
	}

	public String getNsxv_vdn_scope_name() {
		return nsxv_vdn_scope_name;
	}

	public void setNsxv_vdn_scope_name(String nsxv_vdn_scope_name) {
		this.nsxv_vdn_scope_name = nsxv_vdn_scope_name;
	}

	public String getNsxv_edge_cluster_name() {
		return nsxv_edge_cluster_name;
	}

	public void setNsxv_edge_cluster_name(String nsxv_edge_cluster_name) {
		this.nsxv_edge_cluster_name = nsxv_edge_cluster_name;
	}

        public String getNsxv_edge_cluster_moref() {
                return nsxv_edge_cluster_moref;
        }

        public void setNsxv_edge_cluster_moref(String nsxv_edge_cluster_moref) {
                this.nsxv_edge_cluster_moref = nsxv_edge_cluster_moref;
        }

        public String getNsxv_dvs_moref() {
                return nsxv_dvs_moref;
        }

        public void setNsxv_dvs_moref(String nsxv_dvs_moref) {
                this.nsxv_dvs_moref = nsxv_dvs_moref;
        }

        public String getNsxv_switch_name() {
                return nsxv_switch_name;
        }

        public void setNsxv_switch_name(String nsxv_switch_name) {
                this.nsxv_switch_name = nsxv_switch_name;
        }

        public String getNsxv_external_network_moref() {
                return nsxv_external_network_moref;
        }

        public void setNsxv_external_network_moref(String nsxv_external_network_moref) {
                this.nsxv_external_network_moref = nsxv_external_network_moref;
        }

        public String getNsxv_exclusive_router_appliance_size() {
                return nsxv_exclusive_router_appliance_size;
        }

        public void setNsxv_exclusive_router_appliance_size(String nsxv_exclusive_router_appliance_size) {
                this.nsxv_exclusive_router_appliance_size = nsxv_exclusive_router_appliance_size;
        }

        public String getNsxv_shared_router_appliance_size() {
                return nsxv_shared_router_appliance_size;
        }

        public void setNsxv_shared_router_appliance_size(String nsxv_shared_router_appliance_size) {
                this.nsxv_shared_router_appliance_size = nsxv_shared_router_appliance_size;
        }

        public String getNsxv_resource_pool_moref() {
                return nsxv_resource_pool_moref;
        }

        public void setNsxv_resource_pool_moref(String nsxv_resource_pool_moref) {
                this.nsxv_resource_pool_moref = nsxv_resource_pool_moref;
        }

        public boolean isNsxv_edge_ha() {
                return nsxv_edge_ha;
        }

        public void setNsxv_edge_ha(boolean nsxv_edge_ha) {
                this.nsxv_edge_ha = nsxv_edge_ha;
        }

	public String getNsxv3_api_managers() {
		return nsxv3_api_managers;
	}

	public void setNsxv3_api_managers(String nsxv3_api_managers) {
		this.nsxv3_api_managers = nsxv3_api_managers;
	}

	public String getNsxv3_api_username() {
		return nsxv3_api_username;
	}

	public void setNsxv3_api_username(String nsxv3_api_username) {
		this.nsxv3_api_username = nsxv3_api_username;
	}

	public String getNsxv3_api_password() {
		return nsxv3_api_password;
	}

	public void setNsxv3_api_password(String nsxv3_api_password) {
		this.nsxv3_api_password = nsxv3_api_password;
	}

	public String getNsxv3_default_overlay_tz() {
		return nsxv3_default_overlay_tz;
	}

	public void setNsxv3_default_overlay_tz(String nsxv3_default_overlay_tz) {
		this.nsxv3_default_overlay_tz = nsxv3_default_overlay_tz;
	}

	public String getNsxv3_default_overlay_tz_name() {
		return nsxv3_default_overlay_tz_name;
	}

	/**
	 * The signature is split across two lines, but the method behaves like every other setter: a
	 * direct assignment with no check.
	 */
	public void setNsxv3_default_overlay_tz_name(
			String nsxv3_default_overlay_tz_name) {
		this.nsxv3_default_overlay_tz_name = nsxv3_default_overlay_tz_name;
	}

	public String getNsxv3_default_vlan_tz() {
		return nsxv3_default_vlan_tz;
	}

	public void setNsxv3_default_vlan_tz(String nsxv3_default_vlan_tz) {
		this.nsxv3_default_vlan_tz = nsxv3_default_vlan_tz;
	}

	public String getNsxv3_default_vlan_tz_name() {
		return nsxv3_default_vlan_tz_name;
	}

	public void setNsxv3_default_vlan_tz_name(String nsxv3_default_vlan_tz_name) {
		this.nsxv3_default_vlan_tz_name = nsxv3_default_vlan_tz_name;
	}

	public String getNsxv3_default_tier0_router() {
		return nsxv3_default_tier0_router;
	}

	public void setNsxv3_default_tier0_router(String nsxv3_default_tier0_router) {
		this.nsxv3_default_tier0_router = nsxv3_default_tier0_router;
	}

	public String getNsxv3_default_tier0_router_name() {
		return nsxv3_default_tier0_router_name;
	}

	public void setNsxv3_default_tier0_router_name(
			String nsxv3_default_tier0_router_name) {
		this.nsxv3_default_tier0_router_name = nsxv3_default_tier0_router_name;
	}

	public boolean isNsxv3_native_md_proxy_oms_create() {
		return nsxv3_native_md_proxy_oms_create;
	}

	/**
	 * Sets only the flag; nsxv3_native_md_proxy and nsxv3_native_md_proxy_name keep their values
	 * whichever way it is set.
	 */
	public void setNsxv3_native_md_proxy_oms_create(
			boolean nsxv3_native_md_proxy_oms_create) {
		this.nsxv3_native_md_proxy_oms_create = nsxv3_native_md_proxy_oms_create;
	}

	public String getNsxv3_native_md_proxy() {
		return nsxv3_native_md_proxy;
	}

	public void setNsxv3_native_md_proxy(String nsxv3_native_md_proxy) {
		this.nsxv3_native_md_proxy = nsxv3_native_md_proxy;
	}

	public String getNsxv3_native_md_proxy_name() {
		return nsxv3_native_md_proxy_name;
	}

	public void setNsxv3_native_md_proxy_name(String nsxv3_native_md_proxy_name) {
		this.nsxv3_native_md_proxy_name = nsxv3_native_md_proxy_name;
	}

	public boolean isNsxv3_native_dhcp_profile_oms_create() {
		return nsxv3_native_dhcp_profile_oms_create;
	}

	public void setNsxv3_native_dhcp_profile_oms_create(
			boolean nsxv3_native_dhcp_profile_oms_create) {
		this.nsxv3_native_dhcp_profile_oms_create = nsxv3_native_dhcp_profile_oms_create;
	}

	public String getNsxv3_native_dhcp_profile() {
		return nsxv3_native_dhcp_profile;
	}

	public void setNsxv3_native_dhcp_profile(String nsxv3_native_dhcp_profile) {
		this.nsxv3_native_dhcp_profile = nsxv3_native_dhcp_profile;
	}

	public String getNsxv3_native_dhcp_profile_name() {
		return nsxv3_native_dhcp_profile_name;
	}

	public void setNsxv3_native_dhcp_profile_name(
			String nsxv3_native_dhcp_profile_name) {
		this.nsxv3_native_dhcp_profile_name = nsxv3_native_dhcp_profile_name;
	}

	public String getNsxv3_edge_cluster_uuid() {
		return nsxv3_edge_cluster_uuid;
	}

	/**
	 * Stores the uuid alone; nsxv3_edge_cluster_name is not updated to match.
	 */
	public void setNsxv3_edge_cluster_uuid(String nsxv3_edge_cluster_uuid) {
		this.nsxv3_edge_cluster_uuid = nsxv3_edge_cluster_uuid;
	}

	public String getNsxv3_edge_cluster_name() {
		return nsxv3_edge_cluster_name;
	}

	public void setNsxv3_edge_cluster_name(String nsxv3_edge_cluster_name) {
		this.nsxv3_edge_cluster_name = nsxv3_edge_cluster_name;
	}

	public String getNsxv3_md_shared_password() {
		return nsxv3_md_shared_password;
	}

	public void setNsxv3_md_shared_password(String nsxv3_md_shared_password) {
		this.nsxv3_md_shared_password = nsxv3_md_shared_password;
	}

	public String getAdmin_user() {
		return admin_user;
	}

	public void setAdmin_user(String admin_user) {
		this.admin_user = admin_user;
	}

	public String getAdmin_password() {
		return admin_password;
	}

	/**
	 * Replaces only admin_password; admin_password_confirm keeps its old value, so a caller that
	 * wants them equal must set both.
	 */
	public void setAdmin_password(String admin_password) {
		this.admin_password = admin_password;
	}

	public String getAdmin_tenant_name() {
		return admin_tenant_name;
	}

	public void setAdmin_tenant_name(String admin_tenant_name) {
		this.admin_tenant_name = admin_tenant_name;
	}


        public boolean isEnable_ldap_check() {
                return enable_ldap_check;
        }

        public void setEnable_ldap_check(boolean enable_ldap_check) {
                this.enable_ldap_check = enable_ldap_check;
        }

        public boolean isEnable_ldap_advance_setting() {
                return enable_ldap_advance_setting;
        }

        public void setEnable_ldap_advance_setting(boolean enable_ldap_advance_setting) {
                this.enable_ldap_advance_setting = enable_ldap_advance_setting;
        }

	public boolean isEnable_ceip_check() {
		return enable_ceip_check;
	}

	public void setEnable_ceip_check(boolean enable_ceip_check) {
		this.enable_ceip_check = enable_ceip_check;
	}

	public boolean isLdap_use_tls() {
		return ldap_use_tls;
	}

	public void setLdap_use_tls(boolean ldap_use_tls) {
		this.ldap_use_tls = ldap_use_tls;
	}

	public boolean isSql() {
		return sql;
	}

	public void setSql(boolean sql) {
		this.sql = sql;
	}

	public String getAd_domain_names() {
		return ad_domain_names;
	}

	public void setAd_domain_names(String ad_domain_names) {
		this.ad_domain_names = ad_domain_names;
	}

	public String getKeystone_backend() {
		return keystone_backend;
	}

	public void setKeystone_backend(String keystone_backend) {
		this.keystone_backend = keystone_backend;
	}

	public String getAd_site() {
		return ad_site;
	}

	public void setAd_site(String ad_site) {
		this.ad_site = ad_site;
	}

	public String getLdap_user() {
		return ldap_user;
	}

	public void setLdap_user(String ldap_user) {
		this.ldap_user = ldap_user;
	}

	public String getLdap_password() {
		return ldap_password;
	}

	public void setLdap_password(String ldap_password) {
		this.ldap_password = ldap_password;
	}

	public String getAd_domain_controllers() {
		return ad_domain_controllers;
	}

	public void setAd_domain_controllers(String ad_domain_controllers) {
		this.ad_domain_controllers = ad_domain_controllers;
	}

	public String getLdap_user_tree_dn() {
		return ldap_user_tree_dn;
	}

	public void setLdap_user_tree_dn(String ldap_user_tree_dn) {
		this.ldap_user_tree_dn = ldap_user_tree_dn;
	}

	public String getLdap_user_filter() {
		return ldap_user_filter;
	}

	public void setLdap_user_filter(String ldap_user_filter) {
		this.ldap_user_filter = ldap_user_filter;
	}

	public String getLdap_group_tree_dn() {
		return ldap_group_tree_dn;
	}

	public void setLdap_group_tree_dn(String ldap_group_tree_dn) {
		this.ldap_group_tree_dn = ldap_group_tree_dn;
	}

	public String getLdap_group_filter() {
		return ldap_group_filter;
	}

	public void setLdap_group_filter(String ldap_group_filter) {
		this.ldap_group_filter = ldap_group_filter;
	}

	public String getLdap_admin_user() {
		return ldap_admin_user;
	}

	public void setLdap_admin_user(String ldap_admin_user) {
		this.ldap_admin_user = ldap_admin_user;
	}

	public String getLdap_encryption() {
		return ldap_encryption;
	}

	public void setLdap_encryption(String ldap_encryption) {
		this.ldap_encryption = ldap_encryption;
	}

	public String getLdap_hostname() {
		return ldap_hostname;
	}

	public void setLdap_hostname(String ldap_hostname) {
		this.ldap_hostname = ldap_hostname;
	}

	public String getLdap_port() {
		return ldap_port;
	}

	public void setLdap_port(String ldap_port) {
		this.ldap_port = ldap_port;
	}

	public String getLdap_user_objectclass() {
		return ldap_user_objectclass;
	}

	public void setLdap_user_objectclass(String ldap_user_objectclass) {
		this.ldap_user_objectclass = ldap_user_objectclass;
	}

	public String getLdap_user_id_attribute() {
		return ldap_user_id_attribute;
	}

	public void setLdap_user_id_attribute(String ldap_user_id_attribute) {
		this.ldap_user_id_attribute = ldap_user_id_attribute;
	}

	public String getLdap_user_name_attribute() {
		return ldap_user_name_attribute;
	}

	public void setLdap_user_name_attribute(String ldap_user_name_attribute) {
		this.ldap_user_name_attribute = ldap_user_name_attribute;
	}

	public String getLdap_user_mail_attribute() {
		return ldap_user_mail_attribute;
	}

	public void setLdap_user_mail_attribute(String ldap_user_mail_attribute) {
		this.ldap_user_mail_attribute = ldap_user_mail_attribute;
	}

	public String getLdap_user_pass_attribute() {
		return ldap_user_pass_attribute;
	}

	public void setLdap_user_pass_attribute(String ldap_user_pass_attribute) {
		this.ldap_user_pass_attribute = ldap_user_pass_attribute;
	}

	public String getLdap_group_objectclass() {
		return ldap_group_objectclass;
	}

	public void setLdap_group_objectclass(String ldap_group_objectclass) {
		this.ldap_group_objectclass = ldap_group_objectclass;
	}

	public String getLdap_group_id_attribute() {
		return ldap_group_id_attribute;
	}

	public void setLdap_group_id_attribute(String ldap_group_id_attribute) {
		this.ldap_group_id_attribute = ldap_group_id_attribute;
	}

	public String getLdap_group_name_attribute() {
		return ldap_group_name_attribute;
	}

	public void setLdap_group_name_attribute(String ldap_group_name_attribute) {
		this.ldap_group_name_attribute = ldap_group_name_attribute;
	}

	public String getLdap_group_member_attribute() {
		return ldap_group_member_attribute;
	}

	public void setLdap_group_member_attribute(String ldap_group_member_attribute) {
		this.ldap_group_member_attribute = ldap_group_member_attribute;
	}

	public String getLdap_group_desc_attribute() {
		return ldap_group_desc_attribute;
	}

	public void setLdap_group_desc_attribute(String ldap_group_desc_attribute) {
		this.ldap_group_desc_attribute = ldap_group_desc_attribute;
	}

	public String getLdap_user_enabled_attribute() {
		return ldap_user_enabled_attribute;
	}

	public void setLdap_user_enabled_attribute(String ldap_user_enabled_attribute) {
		this.ldap_user_enabled_attribute = ldap_user_enabled_attribute;
	}

	public String getLdap_keystone_domain_name() {
		return ldap_keystone_domain_name;
	}

	public void setLdap_keystone_domain_name(String ldap_keystone_domain_name) {
		this.ldap_keystone_domain_name = ldap_keystone_domain_name;
	}

	public String getSyslog_server() {
		return syslog_server;
	}

	public void setSyslog_server(String syslog_server) {
		this.syslog_server = syslog_server;
	}

	public String getSyslog_server_port() {
		return syslog_server_port;
	}

	public void setSyslog_server_port(String syslog_server_port) {
		this.syslog_server_port = syslog_server_port;
	}

	public String getSyslog_server_protocol() {
		return syslog_server_protocol;
	}

	public void setSyslog_server_protocol(String syslog_server_protocol) {
		this.syslog_server_protocol = syslog_server_protocol;
	}

	public NetworkAdd getPrivate_network() {
		return private_network;
	}

	/**
	 * Stores the reference as passed; a null argument clears it, and getPrivate_network then
	 * returns null.
	 */
	public void setPrivate_network(NetworkAdd private_network) {
		this.private_network = private_network;
	}

	public NetworkAdd getPublic_network() {
		return public_network;
	}

	public void setPublic_network(NetworkAdd public_network) {
		this.public_network = public_network;
	}

	public NetworkAdd getMetadata_network() {
		return metadata_network;
	}

	public void setMetadata_network(NetworkAdd metadata_network) {
		this.metadata_network = metadata_network;
	}

	public UIOpenstackCluster getOpenstackCluster() {
		return openstackCluster;
	}

	/**
	 * Keeps the given UIOpenstackCluster instance itself, so the caller and this model then share
	 * one object.
	 */
	public void setOpenstackCluster(UIOpenstackCluster openstackCluster) {
		this.openstackCluster = openstackCluster;
	}

	public String getExternalNetworkName() {
		return externalNetworkName;
	}

	public void setExternalNetworkName(String externalNetworkName) {
		this.externalNetworkName = externalNetworkName;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getDataNetworkName() {
		return dataNetworkName;
	}

	public void setDataNetworkName(String dataNetworkName) {
		this.dataNetworkName = dataNetworkName;
	}

	public String getReplicationNetworkName() {
		return replicationNetworkName;
	}

	public void setReplicationNetworkName(String replicationNetworkName) {
		this.replicationNetworkName = replicationNetworkName;
	}
	/**
	 * The accessors from here on are not in field order. Order has no effect on behavior, so new
	 * accessors can go anywhere.
	 */
	public String getMetadataNetworkingType() {
		return metadataNetworkingType;
	}

	public void setMetadataNetworkingType(String metadataNetworkingType) {
		this.metadataNetworkingType = metadataNetworkingType;
	}

        public String getDatastore_regex() {
                return datastore_regex;
        }

        /**
         * Accepts any text on assignment, so an invalid pattern is stored the same as a valid one.
         */
        public void setDatastore_regex(String datastore_regex) {
                this.datastore_regex = datastore_regex;
        }

	public String getLdap_url() {
		return ldap_url;
	}

	/**
	 * Replaces the URL alone; ldap_hostname and ldap_port keep their values.
	 */
	public void setLdap_url(String ldap_url) {
		this.ldap_url = ldap_url;
	}

	public String getSyslog_server_tag() {
		return syslog_server_tag;
	}

	/**
	 * Stores the tag as given, independent of the syslog server, port and protocol set above.
	 */
	public void setSyslog_server_tag(String syslog_server_tag) {
		this.syslog_server_tag = syslog_server_tag;
	}

	public String getGlance_datastores() {
		return glance_datastores;
	}

	public void setGlance_datastores(String glance_datastores) {
		this.glance_datastores = glance_datastores;
	}

	public String getMetadataNetworkName() {
		return metadataNetworkName;
	}

	public void setMetadataNetworkName(String metadataNetworkName) {
		this.metadataNetworkName = metadataNetworkName;
	}

	public String getPlanNodeList() {
		return planNodeList;
	}

	public void setPlanNodeList(String planNodeList) {
		this.planNodeList = planNodeList;
	}

    public String getAdmin_password_confirm() {
        return admin_password_confirm;
    }

    /**
     * Assigning here never rejects a value that differs from admin_password.
     */
    public void setAdmin_password_confirm(String admin_password_confirm) {
        this.admin_password_confirm = admin_password_confirm;
    }

    public boolean isAllowSharedEdgeClusterWithNova() {
            return allowSharedEdgeClusterWithNova;
    }

    /**
     * Plain boolean setter; isAllowSharedEdgeClusterWithNova above reads the same field.
     */
    public void setAllowSharedEdgeClusterWithNova(boolean allowSharedEdgeClusterWithNova) {
        this.allowSharedEdgeClusterWithNova = allowSharedEdgeClusterWithNova;
    }

	public String getMeter_interval() {
		return meter_interval;
	}

	/**
	 * Accepts any text, including an empty string or null, because the interval is not parsed
	 * here.
	 */
	public void setMeter_interval(String meter_interval) {
		this.meter_interval = meter_interval;
	}

	public String getEsxi_netmask() {
		return esxi_netmask;
	}

	/**
	 * Like the rest, this is a plain assignment with no validation of the mask text.
	 */
	public void setEsxi_netmask(String esxi_netmask) {
		this.esxi_netmask = esxi_netmask;
	}
}
