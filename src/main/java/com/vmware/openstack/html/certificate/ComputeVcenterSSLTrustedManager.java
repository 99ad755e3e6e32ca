/*
 * Trust manager that never accepts a non-empty server chain on its own. It gathers the leaf
 * certificate's subject, issuer, MD5, SHA-1 and SHA-256 fingerprints, validity dates and signature
 * into a CertificateInfo. It then throws CertificateTrustException carrying that info, which the
 * catching code can present for acceptance. Client checks only log.
 */
package com.vmware.openstack.html.certificate;

import com.vmware.openstack.html.model.CertificateInfo;
import com.vmware.openstack.html.rest.CertificateTrustException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComputeVcenterSSLTrustedManager implements X509TrustManager {
	
	private static final Log logger = LogFactory
			.getLog(ComputeVcenterSSLTrustedManager.class);
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		logger.info("checkClientTrusted.................");
	}
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		String errorMsg="";
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA1");
			MessageDigest sha256 = MessageDigest.getInstance("SHA256");
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			
			String md5Fingerprint="";
			String sha1Fingerprint="";
			String sha256Fingerprint="";
			SimpleDateFormat  dateFormate= new SimpleDateFormat("yyyy/MM/dd");
			// Only chain[0] is inspected. A null or empty chain skips the throw, logs and returns
			// normally.
			if(chain != null && chain.length > 0){
				X509Certificate cert = chain[0];
				sha1.update(cert.getEncoded());
				sha256.update(cert.getEncoded());
				md5.update(cert.getEncoded());
				md5Fingerprint = toHexString(md5.digest());
				sha1Fingerprint = toHexString(sha1.digest());
				sha256Fingerprint = toHexString(sha256.digest());
				CertificateInfo certificate = new CertificateInfo();
				certificate.setSubject(cert.getSubjectDN().toString());
				certificate.setIssuer(cert.getIssuerDN().toString());
				certificate.setSha1(sha1Fingerprint);
				certificate.setSha256(sha256Fingerprint);
				certificate.setMd5(md5Fingerprint);
				// Validity dates are formatted as yyyy/MM/dd in the default time zone.
				certificate.setIssuedOn(dateFormate.format(cert.getNotBefore()));
				certificate.setExpiresOn(dateFormate.format(cert.getNotAfter()));
				certificate.setSignature(toHexString(cert.getSignature()));
				throw new CertificateTrustException("Need user to ensure to accept certificate", certificate);
			}
			
		} catch (NoSuchAlgorithmException e) {
			errorMsg="SSL Algorithm error: " + e.getMessage();
			throw new CertificateException(errorMsg, e);
		}finally{
			if(!errorMsg.equals("") && errorMsg!=null){
				logger.error(errorMsg);
			}
		}
		logger.info("checkServerTrusted.................");
	}
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		logger.info("getAcceptedIssuers.................");
		return null;
	}
	
	private final static char[] HEXDIGITS = "0123456789abcdef".toCharArray();
	/**
	 * Formats bytes as uppercase colon-separated hex. For example, {0x0A, 0xFF} builds 0a:ff: in
	 * the loop; the trailing colon is deleted and uppercasing gives 0A:FF. An empty array yields
	 * an empty string.
	 */
	private static String toHexString (byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 3);
		for (int b : bytes) {
			// Each byte widens to int with sign extension, so 0xFF arrives as -1. Masking restores
			// 255, so b >> 4 indexes 15 instead of a negative slot.
			b &= 0xff;
			sb.append(HEXDIGITS[b >> 4]);
			sb.append(HEXDIGITS[b & 15]);
			sb.append(':');
		}
		if(sb.length() > 0)
			sb.delete(sb.length()-1, sb.length());
		return sb.toString().toUpperCase();
	} 

}
