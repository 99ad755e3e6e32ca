// Stand-in for the host client's SDK type: a data request made of queries.
package com.vmware.vise.data.query;

public class RequestSpec {
   public QuerySpec[] querySpec;
}
