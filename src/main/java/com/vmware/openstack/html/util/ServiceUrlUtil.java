/*
 * Builds server URLs by joining a fixed scheme, the given address, port 8443 and a path under
 * /oms. Every builder uses the https prefix, and none of them validates or encodes serverIp.
 * encode URL-encodes a parameter as UTF-8 and falls back to the input unchanged.
 */
package com.vmware.openstack.html.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ServiceUrlUtil {
	private static String HTTPS_PREFIX = "https://";
	private static String HTTP_PREFIX = "http://";
	private static String DEFAULT_PORT = ":8443";
	private static String DOMAIN_NAME = "/oms";
	private static String API_NAME = "/api";
	private static String HELLO_URL = "/hello";
	private static String VERSION_URL = "/version";
	private static String STATUS_URL = "/status";
	private static String SSO_URL = "/sp/vcsso";

	public static String getLogonUrl(String serverIp) {
		// The port is always appended, so an address that already carries one, such as host1:9000,
		// yields host1:9000:8443.
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME
				+ "/j_spring_security_check";
	}

	public static String getCreateClusterUrl(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + API_NAME
				+ "/clusters";
	}

	public static String getSayHelloUrl(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + API_NAME
				+ HELLO_URL;
	}

	public static String getVersionUrl(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + API_NAME
				+ VERSION_URL;
	}

	public static String getSSOUrl(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + SSO_URL;
	}

	/**
	 * Returns exactly the same string as getSSOUrl, with the https scheme.
	 */
	public static String getHTTPSSOUrl(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + SSO_URL;
	}

	public static String encode(String paramName) {
		try {
			// Spaces become '+' and reserved characters become percent-escapes, so "a b&c" gives
			// "a+b%26c". Every Java platform must support UTF-8, so this catch is not reached in
			// practice.
			return URLEncoder.encode(paramName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return paramName;
		}

	}

	public static String getStatusUrlPath(String serverIp) {
		return HTTPS_PREFIX + serverIp + DEFAULT_PORT + DOMAIN_NAME + API_NAME
				+ STATUS_URL;
	}
}
