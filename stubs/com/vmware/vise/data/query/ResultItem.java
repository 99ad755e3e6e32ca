// Stand-in for the host client's SDK type: one object found by a query, with its properties.
package com.vmware.vise.data.query;

public class ResultItem {
   public Object resourceObject;
   public PropertyValue[] properties;
}
