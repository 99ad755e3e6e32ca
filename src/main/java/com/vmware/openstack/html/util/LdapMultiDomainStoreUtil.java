/*
 * Keeps named strings in a static in-memory map shared across the class. It offers save, append,
 * read and clear calls without touching disk, and everything stored is lost when the JVM exits.
 */
package com.vmware.openstack.html.util;

import java.util.HashMap;
import java.util.Map;

public class LdapMultiDomainStoreUtil {
	private static Map<String,String> map = new HashMap<String,String>();
	public final static String multiLdapDomains = "multi_ldap_domains";
	
	public static void removeContent(String key){
		if(map.containsKey(key)){
			// Clears the value to "" instead of removing the key, so the key stays present.
			map.put(key, "");
		}
	}

	public static void saveContentToStore(String key, String content, boolean append) {
		String oldString = map.containsKey(key) ? map.get(key) : "";
		// An append onto a missing key starts from "": saving "a", then appending "b", gives "ab".
		map.put(key, (append && oldString != null) ? (oldString + content) : content);
	}

	public static String  readContent(String key) {
		String value ="";
		if(map.containsKey(key)){
			value = map.get(key) != null?map.get(key):"";
		}
		
		return value;
	}
}
