// Stand-in for the host client's SDK type: a constraint made of nested constraints, joined by a
// conjoiner.
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

public class CompositeConstraint extends Constraint {
   public Constraint[] nestedConstraints;
   public Conjoiner conjoiner;

   public enum Conjoiner {
      AND, OR
   }
}
