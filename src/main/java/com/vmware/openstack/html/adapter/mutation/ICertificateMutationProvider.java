package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.specs.SSLCertCreateSpec;
import com.vmware.openstack.html.specs.SSLCertUpdateSpec;

import java.net.URI;

/**
 * Certificate Specification mutation provider.
 *
 */
public interface ICertificateMutationProvider {
    
    /**
     * Generate ssl certificate.
     *     
     * @param spec certificate details.
     * @return result of operation
     */
    ConnectionResult deploymentSSLCreate(SSLCertCreateSpec spec);
    
    /**
     * Upload ssl certificate.
     *     
     * @param spec certificate details.
     * 
     * @return result of operation
     */
    ConnectionResult deploymentSSLCertUpdate(SSLCertUpdateSpec spec);

    /**
     * Generate ssl certificate.
     *
     * @param spec certificate details
     * 
     * @return result of operation
     */
    OperationResult add(SSLCertCreateSpec spec);

    /**
     * Upload ssl certificate.
     *
     * @param uri of certificate
     * @param spec certificate details
     * 
     * @return result of operation
     */
    OperationResult apply(URI uri, SSLCertUpdateSpec spec);

}
