// Stand-in for the host client's SDK type: a constraint naming one object (its URI) as target.
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

public class ObjectIdentityConstraint extends Constraint {
   public Object target;
}
