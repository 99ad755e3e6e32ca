/*
 * Holds the DNS settings of one deployment, named by clusterName. Alongside an enable flag and a
 * type, it carries separate groups of fields for a DNS server, RNDC, a PowerDNS API, an Infoblox
 * WAPI and a name-server group. All of them are stored whatever the type is, since nothing here
 * links a group to designate_type or checks a value.
 */
package com.vmware.openstack.html.model;

public class Designate {
	private String clusterName;
	/**
	 * A primitive boolean, so it reads false until it is set.
	 */
	private boolean designate_enabled;
	/**
	 * Only held as text; no other field is read or cleared on the strength of its value.
	 */
	private String designate_type;
	private String designate_dns_server;
	/**
	 * Both ports are Strings, so a non-numeric or out-of-range port is not caught here.
	 */
	private String designate_dns_port;
	private String designate_rndc_host;
	private String designate_rndc_port;
	/**
	 * The RNDC key is stored and returned as given.
	 */
	private String designate_rndc_key;
	/**
	 * The endpoint and key are kept as separate strings with no URL parsing.
	 */
	private String designate_pdns_api_endpoint;
	private String designate_pdns_api_key;
	/**
	 * The URL, username and password are held side by side with no validation.
	 */
	private String designate_infoblox_wapi_url;
	private String designate_infoblox_username;
	private String designate_infoblox_password;
	private String designate_ns_group;

	public String getClusterName() {
		return clusterName;
	}

	public void setClusterName(String clusterName) {
		this.clusterName = clusterName;
	}

	/**
	 * A get-prefixed boolean getter still maps to the property designate_enabled for JavaBeans
	 * tools.
	 */
	public boolean getDesignate_enabled() {
		return designate_enabled;
	}

	public void setDesignate_enabled(boolean designate_enabled) {
		this.designate_enabled = designate_enabled;
	}

	public String getDesignate_type() {
		return designate_type;
	}

	public void setDesignate_type(String designate_type) {
		this.designate_type = designate_type;
	}

	public String getDesignate_dns_server() {
		return designate_dns_server;
	}

	public void setDesignate_dns_server(String designate_dns_server) {
		this.designate_dns_server = designate_dns_server;
	}

	public String getDesignate_dns_port() {
		return designate_dns_port;
	}

	public void setDesignate_dns_port(String designate_dns_port) {
		this.designate_dns_port = designate_dns_port;
	}

	public String getDesignate_rndc_host() {
		return designate_rndc_host;
	}

	public void setDesignate_rndc_host(String designate_rndc_host) {
		this.designate_rndc_host = designate_rndc_host;
	}

	public String getDesignate_rndc_port() {
		return designate_rndc_port;
	}

	public void setDesignate_rndc_port(String designate_rndc_port) {
		this.designate_rndc_port = designate_rndc_port;
	}

	public String getDesignate_rndc_key() {
		return designate_rndc_key;
	}

	public void setDesignate_rndc_key(String designate_rndc_key) {
		this.designate_rndc_key = designate_rndc_key;
	}

	public String getDesignate_pdns_api_endpoint() {
		return designate_pdns_api_endpoint;
	}

	public void setDesignate_pdns_api_endpoint(String designate_pdns_api_endpoint) {
		this.designate_pdns_api_endpoint = designate_pdns_api_endpoint;
	}

	public String getDesignate_pdns_api_key() {
		return designate_pdns_api_key;
	}

	public void setDesignate_pdns_api_key(String designate_pdns_api_key) {
		this.designate_pdns_api_key = designate_pdns_api_key;
	}

	public String getDesignate_infoblox_wapi_url() {
		return designate_infoblox_wapi_url;
	}

	public void setDesignate_infoblox_wapi_url(String designate_infoblox_wapi_url) {
		this.designate_infoblox_wapi_url = designate_infoblox_wapi_url;
	}

	public String getDesignate_infoblox_username() {
		return designate_infoblox_username;
	}

	public void setDesignate_infoblox_username(String designate_infoblox_username) {
		this.designate_infoblox_username = designate_infoblox_username;
	}

	public String getDesignate_infoblox_password() {
		return designate_infoblox_password;
	}

	public void setDesignate_infoblox_password(String designate_infoblox_password) {
		this.designate_infoblox_password = designate_infoblox_password;
	}

	public String getDesignate_ns_group() {
		return designate_ns_group;
	}

	public void setDesignate_ns_group(String designate_ns_group) {
		this.designate_ns_group = designate_ns_group;
	}
}
