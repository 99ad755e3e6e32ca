/*
 * Builds the URI of a served object from its type and resource id, and splits such a URI back into
 * type and uid. createUri writes the form described below, and split does the reverse for
 * getResourceType, getUid and isValid. Parsing keys on the first '/' and the last ':' before it,
 * so a type with colons and a name with any characters both come back whole. Any URI that is not
 * in this form yields null or false rather than an exception.
 */
package com.vmware.openstack.html.adapter;

import com.vmware.vise.data.uri.ResourceTypeResolver;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Builds and reads the URIs of the plug-in's objects:
 * "urn:cr:&lt;type&gt;:&lt;serverId&gt;/&lt;name&gt;", e.g. "urn:cr:vmware_openstack:Cluster:openstack/c1".
 * The type may contain ':', the server id contains neither ':' nor '/', the name may contain
 * anything (characters not legal in a URI are quoted). The uid is "&lt;serverId&gt;/&lt;name&gt;",
 * unquoted, the same string that createResourceId returns.
 */
public class ModelObjectUriResolver implements ResourceTypeResolver {

   /**
    * SCHEME and PREFIX must stay in step with split, which checks the scheme and then strips the
    * prefix before parsing.
    */
   private static final String SCHEME = "urn";
   private static final String PREFIX = "cr:";

   /** Returns the resource id "serverId/name" of an object. */
   public String createResourceId(String serverId, String name) {
      return serverId + "/" + name;
   }

   /** Returns the URI of the object of the given type and resource id. */
   public URI createUri(String type, String id) throws URISyntaxException {
      // The three-argument URI constructor quotes characters not legal in a URI, and
      // getSchemeSpecificPart decodes them again, so a name such as "c 1" round-trips unchanged.
      return new URI(SCHEME, PREFIX + type + ":" + id, null);
   }

   public String getResourceType(URI uri) {
      String[] parts = split(uri);
      return parts == null ? null : parts[0];
   }

   public String getUid(URI uri) {
      String[] parts = split(uri);
      return parts == null ? null : parts[1];
   }

   public boolean isValid(URI uri) {
      return split(uri) != null;
   }

   // returns {type, uid}, or null when the URI is not one of ours
   private String[] split(URI uri) {
      // A relative URI has a null scheme, which fails the equals test and is rejected here.
      if (uri == null || !SCHEME.equals(uri.getScheme())) {
         return null;
      }
      String ssp = uri.getSchemeSpecificPart();
      if (ssp == null || !ssp.startsWith(PREFIX)) {
         return null;
      }
      String rest = ssp.substring(PREFIX.length());
      int slash = rest.indexOf('/');
      if (slash < 0) {
         return null;
      }
      // Searches backwards from the first slash. For "vmware_openstack:Cluster:openstack/c1" it
      // finds the colon before "openstack", giving type "vmware_openstack:Cluster" and uid
      // "openstack/c1".
      int colon = rest.lastIndexOf(':', slash);
      // -1 means no colon was found and 0 means an empty type; slash - 1 means the server id is
      // empty.
      if (colon <= 0 || colon == slash - 1) {
         return null;
      }
      return new String[] { rest.substring(0, colon), rest.substring(colon + 1) };
   }
}
