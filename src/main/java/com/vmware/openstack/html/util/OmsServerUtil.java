/*
 * Loads service-config.properties from the classpath once, in the static initializer, and serves
 * its entries through getKeyValue. A missing or unreadable resource leaves an empty Properties, so
 * lookups return null instead of failing. reloadPropertiesFile replaces config with a freshly read
 * Properties and can be called at any time to read the resource again.
 */
package com.vmware.openstack.html.util;

import com.vmware.openstack.html.services.impl.OpenstackServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OmsServerUtil {
	private static Properties config = null;
	/**
	 * Logs under the OpenstackServiceImpl category, so these messages appear with that class's log
	 * output.
	 */
	private static final Log _logger = LogFactory
			.getLog(OpenstackServiceImpl.class);
	static {
		config = new Properties();
		ClassLoader cl = OmsServerUtil.class.getClassLoader();
		InputStream in = cl.getResourceAsStream("service-config.properties");
		if (in != null) {
			try {
				config.load(in);
			} catch (IOException e) {
				_logger.error(
						"Failed to load the service-config configuration properties",
						e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						_logger.error(
								"Failed to close inputstream for loading the service-config configuration properties.",
								e);
					}
				}
			}
		} else {
			_logger.warn("Search service-config.properties file not found. Will use defaults.");
		}
	}

	public static String getKeyValue(String key) {
		// Every assignment to config creates a new Properties, so after class initialization only
		// the first branch runs. getProperty returns null for a key that is absent.
		if (config != null)
			return config.getProperty(key);
		else {
			reloadPropertiesFile();
			if (config != null)
				return config.getProperty(key);
		}
		return null;
	}

	public static void reloadPropertiesFile() {
		// Assigned before loading, so a failed load leaves a new, empty or partly filled
		// Properties and drops the earlier values.
		config = new Properties();
		ClassLoader cl = OmsServerUtil.class.getClassLoader();
		InputStream in = cl.getResourceAsStream("service-config.properties");
		if (in != null) {
			try {
				config.load(in);
			} catch (IOException e) {
				_logger.error(
						"Failed to reload the service-config  properties", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						_logger.error(
								"Failed to close inputstream for reloading the service-config configuration properties.",
								e);
					}
				}
			}
		} else {
			_logger.warn("ReSearch service-config.properties file not found. Will use defaults.");
		}
	}
}
