// Stand-in for the host client's SDK type: the base (simple) query constraint.
package com.vmware.vise.data;

public class Constraint {
   public String targetType;
}
