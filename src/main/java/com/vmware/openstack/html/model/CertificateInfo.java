/*
 * Holds the details of one certificate as strings: subject, issuer, fingerprints, validity dates
 * and signature.
 */
package com.vmware.openstack.html.model;

public class CertificateInfo {
	private String subject;
	private String issuer;
	/**
	 * The fingerprints are stored exactly as set; nothing here computes them from certificate
	 * data.
	 */
	private String sha1;
	private String sha256;
	private String md5;
	/**
	 * Both dates are plain strings, so no format is checked and no order between issue and expiry
	 * is enforced.
	 */
	private String issuedOn;
	private String expiresOn;
	private String signature;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSha1() {
		return sha1;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public String getSha256() {
		return sha256;
	}

	public void setSha256(String sha256) {
		this.sha256 = sha256;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getIssuedOn() {
		return issuedOn;
	}

	public void setIssuedOn(String issuedOn) {
		this.issuedOn = issuedOn;
	}

	public String getExpiresOn() {
		return expiresOn;
	}

	public void setExpiresOn(String expiresOn) {
		this.expiresOn = expiresOn;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
