/*
 * Runs an LDAP connection test by passing the spec's attributes to the LDAP REST client and
 * returning the LdapValidatorInfo it yields. deploymentCreate wraps the outcome in a
 * ConnectionResult with a status code and error fields. add places either the info object or an
 * OpenstackServiceException in OperationResult.result. Both log failures at error level.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.model.LdapValidatorInfo;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.LdapRestClient;
import com.vmware.openstack.html.specs.LdapSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ldap resource mutation provider.
 *
 */
public class LdapMutationProvider implements ILdapMutationProvider {
    private final LdapRestClient _ldapRestClient;
    private static final Log _logger = LogFactory.getLog(LdapMutationProvider.class);

    public LdapMutationProvider(LdapRestClient restClient) {
        _ldapRestClient = restClient;
    }
    
    @Override
    public ConnectionResult deploymentCreate(LdapSpec spec) {
        // The code starts as CONNECTION_SUCCESS and the catch replaces it with CONNECTION_ERROR,
        // so a returned result always carries one of the two.
        ConnectionResult result = new ConnectionResult();
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);

            // The info object from the client is returned as is; failure to reach or bind the
            // server surfaces only as an exception caught below.
            LdapValidatorInfo obj = _ldapRestClient.testLdap(spec.attributes);
            
            // set rest call return result
            result.setResultObj(obj);
        } catch(Exception e) {
            // set rest call failed code
            result.setCode(Constants.CONNECTION_ERROR);
            // set error message
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
            _logger.error("test ldap connection fail: " + e.getMessage());
        }

        return result;
    }

    @Override
    public OperationResult add(LdapSpec spec) {
        OperationResult result = new OperationResult();
        try {
            // Same call as deploymentCreate; callers tell success from failure by whether
            // result.result is an LdapValidatorInfo or an exception.
            LdapValidatorInfo obj = _ldapRestClient.testLdap(spec.attributes);
            
            // set rest call return result
            result.result = obj;
        } catch(Exception e) {
            result.result = OpenstackUtil.getOpenstackServiceException(e);
            _logger.error("test ldap connection fail: " + e.getMessage());
        }

        return result;
    }

}
