// Stand-in for the host client's SDK type: a constraint on objects related to another (not supported by the plug-in).
package com.vmware.vise.data.query;

import com.vmware.vise.data.Constraint;

/**
 * Declares no fields here, unlike the SDK class, which carries the relation name and the
 * constraint on the related objects.
 */
public class RelationalConstraint extends Constraint {
}
