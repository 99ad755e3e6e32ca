/*
 * Records whether an operation's effect is delayed and which entities it touches; the factory
 * builds a delayed effect with no entities set.
 */
package com.vmware.openstack.html.adapter.mutation;

public class OperationEffect {

	public boolean isDelayed;

	public Object[] affectedEntites;

	public static OperationEffect newDelayedEffect() {
		OperationEffect instance = new OperationEffect();
		instance.isDelayed = true;
		return instance;
	}

}
