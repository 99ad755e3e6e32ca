/*
 * Plain holder for an operation's context and outcome; the mutation providers here fill only
 * result.
 */
package com.vmware.openstack.html.adapter.mutation;

public class OperationResult {

	public Object entity;

	public String propertyName;

	public Object parameter;

	public Object task;

	public Object result;

	public OperationEffect effect;

	public Exception error;

}
