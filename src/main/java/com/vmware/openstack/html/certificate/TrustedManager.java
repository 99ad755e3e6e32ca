/*
 * Trust manager whose checks only log. checkClientTrusted and checkServerTrusted never throw, so
 * every chain passes, and getAcceptedIssuers returns null rather than an array.
 */
package com.vmware.openstack.html.certificate;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TrustedManager implements X509TrustManager{

	private static final Log _logger = LogFactory
			.getLog(TrustedManager.class);
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
			_logger.info("checkClientTrusted.................");	
	}
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
			_logger.info("checkServerTrusted.................");
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		_logger.info("getAcceptedIssuers.................");
		return null;
	}

}
