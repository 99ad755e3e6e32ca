// Stand-in for the host client's SDK type: a resolver of the object URIs of one scheme.
package com.vmware.vise.data.uri;

import java.net.URI;

public interface ResourceTypeResolver {
   String getResourceType(URI uri);

   String getUid(URI uri);

   boolean isValid(URI uri);
}
