/*
 * Posts the given object by HTTP POST to LDAP_PATH ("validators/idp") through an injected
 * RestClient and returns the result as LdapValidatorInfo; setRestClient must be called before
 * testLdap.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.html.model.LdapValidatorInfo;

import org.springframework.http.HttpMethod;

public class LdapRestClient {
     private RestClient _restClient;
     public RestClient getRestClient() {
        return _restClient;
     }
     public void setRestClient(RestClient value) {
        _restClient = value;
     }
     
     public LdapValidatorInfo testLdap(Object obj) throws Exception
     {
        String path = Constants.LDAP_PATH;
        HttpMethod httpverb = HttpMethod.POST;
        return _restClient.testLdap(LdapValidatorInfo.class, path, obj, httpverb);
     }
     
   }
