// Stand-in for the host client's SDK type: the names of the properties a query asks for.
package com.vmware.vise.data;

public class PropertySpec {
   public String[] propertyNames;
}
