package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.DatastoreSpec;

import java.net.URI;

/**
 * Datastore Specification mutation provider.
 *
 */
public interface IDatastoreMutationProvider {
    
    /**
     * Datastore Create.
     *     
     * @param spec datastore details.
     * @return Task details
     */
    ConnectionResult deploymentCreate(DatastoreSpec spec);
    
    /**
     * Datastore Remove.
     *     
     * @param spec datastore details.
     * @return Task details
     */
    ConnectionResult deploymentRemove(DatastoreSpec spec);

    /**
     * Datastore Create.
     *     
     * @param spec datastore details.
     * @return Task details
     */
    OperationResult add(DatastoreSpec spec);

    /**
     * Datastore Remove.
     *     
     * @param uri of datastore.
     * @param spec datastore details.
     * @return Task details
     */
    OperationResult remove(URI uri, DatastoreSpec spec);

}
