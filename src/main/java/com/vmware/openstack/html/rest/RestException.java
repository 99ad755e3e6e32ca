/*
 * Unchecked exception that carries either an HTTP status with a message or a server error code
 * with its argument strings. The constructor used decides which fields are set, and the others
 * stay null.
 */
package com.vmware.openstack.html.rest;

import org.springframework.http.HttpStatus;

public class RestException extends RuntimeException {

	private static final long serialVersionUID = -7416263807231480157L;

	private HttpStatus status; 
	private String code;
	private String[] args;
	
	public HttpStatus getStatus() {		
		return status;		
	}	
	
	public String[] getArgs() {
		return args;
	}

	public String getCode() {
		return code;
	}

	public RestException(String errorMsg) {
		super(errorMsg);
	}
	
	public RestException(HttpStatus status, String errorMsg) {
		super(errorMsg);
		this.status = status;
	}
	
	public RestException(String code, String[] args) {
		super(code);
		this.code = code;
		this.args = args;
	}
}
