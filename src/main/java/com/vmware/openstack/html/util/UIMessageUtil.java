/*
 * Loads ui-messages.properties from the classpath in the static initializer and looks up message
 * texts by key. A text is returned either as stored or with its MessageFormat placeholders filled.
 * A missing or unreadable resource leaves an empty Properties, so every lookup then returns null.
 * reloadUIPropertiesFile replaces the table with one read fresh from the resource.
 */
package com.vmware.openstack.html.util;

import com.vmware.openstack.html.services.impl.OpenstackServiceImpl;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UIMessageUtil {
	private static Properties ui_message = null;
	private static String path = "ui-messages.properties";
	/**
	 * Logs under the OpenstackServiceImpl category instead of this class's own name.
	 */
	private static final Log _logger = LogFactory.getLog(OpenstackServiceImpl.class);
	static {
		ui_message = new Properties();
		ClassLoader cl = UIMessageUtil.class.getClassLoader();
		// The path is resolved through this class's own class loader, relative to the classpath
		// root.
		InputStream in = cl.getResourceAsStream(path);
		if (in != null) {
			try {
				ui_message.load(in);
			} catch (IOException e) {
				_logger.error("Failed to load the ui_message properties file.", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						_logger.error("Failed to close inputstream for loading the ui_message properties file.", e);
					}
				}
			}
		} else {
			_logger.warn("Cannot find ui_messages.properties file.");
		}
	}

	public static String getKeyValue(String key) {
		// Every assignment to ui_message creates a new Properties, so after class initialization
		// only this branch runs. A key that is absent returns null.
		if (ui_message != null) {
			return ui_message.getProperty(key);
		}
		else {
			reloadUIPropertiesFile();
			if (ui_message != null)
				return ui_message.getProperty(key);
		}
		return null;
	}
	
	public static String getKeyValue(String key,String[] parameters) {
		if (ui_message != null) {
			// Placeholders {0}, {1}... are filled from parameters; e.g. "Host {0} down" with
			// ["h1"] gives "Host h1 down". MessageFormat treats single quotes as escapes, so a
			// literal quote must be written ''. A key that is absent gives null.
			return ui_message.getProperty(key) == null ? null : MessageFormat.format(ui_message.getProperty(key) ,(Object[]) parameters);
		}
		else {
			reloadUIPropertiesFile();
			if (ui_message != null && ui_message.getProperty(key) != null)
				return MessageFormat.format(ui_message.getProperty(key) ,(Object[]) parameters);
		}
		return null;
	}

	public static void reloadUIPropertiesFile() {
		// Assigned before loading, so a failed load leaves an empty or partly filled table and
		// drops the earlier messages.
		ui_message = new Properties();
		ClassLoader cl = UIMessageUtil.class.getClassLoader();
		InputStream in = cl.getResourceAsStream(path);
		if (in != null) {
			try {
				ui_message.load(in);
			} catch (IOException e) {
				_logger.error("Failed to reload the ui_messages properties file.", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						_logger.error("Failed to close inputstream for reloading the ui_message properties file.", e);
					}
				}
			}
		} else {
			_logger.warn("Reload ui_messages.properties file not found.");
		}
	}
}
