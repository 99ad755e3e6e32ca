// Stand-in for the host client's SDK type: a constraint made of nested constraints.
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

public class CompositeConstraint extends Constraint {
   public Constraint[] nestedConstraints;
}
