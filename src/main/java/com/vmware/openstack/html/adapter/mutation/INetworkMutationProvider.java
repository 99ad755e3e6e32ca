/*
 * Declares network operations in two styles: three deployment methods that take only a NetworkSpec
 * and return a ConnectionResult, and remove, apply and add, which return an OperationResult, the
 * first two also taking a URI.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.NetworkSpec;

import java.net.URI;

/** 
 * Network Specification mutation provider.
 */
public interface INetworkMutationProvider {

    ConnectionResult deploymentRemove(NetworkSpec spec);

    ConnectionResult deploymentCreate(NetworkSpec spec);

    ConnectionResult deploymentNetwork(NetworkSpec spec);

    OperationResult remove(URI uri, NetworkSpec spec);

    OperationResult apply(URI uri, NetworkSpec spec);

    OperationResult add(NetworkSpec spec);

}
