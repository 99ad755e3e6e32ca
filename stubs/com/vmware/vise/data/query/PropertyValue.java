// Stand-in for the host client's SDK type: the value of one property of an object.
package com.vmware.vise.data.query;

public class PropertyValue {
   public Object resourceObject;
   public String propertyName;
   public Object value;
}
