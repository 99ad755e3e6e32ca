/*
 * Runs connection validations and NSX-T queries through ValidatorRestClient, choosing the call
 * from a type string. Every method resolves the type the same way: an attributes entry named type
 * overrides spec.type. ConnectionResult methods mark client failures with CONNECTION_ERROR and the
 * converted error details. An unknown or missing type is not marked as an error: the code stays
 * CONNECTION_SUCCESS and the result object is an OpenstackServiceException. add follows
 * deploymentCreate's dispatch but stores either the validator's return or an exception in
 * OperationResult.result.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.ValidatorRestClient;
import com.vmware.openstack.html.specs.ValidatorSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ValidatorMutationProvider implements IValidatorMutationProvider {
	
	private final ValidatorRestClient _validatorRestClient;
	private static final Log logger = LogFactory
			.getLog(ValidatorMutationProvider.class);
	public ValidatorMutationProvider(ValidatorRestClient validatorRestClient) {
		_validatorRestClient = validatorRestClient;
	}
	@Override
	public ConnectionResult fetchNsxtVersion(ValidatorSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			String type = spec.type;
			// containsKey is used instead of a null check, so a type entry mapped to null
			// overrides spec.type with null and leads to the invalid-parameter branch. A null
			// attributes map throws here and becomes an error result.
			if(spec.attributes.containsKey("type")){
				type = spec.attributes.get("type");
			}
			if(type != null){
				if (type.equals("nsxt")) {
					result.setResultObj(_validatorRestClient.fetchNsxtVersion(spec.attributes));
				}else{
					// The exception is returned as data, not thrown, so the success code set above
					// stays in place.
					result.setResultObj(new OpenstackServiceException("Can not load the specified action parameter."));
				}
			}else{
				result.setResultObj(new OpenstackServiceException("Invalid action parameter."));
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("test nsxt connection fail: " + e.getMessage());
		}
		return result;
	}
	@Override
	public ConnectionResult deploymentCreate(ValidatorSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			String type = spec.type;
			if (spec.attributes.containsKey("type")) {
				type = spec.attributes.get("type");
			}
			if (type != null) {
				// The nsxv and nsxt validators receive only the attribute map; designate receives
				// the whole spec.
				if (type.equals("nsxv")) {
					result.setResultObj(_validatorRestClient.validateNsxv(spec.attributes));
				} else if (type.equals("nsxt")) {
					result.setResultObj(_validatorRestClient.validateNsxt(spec.attributes));
				} else if (type.equals("designate")) {
					result.setResultObj(_validatorRestClient.validateDesignate(spec));
				} else {
					result.setResultObj(new OpenstackServiceException("Can not load the specified action parameter."));
				}
			}else{
				result.setResultObj(new OpenstackServiceException("Invalid action parameter."));
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("test nsxv connection fail: " + e.getMessage());
		}
		return result;
	}
	@Override
	public ConnectionResult queryEdgeClustersForNsxt(ValidatorSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			String type = spec.type;
			if (spec.attributes.containsKey("type")) {
				type = spec.attributes.get("type");
			}
			if (type != null) {
				if (type.equals("nsxt")) {
					// Only nsxt is handled here; nsxv or designate types fall into the else
					// branch.
					result.setResultObj(_validatorRestClient.queryEdgeClustersForNsxt(spec.attributes));
				} else {
					result.setResultObj(new OpenstackServiceException("Can not load the specified action parameter."));
				}
			} else {
				result.setResultObj(new OpenstackServiceException("Invalid action parameter."));
			}
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			logger.error("test nsxt connection fail: " + e.getMessage());
		}
		return result;
	}
	@Override
	public OperationResult add(ValidatorSpec spec) {
		OperationResult result = new OperationResult();
		
		try {
			String type = spec.type;
			if(spec.attributes.containsKey("type")){
				type = spec.attributes.get("type");
			}
			
			if (type != null) {
				if (type.equals("nsxv")) {
					result.result = _validatorRestClient.validateNsxv(spec.attributes);
				} else if(type.equals("nsxt")) {
					result.result = _validatorRestClient.validateNsxt(spec.attributes);
				} else if(type.equals("designate")){
					result.result = _validatorRestClient.validateDesignate(spec);
				}else{
					// add never throws for these inputs: unsupported types, a null type and client
					// failures all end as an exception object in result, with error left unset.
					result.result = new OpenstackServiceException("Can not load the specified action parameter.");
				}
			}else{
				result.result = new OpenstackServiceException("Invalid action parameter.");
			}
		} catch (Exception e) {
			result.result = OpenstackUtil
					.getOpenstackServiceException(e);
			logger.error("test nsxv connection fail: " + e.getMessage());
		}
		
		return result;
	}
}
