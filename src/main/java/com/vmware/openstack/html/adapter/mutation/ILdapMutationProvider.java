package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.LdapSpec;

/**
 * Ldap Specification mutation provider.
 *
 */
public interface ILdapMutationProvider {
    
    /**
     * Ldap test connection.
     *     
     * @param spec Ldap details.
     * @return result of test connection
     */
    ConnectionResult deploymentCreate(LdapSpec spec);
    
    /**
     * Ldap test connection.
     *     
     * @param spec Ldap details.
     * @return result of test connection
     */
    OperationResult add(LdapSpec spec);
    
}
