/*
 * Wraps the shared RestClient with network calls: each method picks a relative path and an HTTP
 * verb and hands them, with the payload or the name, to one RestClient method. A RestClient must
 * be set through setRestClient before any call, because every method dereferences _restClient
 * directly. Network names that go into a path are first encoded with ServiceUrlUtil.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.apitypes.NetworkAdd;
import com.vmware.openstack.apitypes.NetworkRead;
import com.vmware.openstack.html.util.ServiceUrlUtil;

import org.springframework.http.HttpMethod;

public class NetworkRestClient {
	
	private RestClient _restClient;
	
	public RestClient getRestClient() {
		return _restClient;
	}	
	
	public void setRestClient(RestClient value) {
		_restClient = value;
	}

	public void add(NetworkAdd networkAdd) throws Exception {
		String path= "networks";
		HttpMethod httpverb = HttpMethod.POST;
		_restClient.createObjectWithVoid(networkAdd, path, httpverb);
	}
	
	public void increaseIPs(NetworkAdd networkAdd) throws Exception {
		
		String networkName = ServiceUrlUtil.encode(networkAdd.getName());
		// The encoded name sits in the path and the action goes in the query string. A name that
		// encodes to net1 gives network/net1?action=add; decreaseIPs builds the same path with
		// action=remove.
		String path= "network/" +networkName+"?action="+"add";
		HttpMethod httpverb = HttpMethod.PUT;
		
		_restClient.update(networkAdd, path, httpverb);
	}
	
	public void decreaseIPs(NetworkAdd networkAdd) throws Exception {
		String networkName = ServiceUrlUtil.encode(networkAdd.getName());
		String path= "network/" +networkName+"?action="+"remove";
		HttpMethod httpverb = HttpMethod.PUT;
		_restClient.update(networkAdd, path, httpverb);
	}
	
	public void delete(String name) throws Exception {
		String path= "network";
		HttpMethod httpverb = HttpMethod.DELETE;
		// The encoded name is passed apart from the base path network, and RestClient.deleteObject
		// decides how the two are joined.
		name = ServiceUrlUtil.encode(name);
		_restClient.deleteObject(name, path, httpverb);
	}
	
	public NetworkRead[] getAll(boolean detail) throws Exception {
		HttpMethod httpverb = HttpMethod.GET;
		String path= "networks";
		return _restClient.getAllObjects(NetworkRead[].class, path, httpverb, detail);
	}

	public NetworkRead get(String name, boolean detail) throws Exception{
		String path= "network";
		HttpMethod httpverb = HttpMethod.GET;
		name = ServiceUrlUtil.encode(name);
		return _restClient.getObject(name, NetworkRead.class, path, httpverb, detail);
	}
}
