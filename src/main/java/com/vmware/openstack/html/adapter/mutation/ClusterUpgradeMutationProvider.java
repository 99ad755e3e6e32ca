/*
 * Forwards a cluster upgrade request to the cluster REST client as a single upgradeByAction call
 * carrying the spec's cluster name, action and data. deploymentCreate reports the outcome through
 * a ConnectionResult status code and error fields. add assigns nothing to result.result on success
 * and stores an OpenstackServiceException on failure. Failures in both are logged together with
 * the action.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.rest.ClusterRestClient;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.RestException;
import com.vmware.openstack.html.specs.ClusterUpgradeSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cluster upgrade resource mutation provider.
 *
 */
public class ClusterUpgradeMutationProvider implements IClusterUpgradeMutationProvider {
    private final ClusterRestClient _restClient;
    private static final Log _logger = LogFactory.getLog(ClusterUpgradeMutationProvider.class);

    public ClusterUpgradeMutationProvider(ClusterRestClient restClient) {
        _restClient = restClient;
    }
    
    @Override
    public ConnectionResult deploymentCreate(ClusterUpgradeSpec spec) {
        ConnectionResult result = new ConnectionResult();
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);

            // No return value is kept from upgradeByAction; success is signalled only by the code
            // set above staying CONNECTION_SUCCESS.
            _restClient.upgradeByAction(spec.getClusterName(), spec.getAction(), spec.getData());
            
        } catch(Exception e) {
            // Any exception, checked or not, lands here and switches the code to CONNECTION_ERROR.
            result.setCode(Constants.CONNECTION_ERROR);
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
            _logger.error("RestException ClusterUpgradeMutationProvider action:" + spec.getAction() 
                    + " exception: " + e.getMessage());
        } 

        return result;
    }

    @Override
    public OperationResult add(ClusterUpgradeSpec spec) {
        OperationResult result = new OperationResult();
        try {
            
            _restClient.upgradeByAction(spec.getClusterName(), spec.getAction(), spec.getData());

        } catch(RestException e) {
            // Only RestException and OpenstackServiceException are caught; any other exception,
            // such as a runtime one, propagates to the caller of add instead of becoming a result.
            result.result = OpenstackUtil.getOpenstackServiceException(e);
            _logger.error("RestException ClusterUpgradeMutationProvider action:" + spec.getAction() 
                    + " exception: " + e.getMessage());
        } catch(OpenstackServiceException e) {
            // An OpenstackServiceException goes through OpenstackUtil the same way as a
            // RestException, so both kinds of failure reach result.result as the same type.
            result.result = OpenstackUtil.getOpenstackServiceException(e);
            _logger.error("OpenstackServiceException ClusterUpgradeMutationProvider action:" + spec.getAction() 
                    + " exception: " + e.getMessage());
        }

        return result;
    }
}
