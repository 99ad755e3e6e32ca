/*
 * Adds and deletes datastores through the datastore REST client. Both create paths build the
 * request with spec2DatastoreAdd, while removal deletes by spec.name alone. The deployment methods
 * report through a ConnectionResult with a status code and error fields; add and remove put a
 * success value or an OpenstackServiceException into OperationResult.result. On success, creation
 * reports true and removal echoes the spec back.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.apitypes.Datastore;
import com.vmware.openstack.apitypes.DatastoreAdd;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.DatastoreRestClient;
import com.vmware.openstack.html.specs.DatastoreSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Datastore resource mutation provider.
 *
 */
public class DatastoreMutationProvider implements IDatastoreMutationProvider {
    private static final Log _logger = LogFactory.getLog(DatastoreMutationProvider.class);
    private final DatastoreRestClient _datastoreRestClient;

    
    public DatastoreMutationProvider(DatastoreRestClient datastoreRestClient) {
        _datastoreRestClient = datastoreRestClient;
    }
    
    @Override
    public ConnectionResult deploymentCreate(DatastoreSpec spec) {
        // Error details come from OpenstackUtil as in removal, but this path writes nothing to the
        // log on failure.
        ConnectionResult result = new ConnectionResult();
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);

            DatastoreAdd ds = DatastoreMutationProvider.spec2DatastoreAdd(spec);
            _datastoreRestClient.add(ds);
            // set rest call return result
            result.setResultObj(true);
        } catch(Exception e) {
            // set rest call failed code
            result.setCode(Constants.CONNECTION_ERROR);
            // set error message
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
        }

        return result;
    }

    @Override
    public ConnectionResult deploymentRemove(DatastoreSpec spec) {
        ConnectionResult result = new ConnectionResult();
        try {
            // set rest call successful code
            result.setCode(Constants.CONNECTION_SUCCESS);

            // Only the name identifies the datastore to delete; the other spec fields play no part
            // here.
            _datastoreRestClient.delete(spec.name);
            
            // set rest call return result
            result.setResultObj(spec);
        } catch(Exception e) {
            // set rest call failed code
            result.setCode(Constants.CONNECTION_ERROR);
            // set error message
            OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
            result.setErrorKey(ose.getKey());
            result.setErrorParams(ose.getParams());
            result.setErrorMessage(ose.getMessage());
            _logger.error("Delete datastore exception:"+e.getMessage());
        }

        return result;
    }

    @Override
    public OperationResult add(DatastoreSpec spec) {
        OperationResult result = new OperationResult();
        try {
             DatastoreAdd ds = DatastoreMutationProvider.spec2DatastoreAdd(spec);
            _datastoreRestClient.add(ds);
            // Boolean true signals success, while the failure branch stores an exception, so
            // callers tell the two apart by type.
            result.result = true;
        } catch(Exception e) {
            result.result = OpenstackUtil.getOpenstackServiceException(e);
        }

        return result;
    }

    @Override
    public OperationResult remove(URI uri, DatastoreSpec spec) {
        OperationResult result = new OperationResult();
        try {
            _datastoreRestClient.delete(spec.name);
            
            // set rest call return result
            result.result = spec;
        } catch(Exception e) {
            result.result = OpenstackUtil.getOpenstackServiceException(e);
            _logger.error("Delete datastore exception:"+e.getMessage());
        }

        return result;
    }

    /**
     * Copies name and spec unchanged and maps the type string to a Datastore.DatastoreType
     * constant by exact, case-sensitive name through valueOf. A null or empty type is skipped,
     * leaving the type unset. A string that names no constant makes valueOf throw
     * IllegalArgumentException, which is caught and logged here, so the datastore is still built
     * without a type and the caller's add call goes ahead.
     */
    private static DatastoreAdd spec2DatastoreAdd(DatastoreSpec spec) {
        DatastoreAdd datastore = new DatastoreAdd();
        datastore.setName(spec.name);
        if (spec.type != null && spec.type.length() > 0) {
            try {
                datastore.setType(Datastore.DatastoreType.valueOf(spec.type));
            } catch (Exception ex) {
                  DatastoreMutationProvider._logger.error("Invalid datastore type:" + spec.type + ex.getMessage());
            }
        }
        datastore.setSpec(spec.spec);
        return datastore;
    }   
}
