// Stand-in for the host client's SDK type: paging of a query's result.
package com.vmware.vise.data.query;

public class ResultSpec {
   public Integer maxResultCount;
   public Integer offset;
}
