/*
 * Gives served objects a fixed resource type and id and derives their URI from these through
 * ModelObjectUriResolver. The type and id cannot change after construction.
 */
package com.vmware.openstack.html.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.openstack.html.adapter.ModelObjectUriResolver;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Base of the objects the data adapters serve. A subclass passes its resource type (the data
 * adapter's type, e.g. "vmware_openstack:Cluster") and its resource id (from
 * ModelObjectUriResolver.createResourceId) to the constructor.
 */
public abstract class ModelObject {

   /**
    * Final and set only by the constructor, so an object's URI cannot change after it is built.
    */
   private final String _type;
   private final String _id;

   protected ModelObject(String type, String id) {
      _type = type;
      _id = id;
   }

   /**
    * Keeps the helper out of the JSON that Jackson writes, so only the subclass's own properties
    * are serialized.
    */
   @JsonIgnore
   public Util getUtil() {
      // Each call makes a new inner Util that reads this object's _type and _id.
      return new Util();
   }

   /** Helpers kept apart from the object's own properties. */
   public class Util {
      /** Returns the object's URI, or null when it has no type or id or they make no URI. */
      public URI getUri(ModelObjectUriResolver resolver) {
         if (_type == null || _id == null) {
            return null;
         }
         // A URISyntaxException is turned into a null return, so callers test for null and never
         // catch.
         try {
            return resolver.createUri(_type, _id);
         } catch (URISyntaxException e) {
            return null;
         }
      }
   }
}
