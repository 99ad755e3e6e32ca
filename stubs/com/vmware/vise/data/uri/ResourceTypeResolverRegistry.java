// Stand-in for the host client's SDK type: the registry of URI resolvers by scheme.
package com.vmware.vise.data.uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceTypeResolverRegistry {
   private final Map<String, ResourceTypeResolver> _resolvers = new ConcurrentHashMap<>();

   public void registerSchemeResolver(String scheme, ResourceTypeResolver resolver) {
      _resolvers.put(scheme, resolver);
   }

   public ResourceTypeResolver getSchemeResolver(String scheme) {
      return _resolvers.get(scheme);
   }
}
