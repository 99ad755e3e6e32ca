// Stand-in for the host client's SDK type: the answer to a data request.
package com.vmware.vise.data.query;

public class Response {
   public ResultSet[] resultSet;
}
