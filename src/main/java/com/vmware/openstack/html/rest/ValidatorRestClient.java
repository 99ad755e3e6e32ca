/*
 * Posts validation and query objects to server endpoints through the shared RestClient and returns
 * only the body of each response, typed as Object. A RestClient must be set before any call. The
 * objects are passed on unchanged, so their shape is whatever each endpoint expects.
 */
package com.vmware.openstack.html.rest;

import org.springframework.http.HttpMethod;

public class ValidatorRestClient {


	private RestClient _restClient;

	public RestClient getRestClient() {
		return _restClient;
	}

	public void setRestClient(RestClient value) {
		_restClient = value;
	}

	public Object validateNsxv(Object obj) throws Exception {
		String path = "validators/nsxv";
		HttpMethod httpverb = HttpMethod.POST;
		return _restClient.validateNsxv(path, obj, httpverb).getBody();
	}

    /**
     * Unlike the validate methods, this path and edgeClusters are not under validators/.
     */
    public Object fetchNsxtVersion(Object obj) throws Exception {
		String path = "nsxtNodeVersion";
		HttpMethod httpverb = HttpMethod.POST;
		return _restClient.fetchNsxtVersion(path, obj, httpverb).getBody();
	}
	public Object validateNsxt(Object obj) throws Exception {
		String path = "validators/nsxt";
		HttpMethod httpverb = HttpMethod.POST;
		return _restClient.validateNsxv(path, obj, httpverb).getBody();
	}
	public Object queryEdgeClustersForNsxt(Object obj) throws Exception {
		String path = "edgeClusters";
		HttpMethod httpverb = HttpMethod.POST;
		return _restClient.queryEdgeClustersForNsxt(path, obj, httpverb).getBody();
	}	
	public Object validateDesignate(Object obj) throws Exception {
		String path = "validators/designate";
		HttpMethod httpverb = HttpMethod.POST;
		return _restClient.validateDesignate(path, obj, httpverb).getBody();
	}
	
}
