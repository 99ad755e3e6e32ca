/*
 * Adds only a constructor, so all reading and writing is inherited from Spring's Jackson
 * converter. Replies with properties the target class lacks are skipped rather than failing,
 * because the shared mapper is configured that way.
 */
package com.vmware.openstack.html.util;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * The JSON message converter for server replies, sharing the mapper of JsonParseUtil.
 */
public class JSONMessageConvert extends MappingJackson2HttpMessageConverter {

   public JSONMessageConvert() {
      super(JsonParseUtil.getMapper());
   }
}
