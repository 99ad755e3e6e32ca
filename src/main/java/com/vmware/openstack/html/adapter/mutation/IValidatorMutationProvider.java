package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.ValidatorSpec;

/**
 * Validator Specification mutation provider.
 *
 */
public interface IValidatorMutationProvider {
    
    /**
     * Validator Create.
     *     
     * @param spec Validator details.
     * @return Task details
     */
    ConnectionResult deploymentCreate(ValidatorSpec spec);
    
    /**
     * Fetch NSXT version.
     *     
     * @param spec Validator details.
     * @return version
     */
    public ConnectionResult fetchNsxtVersion(ValidatorSpec spec);
    
    /**
     * Query edge clusters for NSXT.
     *     
     * @param spec Validator details.
     * @return edge clusters
     */
    public ConnectionResult queryEdgeClustersForNsxt(ValidatorSpec spec);
    
    /**
     * Validator Create.
     *     
     * @param spec Validator details.
     * @return Task details
     */
    OperationResult add(ValidatorSpec spec);
}
