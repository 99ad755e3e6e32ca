// Stand-in for the host client's SDK type: a provider of object properties called by the host.
package com.vmware.vise.data.query;

public interface DataProviderAdapter {
   Response getData(RequestSpec request) throws Exception;
}
