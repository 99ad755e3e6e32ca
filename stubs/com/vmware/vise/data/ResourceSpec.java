// Stand-in for the host client's SDK type: what a query selects and which properties it returns.
package com.vmware.vise.data;

public class ResourceSpec {
   public Constraint constraint;
   public PropertySpec[] propertySpecs;
}
