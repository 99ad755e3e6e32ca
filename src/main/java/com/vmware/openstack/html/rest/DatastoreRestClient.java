/*
 * Maps datastore operations onto a shared RestClient. add posts to the plural "datastores" path,
 * get and delete address one datastore under the singular "datastore" path after URL-encoding its
 * name or id, and getAll lists them all under the plural path. setRestClient must be called before
 * any operation, because each method dereferences the injected client.
 */
package com.vmware.openstack.html.rest;

import com.vmware.openstack.apitypes.DatastoreAdd;
import com.vmware.openstack.apitypes.DatastoreRead;
import com.vmware.openstack.html.util.ServiceUrlUtil;

import org.springframework.http.HttpMethod;

public class DatastoreRestClient {

      private RestClient _restClient;

      public RestClient getRestClient() {
         return _restClient;
      }

      public void setRestClient(RestClient value) {
         _restClient = value;
      }

      public void add(DatastoreAdd datastoreAdd) throws Exception {
         String path = Constants.REST_PATH_DATASTORES;
         HttpMethod httpverb = HttpMethod.POST;
         _restClient.createObjectWithVoid(datastoreAdd, path, httpverb);
      }

      public void delete(String id) throws Exception {
         String path = Constants.REST_PATH_DATASTORE;
         HttpMethod httpverb = HttpMethod.DELETE;
         // The id is encoded here before RestClient sees it, so callers pass the raw value.
         id=ServiceUrlUtil.encode(id);
         _restClient.deleteObject(id, path, httpverb);
      }

      public DatastoreRead get(String name) throws Exception {
         String path = Constants.REST_PATH_DATASTORE;
         HttpMethod httpverb = HttpMethod.GET;
         name=ServiceUrlUtil.encode(name);
         return _restClient.getObject(name, DatastoreRead.class, path, httpverb, false);
      }

      public DatastoreRead[] getAll() throws Exception {
         String path = Constants.REST_PATH_DATASTORES;
         HttpMethod httpverb = HttpMethod.GET;
         // The response is bound to a DatastoreRead array, so a list of datastores comes back as
         // one typed array.
         return _restClient.getAllObjects(DatastoreRead[].class, path, httpverb, false);
      }
   }
