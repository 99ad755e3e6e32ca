/*
 * Keeps one UserData record as JSON in the file store entry "openstack_oms_connect_info.tmp".
 * queryUserData reads and parses it, and saveOrUpdateUserData merges new values into it and writes
 * it back. The save path calls the query path first, so both depend on the same entry name and on
 * JsonParseUtil converting in both directions.
 */
package com.vmware.openstack.html.persistence;

import com.vmware.openstack.html.model.UserData;
import com.vmware.openstack.html.util.FileDbUtils;
import com.vmware.openstack.html.util.JsonParseUtil;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PersistenceServiceUtil {
   private final static Log _logger = LogFactory.getLog(PersistenceServiceUtil.class); 
   
   public static UserData queryUserData() {
      String content = FileDbUtils.readDbFileContent("openstack_oms_connect_info.tmp").trim();      
      UserData userData = null;
      // Trimmed content of two characters or fewer, or with no brace, counts as no record and
      // gives null; for example "{}" has length 2 and is not parsed.
      if(content.length() > 2 && content.contains("{")) {
         try {
            userData = JsonParseUtil.convertStringToObject(content, UserData.class);
         } catch (IOException e) {
            _logger.error("Filed to read user data.");
            userData = null;
         }
       }      
      return userData;
   }
   
   public static void saveOrUpdateUserData(UserData userData) {
      String content = null;
      if(userData != null ) {
        try {
           // Only overwrite the stored fields that are provided
           UserData old_userData = queryUserData();
           // Each of the four fields replaces the stored value only when it is non-null and not
           // blank after trimming. With no stored record, the given object is written as it is,
           // blank fields included.
           if(old_userData != null ) {
              if(userData.getOms_ip() != null && userData.getOms_ip().trim().length() > 0)
                 old_userData.setOms_ip(userData.getOms_ip());
              if(userData.getOms_thumbprint() != null && userData.getOms_thumbprint().trim().length() > 0)
                 old_userData.setOms_thumbprint(userData.getOms_thumbprint());
              if(userData.getOms_vc_objectRef() != null && userData.getOms_vc_objectRef().trim().length() > 0)
                 old_userData.setOms_vc_objectRef(userData.getOms_vc_objectRef());
              if(userData.getOms_vm_name() != null && userData.getOms_vm_name().trim().length() > 0)
                 old_userData.setOms_vm_name(userData.getOms_vm_name());             
           } else {
              old_userData = userData;
           }
           content = JsonParseUtil.convertObjectToString(old_userData);
        } catch (IOException e) {
           _logger.error("Filed to save user data.");
           content = null;
        }
        // A conversion failure leaves content null, so the stored file is not touched.
        if(content != null) {
          FileDbUtils.saveDbFileContent("openstack_oms_connect_info.tmp", content, false); 
        }
     }
   }
}
