/*
 * A CertificateException that also carries a CertificateInfo in the public certInfo field, so code
 * catching it can read the certificate details along with the message.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.html.model.CertificateInfo;

import java.security.cert.CertificateException;

public class CertificateTrustException extends CertificateException{

	   private static final long serialVersionUID = -6513104348197454008L;
	   
	   public CertificateInfo certInfo;
	   
	   public CertificateTrustException(String errorMsg, CertificateInfo cert) {
	       super(errorMsg);
	       certInfo = cert;
	   }

}
