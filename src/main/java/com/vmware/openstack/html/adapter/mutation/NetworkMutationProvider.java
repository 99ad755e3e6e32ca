/*
 * Turns network specs into calls on the NetworkRestClient and reports the outcome in one of two
 * shapes. ConnectionResult carries a success or error code plus an error key, params and message.
 * OperationResult's result field holds either the object sent or the converted
 * OpenstackServiceException. Create, add and IP-range methods first build a NetworkAdd with
 * spec2NetworkAdd, while remove methods send only the spec name. No method rethrows client
 * failures: each logs the failure and returns it inside the result.
 */
package com.vmware.openstack.html.adapter.mutation;

import com.vmware.openstack.apitypes.NetworkAdd;
import com.vmware.openstack.html.exception.OpenstackServiceException;
import com.vmware.openstack.html.model.ConnectionResult;
import com.vmware.openstack.html.rest.Constants;
import com.vmware.openstack.html.rest.NetworkRestClient;
import com.vmware.openstack.html.specs.NetworkSpec;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetworkMutationProvider implements INetworkMutationProvider {

	private static final Log _logger = LogFactory
			.getLog(NetworkMutationProvider.class);
	private final NetworkRestClient _networkRestClient;

	public NetworkMutationProvider(NetworkRestClient networkRestClient) {
		_networkRestClient = networkRestClient;
	}

	@Override
	public ConnectionResult deploymentRemove(NetworkSpec spec) {
		ConnectionResult result = new ConnectionResult();
		try {
			// Success is set before the call and overwritten in the catch, so the code stays
			// success only when delete returned without throwing.
			result.setCode(Constants.CONNECTION_SUCCESS);
			_networkRestClient.delete(spec.name);
			result.setResultObj(spec);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			// Whatever was thrown is converted to an OpenstackServiceException, so every failure
			// exposes its key, params and message in the same shape.
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Delete network exception:" + e.getMessage());
		}
		return result;
	}

	@Override
	public ConnectionResult deploymentCreate(NetworkSpec spec) {

		ConnectionResult result = new ConnectionResult();
		// The mapping runs outside the try, so a null spec throws out of this method instead of
		// becoming an error result.
		NetworkAdd network = spec2NetworkAdd(spec);
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			_networkRestClient.add(network);
			result.setResultObj(network);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error("Add network exception:" + e.getMessage());
		}

		return result;
	}

	@Override
	public ConnectionResult deploymentNetwork(NetworkSpec spec) {

		ConnectionResult result = new ConnectionResult();
		NetworkAdd network = spec2NetworkAdd(spec);
		try {
			result.setCode(Constants.CONNECTION_SUCCESS);
			// spec.type picks the client call. Any other non-null value makes no call yet still
			// reports success with the mapped network. A null type throws inside the try and
			// becomes an error result.
			if (spec.type.equals("addIPRange")) {
				_networkRestClient.increaseIPs(network);
			} else if (spec.type.equals("removeIPRange")) {
				_networkRestClient.decreaseIPs(network);
			}
			result.setResultObj(network);
		} catch (Exception e) {
			result.setCode(Constants.CONNECTION_ERROR);
			OpenstackServiceException ose = OpenstackUtil
					.getOpenstackServiceException(e);
			result.setErrorKey(ose.getKey());
			result.setErrorParams(ose.getParams());
			result.setErrorMessage(ose.getMessage());
			_logger.error(spec.type + " exception:" + e.getMessage());
		}

		return result;
	}

	@Override
	public OperationResult add(NetworkSpec spec) {
		OperationResult result = new OperationResult();
		NetworkAdd network = spec2NetworkAdd(spec);
		try {
			_networkRestClient.add(network);
			result.result = network;
		} catch (Exception e) {
			_logger.error("Add network exception:" + e.getMessage());
			// The exception object itself becomes the result, so callers tell success from failure
			// by the type of result; the error field stays null.
			result.result = OpenstackUtil.getOpenstackServiceException(e);
		}

		return result;
	}

	@Override
	public OperationResult apply(URI uri, NetworkSpec spec) {

		OperationResult result = new OperationResult();
		NetworkAdd network = spec2NetworkAdd(spec);
		try {
			// Same type dispatch as deploymentNetwork; the uri argument is not used.
			if (spec.type.equals("addIPRange")) {
				_networkRestClient.increaseIPs(network);
			} else if (spec.type.equals("removeIPRange")) {
				_networkRestClient.decreaseIPs(network);
			}
			result.result = network;
		} catch (Exception e) {
			_logger.error(spec.type + " exception:" + e.getMessage());
			result.result = OpenstackUtil.getOpenstackServiceException(e);
		}

		return result;
	}

	@Override
	public OperationResult remove(URI uri, NetworkSpec spec) {
		OperationResult result = new OperationResult();
		try {
			// Only the name is sent, and on success the spec is returned unchanged.
			_networkRestClient.delete(spec.name);
			result.result = spec;
		} catch (Exception e) {
			result.result = OpenstackUtil.getOpenstackServiceException(e);
			_logger.error("Delete network exception:" + e.getMessage());
		}

		return result;
	}

	/**
	 * Copies the eight network fields one-to-one. type is not copied, so it only drives dispatch
	 * in this class.
	 */
	private static NetworkAdd spec2NetworkAdd(NetworkSpec spec) {
		NetworkAdd network = new NetworkAdd();
		network.setName(spec.name);
		network.setDhcp(spec.dhcp);
		network.setIpBlocks(spec.ipBlocks);
		network.setNetmask(spec.netmask);
		network.setGateway(spec.gateway);
		network.setPortGroup(spec.portGroup);
		network.setDns1(spec.dns1);
		network.setDns2(spec.dns2);
		return network;
	}

}
