// Stand-in for the host client's SDK type: the result of one query.
package com.vmware.vise.data.query;

public class ResultSet {
   public ResultItem[] items;
   public int totalMatchedObjectCount;
   public String queryName;
   public Exception error;
}
