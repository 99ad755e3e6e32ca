package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.ClusterUpgradeSpec;

/**
 * Cluster upgrade Specification mutation provider interface.
 *
 */
public interface IClusterUpgradeMutationProvider {
    
    /**
     * Cluster upgrade spec create.
     *     
     * @param spec upgrade Specification.
     * @return result of operation
     */
    ConnectionResult deploymentCreate(ClusterUpgradeSpec spec);

    /**
     * Cluster upgrade spec create.
     *
     * @param spec upgrade specification.
     * @return result of operation
     */
    OperationResult add(ClusterUpgradeSpec spec);

}
