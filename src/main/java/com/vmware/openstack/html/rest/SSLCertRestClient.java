/*
 * Sends certificate requests for a named cluster through the shared RestClient, which must be set
 * first. An upload posts the file as the certificatefile part to clusters/<name>/cert and returns
 * the task id taken from the returned task URL. CSR generation posts the request info to
 * clusters/<name>/csr and returns the response string.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.apitypes.CertificateSigningRequestInfo;
import com.vmware.openstack.html.util.OpenstackUtil;

import java.io.File;

import org.springframework.http.HttpMethod;

public class SSLCertRestClient {

	private RestClient _restClient;

	public RestClient getRestClient() {
		return _restClient;
	}

	public void setRestClient(RestClient value) {
		_restClient = value;
	}

	public String uploadCertificate(String clusterName, File certFile) throws Exception {
		String path = "clusters/" + clusterName + "/cert";
		HttpMethod httpverb = HttpMethod.POST;
		String taskUrl = _restClient.uploadFile(path, "certificatefile", certFile, httpverb);
		return OpenstackUtil.getTaskIdFromTaskUrl(taskUrl);
	}

	public String generateCertificate(String clusterName, CertificateSigningRequestInfo requestInfo) throws Exception {
		String path = "clusters/" + clusterName + "/csr";
		return _restClient.postObject(path, requestInfo);
	}

}
