/*
 * Carries a message key and optional string params from a service failure up to the UI. The
 * one-argument constructor accepts an encoded message and splits it; the two-argument one takes
 * the parts already split.
 */
package com.vmware.openstack.html.exception;

import com.vmware.openstack.html.rest.Constants;

/**
 * A service failure that reaches the UI as a message key with optional params. A message of the
 * form "key<->param1<@>param2" is split back into its key and params.
 */
public class OpenstackServiceException extends Exception {

   private static final long serialVersionUID = 4113584652715240373L;

   private String key;

   public String version;

   public String[] params;

   public OpenstackServiceException(String message) {
      super(message);
      key = message;
      // Without the separator, the whole message is the key and params stays null.
      if (message != null && message.contains(Constants.ERROR_MESSAGE_SEPARATOR)) {
         // The limit of 2 cuts only at the first key separator; the rest is then split into
         // params.
         String[] parts = message.split(Constants.ERROR_MESSAGE_SEPARATOR, 2);
         key = parts[0];
         params = parts[1].split(Constants.ERROR_MESSAGE_PARAM_SEPARATOR);
      }
   }

   /**
    * Here the key also serves as the exception's message.
    */
   public OpenstackServiceException(String key, String[] params) {
      super(key);
      this.key = key;
      this.params = params;
   }

   public String getKey() {
      return key;
   }

   public String[] getParams() {
      return params;
   }
}
